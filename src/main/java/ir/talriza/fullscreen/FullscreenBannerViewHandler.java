/*
 * Runs inside the fullscreen ad activity. handleFullscreenBannerAd rebuilds the ad from the extras
 * written by FullScreenBannerAd.show, places an AdadBannerAd filling a RelativeLayout as the
 * activity's content, and forwards each listener callback as a local broadcast. Every message
 * carries the "m_a_e" kind with an AdEvent, which FullScreenBannerAd.onReceiveMessage handles;
 * clicks and closes also finish the activity. onBackPressed sends the same close event but leaves
 * finishing to its caller.
 */
package ir.talriza.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RelativeLayout;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdEvent;
import ir.talriza.ad.AdadAdListener;
import ir.talriza.banner.AdadBannerAd;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.core.Constant;
import ir.talriza.core.LocalBroadcastManagerMessageSenderImpl;
import ir.talriza.core.MessageSender;

import java.lang.reflect.Field;

public class FullscreenBannerViewHandler implements OnBackPressedListener {

    private final Activity activity;
    /**
     * One sender is shared by all callbacks and back presses; the message id set in
     * handleFullscreenBannerAd applies to every message sent afterwards.
     */
    private MessageSender messageSender;

    public FullscreenBannerViewHandler(Activity activity) {
        this.activity = activity;
        this.messageSender = new LocalBroadcastManagerMessageSenderImpl(LocalBroadcastManager
                .getInstance(activity.getApplicationContext()));
    }

    /**
     * Expects the intent built by FullScreenBannerAd.show; the extras are read under the same keys
     * it writes, with test mode defaulting to false.
     */
    public void handleFullscreenBannerAd(Intent intent) {
        String appToken = intent.getStringExtra("i_a_t");
        boolean isTest = intent.getBooleanExtra("i_a_t_m", false);
        String adContainerToken = intent.getStringExtra("i_a_a_c_t");
        BannerAdModel bannerAdModel = intent.getParcelableExtra("i_a_b_a_m");

        // ignore ad refresh
        try {
            // Writes -1 into the private refreshInterval field declared on the model's superclass
            // through reflection; if the field is absent or the write fails, the exception is
            // caught and the model keeps its value.
            Field field = bannerAdModel.getClass().getSuperclass().getDeclaredField("refreshInterval");
            field.setAccessible(true);
            field.setInt(bannerAdModel, -1);
        }catch (Exception e) {
            System.out.println();
        }

        // Uses the same constant that FullScreenBannerAd.Builder.build assigns as the default
        // adContainerId, which that class compares against each incoming message.
        messageSender.setMessageId(Constant.FULLSCREEN_BANNER_AD_AD_CONTAINER_ID);


        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(rootLayoutParams);

        RelativeLayout.LayoutParams adViewLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both the root and the ad view fill the screen, with the ad additionally centered in the
        // parent.
        adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        AdadBannerAd adView = new AdadBannerAd(activity, null, 0);
        adView.setAdContainerType(AdContainerType.FULLSCREEN_BANNER);
        adView.setAdContainerToken(adContainerToken);
        adView.setBannerAdModel(bannerAdModel);
        adView.setTestMode(isTest);
        adView.setLayoutParams(adViewLayoutParams);
        // Each callback builds a fresh Bundle and sends it through the shared sender;
        // onActionOccurred and onClosed finish the activity after sending, while onLoaded,
        // onShowed and onError leave it open.
        adView.setAdListener(new AdadAdListener() {
            @Override
            public void onLoaded() {
                AnLogger.debug("ADAD_SDK", "Fullscreen banner onLoaded has called in AdadActivity");
                Bundle bundle = new Bundle();
                bundle.putString("m", "m_a_e");
                bundle.putSerializable("a_e", AdEvent.ON_LOAD);
                messageSender.setData(bundle);
                messageSender.sendMessage();
            }

            @Override
            public void onShowed() {
                AnLogger.debug("ADAD_SDK", "Fullscreen banner onShowed has called in AdadActivity");
                Bundle bundle = new Bundle();
                bundle.putString("m", "m_a_e");
                bundle.putSerializable("a_e", AdEvent.ON_SHOW);
                messageSender.setData(bundle);
                messageSender.sendMessage();
            }

            @Override
            public void onActionOccurred(int actionTypeCode) {
                AnLogger.debug("ADAD_SDK", "Fullscreen banner onActionOccurred has called in AdadActivity");
                Bundle bundle = new Bundle();
                bundle.putString("m", "m_a_e");
                bundle.putSerializable("a_e", AdEvent.ON_ACTION);
                bundle.putInt("a_e_a_t_c", actionTypeCode);
                messageSender.setData(bundle);
                messageSender.sendMessage();
                activity.finish();
            }

            @Override
            public void onError(int errorCode, String message) {
                AnLogger.debug("ADAD_SDK", "Fullscreen banner onError has called in AdadActivity");
                Bundle bundle = new Bundle();
                bundle.putString("m", "m_a_e");
                bundle.putSerializable("a_e", AdEvent.ON_ERROR);
                bundle.putInt("a_e_e_c", errorCode);
                bundle.putString("a_e_e_m", message);
                messageSender.setData(bundle);
                messageSender.sendMessage();
            }

            @Override
            public void onClosed() {
                AnLogger.debug("ADAD_SDK", "Fullscreen banner onClosed has called in AdadActivity");
                Bundle bundle = new Bundle();
                bundle.putString("m", "m_a_e");
                bundle.putSerializable("a_e", AdEvent.ON_CLOSE);
                messageSender.setData(bundle);
                messageSender.sendMessage();
                activity.finish();
            }
        });
        relativeLayout.addView(adView);

        // Replaces the activity's whole content with the ad layout.
        this.activity.setContentView(relativeLayout);
        AnLogger.debug("ADAD_SDK", "handleFullscreenBannerAd method called and finished successfully in AdadActivyt");
    }

    /**
     * Reports a close to the ad without finishing the activity; whether the back press then
     * proceeds is left to the caller.
     */
    @Override
    public void onBackPressed() {
        AnLogger.debug("ADAD_SDK", "Fullscreen banner onBackPressed has called in AdadActivity");
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_CLOSE);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }
}
