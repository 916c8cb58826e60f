/*
 * Draws the track, the played fraction and an optional skip mark from three ints set by
 * calibrateAndMakeVisible and updateProgress, each of which invalidates the view so onDraw runs
 * again. It stays invisible until calibrated; reset zeroes the values, which leaves only the track
 * drawn.
 */
package ir.talriza.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar under the video: the played part over a dim track and, when asked for, a mark at the
 * skip offset.
 */
public class VideoProgressBarWidget extends View {
    private final boolean drawSkipNugget;
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint skipPaint = new Paint();
    private int duration;
    private int skipOffset;
    private int progress;

    public VideoProgressBarWidget(Context context, boolean drawSkipNugget) {
        super(context);
        this.drawSkipNugget = drawSkipNugget;
        trackPaint.setColor(Color.argb(128, 255, 255, 255));
        progressPaint.setColor(Color.rgb(255, 193, 7));
        skipPaint.setColor(Color.WHITE);
        setVisibility(INVISIBLE);
    }

    public void calibrateAndMakeVisible(int duration, int skipOffset) {
        this.duration = duration;
        this.skipOffset = skipOffset;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public void reset() {
        duration = 0;
        skipOffset = 0;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        if (duration > 0) {
            // progress / duration is capped at 1, so progress past the end just fills the bar; for
            // example 15000 of 30000 fills half the width.
            canvas.drawRect(0, 0, width * Math.min(1f, (float) progress / duration), height, progressPaint);
            // The mark is drawn only strictly inside the video and is twice the bar height wide,
            // centred on the offset: 5000 of 30000 on a 600-pixel bar centres it at x 100.
            if (drawSkipNugget && skipOffset > 0 && skipOffset < duration) {
                float x = width * (float) skipOffset / duration;
                canvas.drawRect(x - height, 0, x + height, height, skipPaint);
            }
        }
    }
}
