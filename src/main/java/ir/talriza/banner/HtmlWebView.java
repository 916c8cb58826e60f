/*
 * Hosts the JS client HTML in a locked-down WebView: JavaScript and DOM storage on, caching off,
 * background transparent, view initially invisible, and scrolling, zoom, over-scroll, long press
 * and haptics suppressed. Page scripts can reach a JsClientListener under the name adad_sdk once
 * addJavascriptInterface is called, and loadJsClient loads the given HTML against baseUrl. destroy
 * removes that bridge before BaseWebView's teardown runs. The Builder supplies an
 * HtmlPresenterImpl and a default base URL unless they are replaced before build.
 */
package ir.talriza.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import ir.talriza.core.IBuilder;

@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class HtmlWebView extends BaseWebView implements HtmlView {

    private final HtmlPresenter presenter;
    private final String baseUrl;

    public HtmlWebView(Context context, AttributeSet attrs, HtmlPresenter presenter, String baseUrl) {
        super(context, attrs);
        this.presenter = presenter;
        this.baseUrl = baseUrl;

        disableScrollingAndZoom();
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);
        clearCache(true);
        clearHistory();

        // Starts INVISIBLE; nothing in this class shows it again.
        setVisibility(View.INVISIBLE);

        // Disable long clicks and haptic feedback.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no context menu or text selection
                // starts.
                return true;
            }
        });
        setLongClickable(false);
        setHapticFeedbackEnabled(false);
        setOnTouchListener(null);

        // Disable remote debugging of the web contents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(false);
        }
    }

    private void disableScrollingAndZoom() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        getSettings().setSupportZoom(false);
    }

    /**
     * Over-scrolling is always disabled.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    // With scrollTo and computeScroll as no-ops, the content stays at its origin whatever scroll
    // the page or scroller requests.
    @Override
    public void scrollTo(int x, int y) {
        // nop
    }

    @Override
    public void computeScroll() {
        // nop
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void addJavascriptInterface(JsClientListener jsClientListener) {
        addJavascriptInterface(jsClientListener, "adad_sdk");
    }

    @Override
    public void loadJsClient(String html) {
        // The base URL gives the HTML an origin for resolving relative URLs; the final null sets
        // no history URL.
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    @Override public void destroy() {
        // The bridge is removed first, so scripts can no longer call the listener during teardown.
        removeJavascriptInterface("adad_sdk");
        super.destroy();
    }

    public static class Builder implements IBuilder<HtmlWebView> {

        private final Context context;
        private HtmlPresenter presenter;
        /**
         * Used unless setBaseUrl is called before build.
         */
        private String baseUrl = "https://ads.example/client/js/";

        public Builder(Context context) {
            this.context = context;
            this.presenter = new HtmlPresenterImpl();
        }

        public void setPresenter(HtmlPresenter presenter) {
            this.presenter = presenter;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public HtmlWebView build() {
            // The AttributeSet is null because the view is created in code, not inflated.
            return new HtmlWebView(this.context, null, this.presenter, this.baseUrl);
        }
    }
}
