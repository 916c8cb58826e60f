/*
 * Keeps one shared instance of each of three video ad kinds (reward, closable and general) and
 * exposes static prepare, show, ready, visible and destroy calls for each kind. A prepare call
 * builds and starts loading its ad only when the client metadata reports the SDK as enabled and
 * initialized, and only while that slot is still empty. Until destroy clears the slots, later
 * prepare calls for the same kind change nothing, including the token and listener. Show calls
 * need a prior prepare. The ready and visible queries return false for a slot that was never
 * prepared. All three slots are created under the same class lock.
 */
package ir.talriza.video;

import android.app.Activity;
import android.content.Context;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.ClientMetadata;
import ir.talriza.core.Constant;

public class AdadVideoAd {
    /**
     * Each slot is volatile so that the unlocked null check in the double-checked creation sees an
     * ad that another thread has fully built and assigned.
     */
    private static volatile ClosableVideoAd closableVideoAd;
    private static volatile GeneralVideoAd generalVideoAd;
    private static volatile RewardVideoAd rewardVideoAd;

    private AdadVideoAd() {
    }

    /**
     * Convenience overload that passes a null listener to the full prepare method.
     */
    public static void prepareRewardVideoAd(Context context, String adContainerToken) {
        prepareRewardVideoAd(context, adContainerToken, null);
    }

