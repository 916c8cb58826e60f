/*
 * WebView base built on the application context, where refresh blanks and hides the view and
 * destroy runs refresh before detaching and releasing it.
 */
package ir.talriza.banner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import ir.talriza.core.Views;

public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    /**
     * Clears the content, detaches the view from its parent and releases the WebView.
     */
    @Override public void destroy() {
        refresh();
        Views.removeFromParent(this);
        removeAllViews();
        super.destroy();
    }

    public void refresh() {
        stopLoading();
        clearCache(true);
        clearHistory();
        // Below API 18 the deprecated clearView blanks the page; newer versions load about:blank
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //noinspection deprecation
            clearView();
        } else {
            loadUrl("about:blank");
        }
        setVisibility(GONE);
    }
}
