/*
 * Contract an app uses to drive one ad: load, show on an activity, hide, destroy, state checks, a
 * callback listener and test mode.
 */
package ir.talriza.ad;

import android.app.Activity;

/**
 * What every ad offers the app.
 */
public interface Ad {

    void load();

    void show(Activity activity);

    void hide();

    void destroy();

    boolean isReady();

    boolean isVisible();

    void setAdListener(AdadAdListener adListener);

    String getAdContainerId();

    String getAdContainerToken();

    void setTestMode(boolean testMode);

    boolean isTestMode();
}
