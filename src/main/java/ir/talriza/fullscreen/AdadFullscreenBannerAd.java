/*
 * Static front for one process-wide fullscreen banner ad. prepare builds the ad and starts it
 * loading; isReady and isVisible report on it, show displays it in a given Activity, and destroy
 * releases it. While an ad is held, a second prepare does nothing, even with a different token or
 * listener, until destroy clears it. Unless ClientMetadata reports the SDK as enabled and
 * initialized, prepare only logs.
 */
package ir.talriza.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdadAdListener;
import ir.talriza.core.ClientMetadata;

public final class AdadFullscreenBannerAd {
    /**
     * Volatile together with the double-checked lock in prepare, so that other threads see a fully
     * built instance.
     */
    private static volatile FullScreenBannerAd fullscreenAd;

    private AdadFullscreenBannerAd(){

    }

    public static void prepare(@NonNull Context context, final String adContainerToken) {

        prepare(context, adContainerToken, null);

    }
    public static void prepare(final Context context, final String adContainerToken, final AdadAdListener adadAdListener) {


        if (ClientMetadata.getInstance().isEnabled()) {
            if (ClientMetadata.getInstance().isInitialized()) {
                if (fullscreenAd == null)
                    synchronized (AdadFullscreenBannerAd.class) {
                        if (fullscreenAd == null) {
                            // Built on the application context, so the held ad does not hold the
                            // caller's Activity; test mode and app token are read from
                            // ClientMetadata at this moment.
                            fullscreenAd = new FullScreenBannerAd.Builder()
                                    .setContext(context.getApplicationContext())
                                    .setAdContainerToken(adContainerToken)
                                    .setAdListener(adadAdListener)
                                    .setTestMode(ClientMetadata.getInstance().isTestMode())
                                    .setAppToken(ClientMetadata.getInstance().getAppToken())
                                    .build();
                            fullscreenAd.load();
                        }

                    }
            } else {
                AnLogger.info("ADAD_SDK", "Can't prepare fullscreen banner ad, you must first initialize adad by calling Adad.initialize() method");
            }
        } else {
            AnLogger.info("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
        }

    }

    /**
     * False before prepare or after destroy.
     */
    public static boolean isVisible() {
        boolean visible = false;
        if (fullscreenAd != null) {
            visible = fullscreenAd.isVisible();
        }

        return visible;
    }

    /**
     * False before prepare or after destroy, and otherwise whatever the held ad reports.
     */
    public static boolean isReady() {
        boolean ready = false;
        if (fullscreenAd != null) {
            ready = fullscreenAd.isReady();
        }

        return ready;
    }

    public static void show(@NonNull Activity activity) {
        if (fullscreenAd != null) {
            fullscreenAd.show(activity);
        } else
            AnLogger.info("ADAD_SDK", "Can't show fullscreen banner ad, you must first prepare fullscreen banner ad");
    }

    /**
     * Clearing the field lets a later prepare build a fresh ad.
     */
    public static void destroy() {
        if (fullscreenAd !=null) {
            fullscreenAd.destroy();
            fullscreenAd = null;
        }
    }


}