    /**
     * Enabled is checked before initialized, so a disabled SDK only logs the disabled message. The
     * builder gets the application context, so the ad does not keep a reference to the caller's
     * Activity or other short-lived context.
     */
    public static void prepareRewardVideoAd(Context context, String adContainerToken, AdadVideoAdListener adListener) {
        if (ClientMetadata.getInstance().isEnabled()) {
            if (ClientMetadata.getInstance().isInitialized()) {
                // Double-checked locking: the outer check skips the lock once the slot is filled,
                // and the inner check stops two racing threads from both building and loading an
                // ad.
                if (rewardVideoAd == null) {
                    synchronized (AdadVideoAd.class) {
                        if (rewardVideoAd == null) {
                            rewardVideoAd = new RewardVideoAd.Builder()
                                    .setContext(context.getApplicationContext())
                                    .setAdContainerId(adContainerToken)
                                    .setAdContainerToken(adContainerToken)
                                    .setAppToken(ClientMetadata.getInstance().getAppToken())
                                    .setTestMode(ClientMetadata.getInstance().isTestMode())
                                    .setAdListener(adListener)
                                    .build();
                            // Loading starts right after the slot is assigned, so
                            // isRewardVideoAdReady can be polled once this returns.
                            rewardVideoAd.load();

                        }
                    }
                }
            } else {
                AnLogger.info("ADAD_SDK", "Can't prepare reward video ad, you must first initialize adad by calling Adad.initialize() method");
            }
        } else {
            AnLogger.info("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
        }
    }

    /**
     * When no reward ad has been prepared, this only logs and shows nothing.
     */
    public static void showRewardVideoAd(Activity activity) {
        if (rewardVideoAd != null) rewardVideoAd.show(activity);
        else
            AnLogger.info("ADAD_SDK", "Can't show reward video ad, you must first prepare reward video ad");
    }

    /**
     * Returns false for an empty slot, otherwise whatever the prepared ad reports.
     */
    public static boolean isRewardVideoAdReady() {
        boolean ready = false;
        if (rewardVideoAd != null) ready = rewardVideoAd.isReady();
        return ready;
    }

    /**
     * Returns false for an empty slot, so callers cannot tell "not prepared" from "prepared but
     * not on screen".
     */
    public static boolean isRewardVideoAdVisible() {
        boolean visible = false;
        if (rewardVideoAd != null) visible = rewardVideoAd.isVisible();
        return visible;
    }

    /**
     * Convenience overload that passes a null listener to the full prepare method.
     */
    public static void prepareClosableVideoAd(Context context, String adContainerToken) {
        prepareClosableVideoAd(context, adContainerToken, null);
    }

    public static void prepareClosableVideoAd(Context context, String adContainerToken, AdadVideoAdListener adListener) {
        if (ClientMetadata.getInstance().isEnabled()) {
            if (ClientMetadata.getInstance().isInitialized()) {
                if (closableVideoAd == null) {
                    synchronized (AdadVideoAd.class) {
                        if (closableVideoAd == null) {
                            // Here the container id is the fixed closable constant, and the
                            // caller's token only sets the container token.
                            closableVideoAd = new ClosableVideoAd.Builder()
                                    .setContext(context.getApplicationContext())
                                    .setAppToken(ClientMetadata.getInstance().getAppToken())
                                    .setAdContainerToken(adContainerToken)
                                    .setAdContainerId(Constant.AD_CONTAINER_ID_VIDEO_AD_CLOSABLE)
                                    .setTestMode(ClientMetadata.getInstance().isTestMode())
                                    .setAdListener(adListener)
                                    .build();
                            closableVideoAd.load();
                        }
                    }
                }
            } else {
                AnLogger.info("ADAD_SDK", "Can't prepare closable video ad, you must first initialize adad by calling Adad.initialize() method");
            }
        } else {
            AnLogger.info("ADAD_SDK", "Can't prepare fullscreen banner ad, adad sdk is disabled");
        }
    }

    /**
     * When no closable ad has been prepared, this only logs and shows nothing.
     */
    public static void showClosableVideoAd(Activity activity) {
        if (closableVideoAd != null) closableVideoAd.show(activity);
        else
            AnLogger.info("ADAD_SDK", "Can't show closable video ad, you must first prepare closable video ad");
    }

    /**
     * Returns false for an empty slot, otherwise the ad's own readiness.
     */
    public static boolean isClosableVideoAdReady() {
        boolean ready = false;
        if (closableVideoAd != null) ready = closableVideoAd.isReady();
        return ready;
    }

    public static boolean isClosableVideoAdVisible() {
        boolean visible = false;
        if(closableVideoAd != null) visible = closableVideoAd.isVisible();
        return visible;
    }

    public static void prepareGeneralVideoAd(Context context, String adContainerToken) {
        prepareGeneralVideoAd(context, adContainerToken, null);
    }

    /**
     * Uses the same enabled, initialized and empty-slot checks as the other prepare methods, but
     * when the SDK is disabled it returns without logging.
     */
    public static void prepareGeneralVideoAd(Context context, String adContainerToken, AdadVideoAdListener adListener) {
        if (ClientMetadata.getInstance().isEnabled()) {
            if (ClientMetadata.getInstance().isInitialized()) {
                if (generalVideoAd == null) {
                    synchronized (AdadVideoAd.class) {
                        if (generalVideoAd == null) {
                            // The container id is the fixed general constant, and the caller's
                            // token only sets the container token.
                            generalVideoAd = new GeneralVideoAd.Builder()
                                    .setContext(context.getApplicationContext())
                                    .setAppToken(ClientMetadata.getInstance().getAppToken())
                                    .setAdContainerToken(adContainerToken)
                                    .setAdContainerId(Constant.AD_CONTAINER_ID_VIDEO_AD_GENERAL)
                                    .setTestMode(ClientMetadata.getInstance().isTestMode())
                                    .setAdListener(adListener)
                                    .build();
                            generalVideoAd.load();
                        }
                    }
                }
            } else {
                AnLogger.info("ADAD_SDK", "Can't prepare general video ad, you must first initialize adad by calling Adad.initialize() method");
            }
        }
    }

    /**
     * When no general ad has been prepared, this only logs and shows nothing.
     */
    public static void showGeneralVideoAd(Activity activity) {
        if (generalVideoAd != null) generalVideoAd.show(activity);
        else
            AnLogger.info("ADAD_SDK", "Can't show general video ad, you must first prepare general video ad");
    }

    public static  boolean isGeneralVideoAdReady() {
        boolean ready = false;
        if (generalVideoAd != null) ready = generalVideoAd.isReady();
        return ready;
    }

    public static boolean isGeneralVideoAdVisible() {
        boolean visible = false;
        if(generalVideoAd != null) visible = generalVideoAd.isVisible();
        return visible;
    }

    /**
     * Each ad is destroyed before its slot is set to null, so a later prepare call builds and
     * loads a fresh ad with the new token and listener.
     */
    public static void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
        if (closableVideoAd != null) {
            closableVideoAd.destroy();
            closableVideoAd = null;
        }
        if (generalVideoAd != null) {
            generalVideoAd.destroy();
            generalVideoAd = null;
        }
    }
}
