/*
 * startRepeating and stop flip the volatile running flag, which run checks both before working and
 * before reposting itself.
 */
package ir.talriza.core.utils;

import android.os.Handler;

/**
 * Runs doWork on its handler, again after each delay, until stopped.
 */
public abstract class RepeatingHandlerRunnable implements Runnable {
    private final Handler handler;
    private volatile boolean running;
    private long delayMillis;

    public RepeatingHandlerRunnable(Handler handler) {
        this.handler = handler;
    }

    public abstract void doWork();

    @Override
    public void run() {
        if (running) {
            doWork();
            // Checked again because doWork may call stop; without this check the runnable would
            // repost itself after being stopped.
            if (running) {
                handler.postDelayed(this, delayMillis);
            }
        }
    }

    public void startRepeating(long delayMillis) {
        this.delayMillis = delayMillis;
        // A new delay applies from the next repost even when already running, and a second start
        // posts no second copy.
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }
}
