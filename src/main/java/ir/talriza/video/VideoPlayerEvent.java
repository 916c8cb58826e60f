package ir.talriza.video;

/**
 * this enum class represent video ad events which used inside video player
 * activity and ad container
 *
 */
public enum VideoPlayerEvent {
    /**
     * VideoAd forwards START and COMPLETE to an AdadVideoAdListener; COMPLETE calls
     * onVideoAdComplete.
     */
    START, COMPLETE
}
