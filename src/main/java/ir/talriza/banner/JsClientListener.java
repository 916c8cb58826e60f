/*
 * Methods the JS client page can call through the adad_sdk bridge: logging, load and error
 * signals, user actions such as close, click, report, about and remove ads, and a Unity SDK query.
 */
package ir.talriza.banner;

import android.webkit.JavascriptInterface;

public interface JsClientListener {

    @JavascriptInterface
    void log(String tag, String logLevel, String logMessage);

    @JavascriptInterface
    void onJsClientAdLoaded();

    @JavascriptInterface
    void onJsClientRemoveAdsClicked();

    @JavascriptInterface
    void onJsClientAboutUsClicked(String aboutUsUrl);

    @JavascriptInterface
    void onJsClientReportAdClicked();

    @JavascriptInterface
    void onJsClientAdClosed();

    @JavascriptInterface
    void onJsClientAdClicked(String clickableUrl);

    @JavascriptInterface
    void onJsClientError();

    @JavascriptInterface
    boolean isUnitySdk();
}
