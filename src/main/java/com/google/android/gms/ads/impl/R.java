package com.google.android.gms.ads.impl;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771970;
        public static final int colorScheme = 2130771972;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int scopeUris = 2130771973;
        public static final int token = 2130771974;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131296264;
        public static final int common_google_signin_btn_text_dark_default = 2131296256;
        public static final int common_google_signin_btn_text_dark_disabled = 2131296257;
        public static final int common_google_signin_btn_text_dark_focused = 2131296258;
        public static final int common_google_signin_btn_text_dark_pressed = 2131296259;
        public static final int common_google_signin_btn_text_light = 2131296265;
        public static final int common_google_signin_btn_text_light_default = 2131296260;
        public static final int common_google_signin_btn_text_light_disabled = 2131296261;
        public static final int common_google_signin_btn_text_light_focused = 2131296262;
        public static final int common_google_signin_btn_text_light_pressed = 2131296263;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int common_full_open_on_phone = 2130837506;
        public static final int common_google_signin_btn_icon_dark = 2130837507;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837508;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837510;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837511;
        public static final int common_google_signin_btn_icon_light = 2130837512;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837513;
        public static final int common_google_signin_btn_icon_light_focused = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal = 2130837515;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837516;
        public static final int common_google_signin_btn_text_dark = 2130837517;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837518;
        public static final int common_google_signin_btn_text_dark_focused = 2130837519;
        public static final int common_google_signin_btn_text_dark_normal = 2130837520;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837521;
        public static final int common_google_signin_btn_text_light = 2130837522;
        public static final int common_google_signin_btn_text_light_disabled = 2130837523;
        public static final int common_google_signin_btn_text_light_focused = 2130837524;
        public static final int common_google_signin_btn_text_light_normal = 2130837525;
        public static final int common_google_signin_btn_text_light_pressed = 2130837526;
        public static final int ic_adad_clear_24px = 2130837527;
        public static final int ic_adad_pause_24px = 2130837528;
        public static final int ic_adad_play_arrow_24px = 2130837529;
        public static final int ic_adad_skip_next_24px = 2130837530;
        public static final int ic_adad_volume_off_24px = 2130837531;
        public static final int ic_adad_volume_up_24px = 2130837532;
        public static final int ic_add_box = 2130837533;
        public static final int ic_airplane = 2130837534;
        public static final int ic_alarm = 2130837535;
        public static final int ic_announcement = 2130837536;
        public static final int ic_apps = 2130837537;
        public static final int ic_attach = 2130837538;
        public static final int ic_attach_money = 2130837539;
        public static final int ic_audiotrack = 2130837540;
        public static final int ic_build = 2130837541;
        public static final int ic_business = 2130837542;
        public static final int ic_call = 2130837543;
        public static final int ic_cancel = 2130837544;
        public static final int ic_card_giftcard = 2130837545;
        public static final int ic_chat = 2130837546;
        public static final int ic_check = 2130837547;
        public static final int ic_check_box = 2130837548;
        public static final int ic_close = 2130837549;
        public static final int ic_delete = 2130837550;
        public static final int ic_edit = 2130837551;
        public static final int ic_email = 2130837552;
        public static final int ic_empty = 2130837553;
        public static final int ic_event = 2130837554;
        public static final int ic_exit_to_app = 2130837555;
        public static final int ic_favorite = 2130837556;
        public static final int ic_file_download = 2130837557;
        public static final int ic_file_upload = 2130837558;
        public static final int ic_flag = 2130837559;
        public static final int ic_forward = 2130837560;
        public static final int ic_group = 2130837561;
        public static final int ic_help = 2130837562;
        public static final int ic_highlight_off = 2130837563;
        public static final int ic_history = 2130837564;
        public static final int ic_home = 2130837565;
        public static final int ic_image = 2130837566;
        public static final int ic_info = 2130837567;
        public static final int ic_language = 2130837568;
        public static final int ic_launcher = 2130837569;
        public static final int ic_local_cafe = 2130837570;
        public static final int ic_local_dining = 2130837571;
        public static final int ic_local_offer = 2130837572;
        public static final int ic_loyalty = 2130837573;
        public static final int ic_map = 2130837574;
        public static final int ic_mood = 2130837575;
        public static final int ic_mood_bad = 2130837576;
        public static final int ic_notifications = 2130837577;
        public static final int ic_open_in_browser = 2130837578;
        public static final int ic_pause_circle_filled = 2130837579;
        public static final int ic_payment = 2130837580;
        public static final int ic_person = 2130837581;
        public static final int ic_phone_android = 2130837582;
        public static final int ic_photo_camera = 2130837583;
        public static final int ic_place = 2130837584;
        public static final int ic_poll = 2130837585;
        public static final int ic_pushe = 2130837586;
        public static final int ic_reply = 2130837587;
        public static final int ic_save = 2130837588;
        public static final int ic_school = 2130837589;
        public static final int ic_search = 2130837590;
        public static final int ic_settings = 2130837591;
        public static final int ic_share = 2130837592;
        public static final int ic_shopping_basket = 2130837593;
        public static final int ic_shopping_cart = 2130837594;
        public static final int ic_sms = 2130837595;
        public static final int ic_star = 2130837596;
        public static final int ic_store = 2130837597;
        public static final int ic_sync = 2130837598;
        public static final int ic_thumb_down = 2130837599;
        public static final int ic_thumb_up = 2130837600;
        public static final int ic_view_list = 2130837601;
        public static final int ic_visibility = 2130837602;
        public static final int ic_visibility_off = 2130837603;
        public static final int ic_work = 2130837604;
        public static final int pushe_border = 2130837605;
        public static final int pushe_btn_selector = 2130837606;
    }

    public static final class id {
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        public static final int auto = 2131361798;
        public static final int dark = 2131361799;
        public static final int icon_only = 2131361795;
        public static final int light = 2131361800;
        public static final int none = 2131361794;
        public static final int pusheCloseIV = 2131361801;
        public static final int pusheDialogCancelBtn = 2131361807;
        public static final int pusheDialogContentTv = 2131361805;
        public static final int pusheDialogIV = 2131361804;
        public static final int pusheDialogOkBtn = 2131361809;
        public static final int pusheDialogTitleTv = 2131361803;
        public static final int pushe_custom_notif_layout = 2131361810;
        public static final int pushe_ll1 = 2131361802;
        public static final int pushe_ll2 = 2131361806;
        public static final int pushe_notif_bkgrnd_image = 2131361811;
        public static final int pushe_webview = 2131361812;
        public static final int standard = 2131361796;
        public static final int text_dialog = 2131361808;
        public static final int wide = 2131361797;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int pushe_custom_dialog = 2130903040;
        public static final int pushe_custom_notification = 2130903041;
        public static final int pushe_webview_layout = 2130903042;
    }

    public static final class raw {
        public static final int keep = 2131034112;
        public static final int log_handlers = 2131034113;
    }

    public static final class string {
        public static final int app_name = 2131099683;
        public static final int cancel = 2131099648;
        public static final int common_google_play_services_enable_button = 2131099667;
        public static final int common_google_play_services_enable_text = 2131099668;
        public static final int common_google_play_services_enable_title = 2131099669;
        public static final int common_google_play_services_install_button = 2131099670;
        public static final int common_google_play_services_install_text = 2131099671;
        public static final int common_google_play_services_install_title = 2131099672;
        public static final int common_google_play_services_notification_ticker = 2131099673;
        public static final int common_google_play_services_unknown_issue = 2131099659;
        public static final int common_google_play_services_unsupported_text = 2131099674;
        public static final int common_google_play_services_update_button = 2131099675;
        public static final int common_google_play_services_update_text = 2131099676;
        public static final int common_google_play_services_update_title = 2131099677;
        public static final int common_google_play_services_updating_text = 2131099678;
        public static final int common_google_play_services_wear_update_text = 2131099679;
        public static final int common_open_on_phone = 2131099680;
        public static final int common_signin_button_text = 2131099681;
        public static final int common_signin_button_text_long = 2131099682;
        public static final int pushe_app_name = 2131099649;
        public static final int pushe_close_dialog = 2131099650;
        public static final int pushe_imei_dialog_accept = 2131099651;
        public static final int pushe_imei_dialog_cancel = 2131099652;
        public static final int pushe_missing_google_play_services_dismiss = 2131099653;
        public static final int pushe_missing_google_play_services_install = 2131099654;
        public static final int pushe_missing_google_play_services_text = 2131099655;
        public static final int pushe_missing_google_play_services_title = 2131099656;
        public static final int pushe_starting_apk_download = 2131099657;
        public static final int pushe_starting_apk_download_title = 2131099658;
        public static final int s1;
        public static final int s2;
        public static final int s3;
        public static final int s4;
        public static final int s5;
        public static final int s6;
        public static final int s7;

        // Assigned at class init, so these are not compile-time constants
        static {
            s1 = 2131099660;
            s2 = 2131099661;
            s3 = 2131099662;
            s4 = 2131099663;
            s5 = 2131099664;
            s6 = 2131099665;
            s7 = 2131099666;
        }
    }

    public static final class style {
        public static final int PusheTransparent = 2131165184;
        public static final int Theme_Light_AdAdTranslucent = 2131165185;
        public static final int Theme_Light_AdadActivity = 2131165186;
        public static final int Theme_Light_NoActionBar_FullScreen = 2131165187;
        public static final int UnityThemeSelector = 2131165188;
    }

    public static final class xml {
        public static final int adad_backup_rules = 2130968576;
    }

    public static final class styleable {
        public static final int[] AdadBannerAd = new int[]{attr.token};
        public static final int AdadBannerAd_token = 0;
        public static final int[] LoadingImageView = new int[]{attr.imageAspectRatioAdjust, attr.imageAspectRatio, attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{attr.buttonSize, attr.colorScheme, attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
