/*
 * Static bridge from a host engine to the ad library. Each method forwards its arguments to
 * AdadFullscreenBannerAd, AdadVideoAd or AdadBannerAd, and the class keeps no state of its own.
 * The three video kinds (reward, closable and general) follow one pattern: prepare, show and two
 * status queries. Prepare and show wrap their work in runOnUiThread, while the status queries and
 * both fullscreen banner calls run on whatever thread calls them. createBannerAds turns two
 * position names into one gravity through the helpers below and lays a new banner over the
 * activity's content.
 */
package ir.talriza.unity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ir.talriza.ad.AdadAdListener;
import ir.talriza.banner.AdadBannerAd;
import ir.talriza.fullscreen.AdadFullscreenBannerAd;
import ir.talriza.video.AdadVideoAd;
import ir.talriza.video.AdadVideoAdListener;

public class AdadPlugin {
    /**
     * Maps a name, in any case, to an Android Gravity value: CENTER, RIGHT or LEFT. Null or
     * unknown names fall back to center.
     */
    private static int getHorizontalPosition(String position) {
        if ("center".equalsIgnoreCase(position)) {
            return Gravity.CENTER;
        }
        if ("right".equalsIgnoreCase(position)) {
            return Gravity.RIGHT;
        }
        if ("left".equalsIgnoreCase(position)) {
            return Gravity.LEFT;
        }
        return Gravity.CENTER;
    }

    /**
     * Maps to Gravity.TOP or Gravity.BOTTOM. Null or unknown names fall back to bottom.
     */
    private static int getVerticalPosition(String position) {
        if ("top".equalsIgnoreCase(position)) {
            return Gravity.TOP;
        }
        if ("bottom".equalsIgnoreCase(position)) {
            return Gravity.BOTTOM;
        }
        return Gravity.BOTTOM;
    }

    /**
     * Unlike the video calls, this does not hop to the UI thread; the given context is passed
     * straight through.
     */
    public static void prepareFullscreenBannerAd(final Context context, final String adContainerToken, final AdadAdListener adListener) {
        AdadFullscreenBannerAd.prepare(context, adContainerToken, adListener);
    }

    public static void showFullscreenBannerAd(final Activity activity) {
        AdadFullscreenBannerAd.show(activity);
    }

    /**
     * Passes the application context, not the activity, to the preparing call; only the matching
     * show call receives the activity itself.
     */
    public static void prepareRewardVideoAd(final Activity activity, final String adContainerToken, final AdadVideoAdListener adListener) {
        // runOnUiThread runs the Runnable at once if the caller is already on the UI thread and
        // otherwise queues it, so this method can return before preparation has started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.prepareRewardVideoAd(activity.getApplicationContext(), adContainerToken, adListener);
            }
        });
    }

    /**
     * Hands over the activity itself, unlike the preparing call, and runs it on the UI thread.
     */
    public static void showRewardVideoAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadVideoAd.showRewardVideoAd(activity);
            }
        });
    }

    /**
     * Answers on the caller's thread with no UI-thread hop, so called right after
     * prepareRewardVideoAd from another thread it can read the state before the queued preparation
     * has run.
     */
    public static boolean isRewardVideoAdReady() {
        return AdadVideoAd.isRewardVideoAdReady();
    }

    public static boolean isRewardVideoAdVisible() {
        return AdadVideoAd.isRewardVideoAdVisible();
    }

    /**
     * Same shape as the reward pair above; only the AdadVideoAd methods called differ.
     */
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

    /**
     * Third video kind, again with the application context for preparing and the activity for
     * showing.
     */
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

    /**
     * The banner is wrapped in its own full-screen FrameLayout so that gravity can place it
     * anywhere over the content. The token is set before the view is added, and the listener only
     * after the overlay is in place.
     */
    public static void createBannerAds(final Activity activity, final String adContainerToken, final String horizontalPosition, final String verticalPosition, final AdadAdListener adListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdadBannerAd adadBannerAd = new AdadBannerAd(activity);
                adadBannerAd.setAdContainerToken(adContainerToken);
                FrameLayout frameLayout = new FrameLayout(activity);
                // OR-ing the two values gives one gravity. For example, center with bottom is
                // CENTER|BOTTOM, which equals CENTER_HORIZONTAL|BOTTOM. The vertical-centre bit
                // inside CENTER is already part of TOP and BOTTOM.
                int gravity = AdadPlugin.getHorizontalPosition(horizontalPosition) | AdadPlugin.getVerticalPosition(verticalPosition);
                // The banner sizes to its content and gravity decides where it sits.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
                frameLayout.addView(adadBannerAd, layoutParams);
                // The overlay covers the whole content area. Each call adds another overlay.
                activity.addContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                adadBannerAd.setAdListener(adListener);
            }
        });
    }
}
