/*
 * Base FrameLayout for view-based ads, starting as a transparent, hidden container. Each instance
 * has its own random container id, and by default it uses the banner type and a fixed job tag.
 * destroy() only removes child views.
 */
package ir.talriza.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.UUID;

public abstract class AdadView extends FrameLayout implements Ad {

    protected AdadAdListener adListener;
    protected String adContainerToken;
    protected boolean testMode;
    protected String appToken;
    /**
     * A new random UUID for each instance, so two views never share an id.
     */
    protected final String adContainerId = UUID.randomUUID().toString();
    protected AdContainerType adContainerType = AdContainerType.BANNER;
    protected String jobTag = "j_t_b_a";

    protected boolean ready = false;
    protected boolean visible = false;

    public AdadView(Context context) {
        this(context, null);
    }

    public AdadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        // Hiding is posted instead of done directly, so it runs after construction on the UI
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }

    @Override
    public void setAdListener(AdadAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getAdContainerId() {
        return adContainerId;
    }

    @Override
    public String getAdContainerToken() {
        return adContainerToken;
    }
}
