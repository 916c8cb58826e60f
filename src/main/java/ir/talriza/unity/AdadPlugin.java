package ir.talriza.unity;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import ir.talriza.ad.AdadAdListener;
import ir.talriza.banner.AdadBannerAd;
import ir.talriza.fullscreen.AdadFullscreenBannerAd;
import ir.talriza.video.AdadVideoAd;
import ir.talriza.video.AdadVideoAdListener;

/**
 * Static entry points for Unity. Calls that touch views are posted to the activity's UI thread, so
 * they return before that work runs.
 */
public class AdadPlugin {
    /**
     * Maps a name, in any case, to an Android Gravity value: CENTER 17, RIGHT 5, LEFT 3. Null or
     * unknown names fall back to center.
     */
    private static int getHorizontalPosition(String position) {
        if ("center".equalsIgnoreCase(position)) {
            return 17;
        }
        if ("right".equalsIgnoreCase(position)) {
            return 5;
        }
        if ("left".equalsIgnoreCase(position)) {
            return 3;
        }
        return 17;
    }

    /**
     * Maps to TOP 48 or BOTTOM 80. Null or unknown names fall back to bottom.
     */
    private static int getVerticalPosition(String position) {
        if ("top".equalsIgnoreCase(position)) {
            return 48;
        }
        if ("bottom".equalsIgnoreCase(position)) {
            return 80;
        }
        return 80;
    }

    public static void prepareFullscreenBannerAd(final Context context, final String adContainerToken, final AdadAdListener adListener) {
        AdadFullscreenBannerAd.prepare(context, adContainerToken, adListener);
    }

    public static void showFullscreenBannerAd(final Activity activity) {
        AdadFullscreenBannerAd.show(activity);
    }

    /**
     * Only the application context is handed on, so preparation does not keep the activity.
     */
    public static void prepareRewardVideoAd(final Activity activity, final String adContainerToken, final AdadVideoAdListener adListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.prepareRewardVideoAd(activity.getApplicationContext(), adContainerToken, adListener);
            }
        });
    }

    public static void showRewardVideoAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.showRewardVideoAd(activity);
            }
        });
    }

    /**
     * Read directly without posting, so the result reflects only UI-thread work that has already
     * run.
     */
    public static boolean isRewardVideoAdReady() {
        return AdadVideoAd.isRewardVideoAdReady();
    }

    public static boolean isRewardVideoAdVisible() {
        return AdadVideoAd.isRewardVideoAdVisible();
    }

    public static void prepareClosableVideoAd(final Activity activity, final String adContainerToken, final AdadVideoAdListener adListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.prepareClosableVideoAd(activity.getApplicationContext(), adContainerToken, adListener);
            }
        });
    }

    public static void showClosableVideoAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.showClosableVideoAd(activity);
            }
        });
    }

    public static boolean isClosableVideoAdReady() {
        return AdadVideoAd.isClosableVideoAdReady();
    }

    public static boolean isClosableVideoAdVisible() {
        return AdadVideoAd.isClosableVideoAdVisible();
    }

    public static void prepareGeneralVideoAd(final Activity activity, final String adContainerToken, final AdadVideoAdListener adListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.prepareGeneralVideoAd(activity.getApplicationContext(), adContainerToken, adListener);
            }
        });
    }

    public static void showGeneralVideoAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.showGeneralVideoAd(activity);
            }
        });
    }

    public static boolean isGeneralVideoAdReady() {
        return AdadVideoAd.isGeneralVideoAdReady();
    }

    public static boolean isGeneralVideoAdVisible() {
        return AdadVideoAd.isGeneralVideoAdVisible();
    }

    public static void createBannerAds(final Activity activity, final String adContainerToken, final String horizontalPosition, final String verticalPosition, final AdadAdListener adListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadBannerAd adadBannerAd = new AdadBannerAd(activity);
                adadBannerAd.setAdContainerToken(adContainerToken);
                FrameLayout frameLayout = new FrameLayout(activity);
                // OR-ing the two values gives one gravity. For example, center with bottom is
                // 17|80 = 81, which is CENTER_HORIZONTAL|BOTTOM. The vertical-centre bit inside 17
                // is already part of TOP and BOTTOM.
                int gravity = AdadPlugin.getHorizontalPosition(horizontalPosition) | AdadPlugin.getVerticalPosition(verticalPosition);
                // -2 is WRAP_CONTENT, so the banner sizes to its content and gravity decides where
                // it sits.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, gravity);
                frameLayout.addView(adadBannerAd, layoutParams);
                // -1 is MATCH_PARENT, so the overlay covers the whole content area. Each call adds
                // another overlay.
                activity.addContentView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
                adadBannerAd.setAdListener(adListener);
            }
        });
    }
}
