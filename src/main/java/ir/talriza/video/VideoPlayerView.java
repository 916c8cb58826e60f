package ir.talriza.video;

import android.content.Context;

/**
 * Interface V of MVP
 */
public interface VideoPlayerView {

    /**
     * get context
     * @return host context
     */
    Context getContext();
}
