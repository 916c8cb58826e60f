/*
 * Polls a playing VideoView on each repeat of the handler-driven RepeatingHandlerRunnable and
 * pushes the current position to a VideoProgressBarWidget. It fires a listener once, when playback
 * reaches the bar's skip offset. The one-shot flag is never set back to false, so replaying with
 * the same instance does not fire the listener again.
 */
package ir.talriza.core.utils;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.VideoView;

public class VideoViewProgressRunnable extends RepeatingHandlerRunnable {
    @NonNull
    private final VideoProgressBarWidget progressBar;

    @NonNull
    private final VideoView videoView;

    private VideoViewProgressViewPositionListener viewPositionListener;


    private boolean viewPositionReached = false;


    public VideoViewProgressRunnable(@NonNull Handler handler,
                                     @NonNull VideoProgressBarWidget progressBar,
                                     @NonNull VideoView videoView,
                                     VideoViewProgressViewPositionListener viewPositionListener) {
        super(handler);
        this.progressBar = progressBar;
        this.videoView = videoView;
        this.viewPositionListener = viewPositionListener;
    }


    @Override
    public void doWork() {
        if (videoView != null && videoView.isPlaying() ) {

            int videoCurrentPosition = videoView.getCurrentPosition();

            if (progressBar != null) {

                progressBar.updateProgress(videoCurrentPosition);

                // Fires at the first tick at or past the offset: with offset 5000 and ticks at
                // 4900 and 5100, it fires at 5100; a listener set later still fires if no earlier
                // tick has fired.
                if (videoCurrentPosition >= progressBar.getSkipOffset() && viewPositionListener != null && !viewPositionReached) {
                    viewPositionListener.onViewPositionReached();
                    viewPositionReached = true;
                }
            }
        }
    }


    public void setViewPositionListener(VideoViewProgressViewPositionListener viewPositionListener) {
        this.viewPositionListener = viewPositionListener;
    }

}
