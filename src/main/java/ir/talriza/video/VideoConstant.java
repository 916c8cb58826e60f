package ir.talriza.video;

/**
 * this class holds constant values for video ad feature
 *
 */

public class VideoConstant {

    /**
     * VideoAd reports this as its job name and VideoAdJobFactory matches on it, so both must
     * change together.
     */
    public static final String JOB_NAME_FETCH_VIDEO_AD = "FETCH_VIDEO_AD";

    private VideoConstant() {

    }
}
