package ir.talriza.video;

/**
 * Lifecycle hooks that an Activity forwards to the video ad it shows.
 */
public interface IVideo {

    /**
     * Must be call on Activity onResume()
     */
    void onResume();

    /**
     * Must be call on Activity onCreate()
     */
    void onCreate();

    /**
     * Must be call on Activity onPause()
     */
    void onPause();

    void destroy();

    /**
     * Value back press strategy of video ad
     */
    boolean isBackPressLocked();

    /**
     * Must be call on Activity for set proper content view
     */
    void setContentView();

}
