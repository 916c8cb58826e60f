/*
 * Banner view that loads an ad into an HtmlWebView once it is attached to a window. load registers
 * the container token, builds the presenter and web view, listens for local broadcasts whose
 * action is adContainerId and forwards them to the presenter, then requests the jsClient script.
 * onFetchJsClient loads that script, and its onPageFinished either replays a model that has
 * already arrived or starts the first fetch. onFetchBannerAd sizes the view, injects the content
 * through a javascript: URL and schedules the next refresh. The script then calls back through the
 * @JavascriptInterface methods to report loads, clicks and closes. Window focus drives show/hide,
 * which pauses refreshing and, after a minute hidden, fetches a fresh ad.
 */
package ir.talriza.banner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdActionType;
import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdadView;
import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.banner.model.mapper.BannerAdModelMapper;
import ir.talriza.banner.model.mapper.BannerModelMapper;
import ir.talriza.core.ClientMetadata;
import ir.talriza.core.Constant;
import ir.talriza.core.Intents;
import ir.talriza.core.model.TargetModel;
import ir.talriza.core.model.mapper.AppModelMapper;
import ir.talriza.core.model.mapper.MarketModelMapper;
import ir.talriza.core.model.mapper.TargetModelMapper;
import ir.talriza.core.scheduler.ExecutorScheduler;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AdadBannerAd extends AdadView implements BannerAdView, JsClientListener {

    /**
     * Milliseconds, compared in show with the time since the last hide: hidden at t=0 and
     * refocused at 45 s, the banner reappears; refocused at 75 s, it stays hidden and fetches
     * immediately.
     */
    private static final long showHideInterval = 60000;

    private BannerAdPresenter presenter;

    private BannerAdModel bannerAdModel;

    private BroadcastReceiver broadcastReceiver;
    private HtmlWebView htmlWebView;
    private RequestEntity requestEntity;
    /**
     * Set as the last step of load and cleared in destroy; it guards against building the
     * presenter twice and gates show, hide and the release of the token.
     */
    private boolean loaded = false;
    /**
     * Set in onPageFinished; decides whether onFetchBannerAd injects content at once or leaves it
     * for the replay from onPageFinished.
     */
    boolean jsClientLoaded = false;
    /**
     * True between hide and show; show acts only when it is true and hide only when it is false,
     * so repeated focus events of the same kind are ignored, and the first focus gain after load
     * does nothing.
     */
    private boolean hided = false;
    /**
     * Wall-clock time of the last hide, recorded only for banners with a positive refresh
     * interval; 0 until then.
     */
    private long lastShow = 0;

    public AdadBannerAd(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The token can come from the XML attribute; recycle is in finally, so the TypedArray is
        // released even if reading it throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.AdadBannerAd, 0, 0);
        try {
            this.adContainerToken = typedArray.getString(R.styleable.AdadBannerAd_token);
        } finally {
            typedArray.recycle();
        }
    }

    public AdadBannerAd(Context context) {
        this(context, null);
    }

    public AdadBannerAd(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading starts on every attach; because destroy clears loaded, a view that is detached
        // and re-attached builds everything again.
        load();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // The context is cast to Activity, so the view must be created with an Activity
            // context; show does not read the argument.
            show((Activity) getContext());
        } else {
            hide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching releases the token, the receiver and the web view, and clears loaded and
        // jsClientLoaded, before the superclass handles the detach.
        destroy();
        super.onDetachedFromWindow();
    }

    public void setAdContainerType(AdContainerType adContainerType) {
        this.adContainerType = adContainerType;
    }

    public void setAdContainerToken(String adToken) {
        this.adContainerToken = adToken;
    }

    @Override
    public void onFetchBannerAd(BannerAdModel bannerAdModel) {
        AnLogger.debug("ADAD_SDK_BANNER", "onFetchBannerAd calleed");
        this.bannerAdModel = bannerAdModel;
        if (!this.bannerAdModel.isDisableSdk()) {
            // When the stored jsClient version differs from the model's, the script is downloaded
            // again with force set, and onFetchJsClient later loads it into the web view.
            boolean isJsClientNeedUpdate = Utility.setAndCheckJsClientNeedUpdateByVersionCode(getContext(), this.bannerAdModel.getJsClientVersion());
            if (isJsClientNeedUpdate) {
                AnLogger.debug("ADAD_SDK_BANNER", "Force downloading jsClient for version " + this.bannerAdModel.getJsClientVersion());
                presenter.fetchJsClient(true);
            }
            // Width and height from the model go through pixelToDpConverter and are written into
            // the existing layout params, so the view must already have layout params.
            int w = ir.talriza.core.Utility.pixelToDpConverter(getContext(), bannerAdModel.getBannerModel().getBannerWidth());
            int h = ir.talriza.core.Utility.pixelToDpConverter(getContext(), bannerAdModel.getBannerModel().getBannerHeight());
            getLayoutParams().width = w;
            getLayoutParams().height = h;
            if (jsClientLoaded) {
                AnLogger.debug("ADAD_SDK_BANNER", "In onFetchBannerAd jsClient is already loaded in HtmlWebView and banner content will be injected to it");
                loadBannerContent();
            }
            // Refresh is scheduled only when the model gives a positive interval; with 0 the
            // banner shows one ad and is not refreshed from here.
            if (bannerAdModel.getRefreshInterval() > 0) {
                AnLogger.debug("ADAD_SDK_BANNER", "A new fetchAd task will be scheduled with interval in onFetchBannerAd");
                presenter.fetchAd(requestEntity, getRefreshInterval(), TimeUnit.SECONDS);
            } else {
                AnLogger.debug("ADAD_SDK_BANNER", "No fetchAd task will be rescheduled in onFetchBanner");
            }
        } else {
            AnLogger.info("ADAD_SDK_BANNER", "Adad sdk disabled for banner ads");
        }
    }

    @Override
    public void onFetchBannerAdNoContent() {
        // Only the BANNER container type hides itself and retries after no content, using the
        // no-content interval in seconds.
        if (adContainerType.equals(AdContainerType.BANNER)) {
            hideAd();
            presenter.fetchAd(requestEntity, getNoContentRefreshInterval(), TimeUnit.SECONDS);
        }
    }

    @Override
    public void onFetchBannerAdError(int errorCode, String errorMessage) {
        // The retry applies only to the BANNER type, but the listener hears about the error for
        // every type.
        if (adContainerType.equals(AdContainerType.BANNER)) {
            hideAd();
            presenter.fetchAd(requestEntity, getErrorRefreshInterval(), TimeUnit.SECONDS);
        }
        if (adListener != null) {
            adListener.onError(errorCode, errorMessage);
        }
    }

    private void loadBannerContent() {
        if (bannerAdModel != null && bannerAdModel.getBannerModel() != null && bannerAdModel.getBannerModel().getBannerContent() != null) {
            // The post runs loadUrl on the view's thread, whichever thread calls this method.
            final String cmd = String.format("javascript:showContainerByType('%s')", bannerAdModel.getBannerModel().getBannerContent());
            post(new Runnable() {
                @Override
                public void run() {
                    AnLogger.debug("ADAD_SDK_BANNER", "Loading bannerContent into banner and make banner visible");
                    htmlWebView.loadUrl(cmd);
                }
            });
        } else {
            AnLogger.debug("ADAD_SDK_BANNER", "not bannerContent available");
        }
    }

    @Override
    public void onFetchJsClient() {
        AnLogger.debug("ADAD_SDK_BANNER", "onFetchJsClient event received in banner");
        // The script comes from the on-device cache; when it is null or empty nothing else
        // happens, so this banner fetches no ad.
        String jsClient = Utility.getJsClientFromCache(getContext());
        if (jsClient != null && !jsClient.isEmpty()) {
            htmlWebView.loadJsClient(jsClient);
            // The client is set right after the script is loaded, and onPageFinished marks the
            // point where the JavaScript functions can be called.
            htmlWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    AnLogger.debug("ADAD_SDK_BANNER", "JsClient successfully loaded into banner");
                    jsClientLoaded = true;
                    if (bannerAdModel != null) {
                        onFetchBannerAd(bannerAdModel);
                    } else {
                        if (requestEntity == null) {
                            // Built once and then reused for every later fetch and for the view,
                            // click and close events.
                            requestEntity = RequestEntity.generate(getContext(), ClientMetadata.getInstance().getAppToken(),
                                    adContainerToken, adContainerType, isTestMode(), null);
                        }
                        // first time and no delay needed
                        presenter.fetchAd(requestEntity);
                    }
                }
            });
        } else {
            AnLogger.debug("ADAD_SDK_BANNER", "No jsClient available to load into banner, banner will be not show nor rescheduled, it's a bug, fix it");
        }
    }

    /**
     * WebView calls these interface methods on its own background thread, which is why showAd and
     * hideAd post their visibility changes to the view.
     */
    @JavascriptInterface
    @Override
    public void onJsClientAdLoaded() {
        AnLogger.debug("ADAD_SDK_BANNER", "Banner onJsClientAdLoaded called, ad is loaded successfully in jsClient");
        showAd();
        visible = true;
        // Needs bannerAdModel to be non-null; the script only has content to load after
        // loadBannerContent has run with a model.
        presenter.sendViewEvent(requestEntity, bannerAdModel.getBannerModel().getBannerViewUrl());
        if (adListener != null) {
            adListener.onLoaded();
        }
    }

    @JavascriptInterface
    @Override
    public void onJsClientAdClicked(String params) {
        AnLogger.debug("ADAD_SDK_BANNER", "Banner onJsClientAdClicked called");
        presenter.sendClickEvent(requestEntity, bannerAdModel.getBannerModel().getBannerClickUrl(), params);
        // After the click is reported, the model's target decides where the user is sent.
        Intents.handleDeepLinking(getContext(), bannerAdModel.getTargetModel());
        if (adListener != null) {
            adListener.onActionOccurred(AdActionType.CLICK.getCode());
        }
    }

    @JavascriptInterface
    @Override
    public void onJsClientAdClosed() {
        AnLogger.debug("ADAD_SDK_BANNER", "Banner onJsClientAdClosed called");
        presenter.sendCloseEvent(requestEntity, bannerAdModel.getBannerModel().getBannerCloseUrl());
        if (adListener != null) {
            adListener.onClosed();
        }
    }

    @JavascriptInterface
    @Override
    public void onJsClientAboutUsClicked(String url) {
        AnLogger.debug("ADAD_SDK_BANNER", "Banner onJsClientAboutUsClicked called");
        // The URL supplied by the script becomes the fallback URL of a new TargetModel, which is
        // then opened as a deep link.
        Intents.handleDeepLinking(getContext(), new TargetModel.Builder().setFallbackUrl(url).build());
    }

    @JavascriptInterface
    @Override
    public void onJsClientRemoveAdsClicked() {
        // Only logged; no action is taken.
        AnLogger.debug("ADAD_SDK_BANNER", "Banner onJsClientRemoveAdsClicked called");
    }

    @JavascriptInterface
    @Override
    public void onJsClientReportAdClicked() {
        // Only logged; no action is taken.
        AnLogger.debug("ADAD_SDK_BANNER", "Banner onJsClientReportAdClicked called");
    }

    @JavascriptInterface
    @Override
    public boolean isUnitySdk() {
        AnLogger.debug("ADAD_SDK_BANNER", "Banner isUnitySdk called");
        // True only when the SDK type recorded in ClientMetadata is exactly "unity".
        return ClientMetadata.getInstance().getSdkType().equals("unity");
    }


    @JavascriptInterface
    @Override
    public void log(String tag, String logLevel, String logMessage) {
        // Maps the script's log level names onto AnLogger: verbose, assert and any unknown level
        // go to debug.
        switch (logLevel) {
            case "verbose":
                AnLogger.debug(tag, logMessage);
                break;
            case "debug":
                AnLogger.debug(tag, logMessage);
                break;
            case "info":
                AnLogger.info(tag, logMessage);
                break;
            case "warn":
                AnLogger.warning(tag, logMessage);
                break;
            case "error":
                AnLogger.error(tag, logMessage);
                break;
            case "fatal":
                AnLogger.fatal(tag, logMessage);
                break;
            case "assert":
                AnLogger.debug(tag, logMessage);
                break;
            default:
                AnLogger.debug(tag, logMessage);
                break;
        }
    }

    @JavascriptInterface
    @Override
    public void onJsClientError() {
        // Hides the banner but schedules no new fetch, so the banner stays hidden until something
        // else triggers a fetch.
        AnLogger.debug("ADAD_SDK_BANNER", "onJsClientError called, banner content failed to load in jsClient, banner will be hided");
        visible = false;
        hideAd();
    }

    public void setBannerAdModel(BannerAdModel bannerAdModel) {
        this.bannerAdModel = bannerAdModel;
    }

    @Override
    public void load() {
        // Nothing happens before the SDK is initialized, and the token must not be held by another
        // banner; either failure is only logged.
        if (ClientMetadata.getInstance().isInitialized()) {
            boolean tokenIsNotInUseByOtherBanners = ClientMetadata.getInstance().addBannerAdContainerToken(this.adContainerToken);
            if (tokenIsNotInUseByOtherBanners) {
                if (!loaded) {
                    AnLogger.debug("ADAD_SDK_BANNER", "Banner ad load method called");
                    // The presenter receives the scheduler, a mapper chain for the banner, target,
                    // app and market models, the container id, a job tag made from jobTag plus
                    // that id, an impression URL and the container type.
                    presenter = new BannerAdPresenterImpl(this,
                            ExecutorScheduler.getInstance(getContext().getApplicationContext()),
                            new BannerAdModelMapper(new BannerModelMapper(), new TargetModelMapper(new AppModelMapper(), new MarketModelMapper())),
                            adContainerId,
                            jobTag + adContainerId,
                            "http://adserver.example/AdServer/v1.0/Impression/",
                            adContainerType);
                    // Built from the application context rather than the view's context.
                    htmlWebView = new HtmlWebView.Builder(getContext().getApplicationContext()).build();
                    htmlWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            // Script console output goes to Log.d as "consoleline N: message";
                            // returning true marks the message as handled.
                            String message = String.format(Locale.ENGLISH, "%sline %d: %s", "console", consoleMessage.lineNumber(), consoleMessage.message());
                            Log.d("ADAD_SDK_BANNER", message);
                            return true;
                        }
                    });
                    // Exposes this view's @JavascriptInterface methods to the script.
                    htmlWebView.addJavascriptInterface(AdadBannerAd.this);
                    addView(htmlWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // Scheduled jobs answer by local broadcast; the filter's only action is
                    // adContainerId, so each banner receives only intents sent with its own id.
                    broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (presenter != null) {
                                presenter.onReceiveMessage(intent);
                            }
                        }
                    };
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(adContainerId);
                    LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
                    // Starts the chain that ends in the first fetch; loaded is set only after
                    // every step above has run.
                    presenter.fetchJsClient(false);
                    loaded = true;
                }
            } else {
                AnLogger.error("ADAD_SDK_BANNER", "You just can create banner with one ad container token, this ad container token is already in use: " + adContainerToken);
            }
        } else {
            AnLogger.error("ADAD_SDK_BANNER", "Can't load banner ad, because adad sdk is not initialized");
        }
    }

    @Override
    public void show(Activity activity) {
        // Only a loaded banner that was hidden reacts to show.
        if (loaded && hided) {
            AnLogger.debug("ADAD_SDK_BANNER", "Banner show method called");
            visible = true;
            hided = false;
            // Without a positive refresh interval, show only resets the flags and leaves the
            // views' visibility unchanged.
            if (bannerAdModel != null && bannerAdModel.getRefreshInterval() > 0) {
                // lastShow was recorded at hide, so this difference is how long the banner spent
                // hidden.
                if ((System.currentTimeMillis() - lastShow) >= showHideInterval) {
                    AnLogger.debug("ADAD_SDK_BANNER", "Banner show interval is reached, banner will be stay hidden and a new fetch ad task scheduled immediately");
                    hideAd();
                    visible = false;
                    // A new ad is requested at once, and its content becomes visible only when the
                    // script reports it loaded.
                    presenter.fetchAd(requestEntity);
                } else {
                    AnLogger.debug("ADAD_SDK_BANNER", "Banner still can be visible, interval time is not reached. a new fetch ad task scheduled with interval");
                    showAd();
                    presenter.fetchAd(requestEntity, getRefreshInterval(), TimeUnit.SECONDS);
                }
            }
        }
    }

    @Override
    public void hide() {
        if (loaded && !hided) {
            AnLogger.debug("ADAD_SDK_BANNER", "Banner ad hide method called");
            // The hide time is recorded, and the presenter asked to hide the ad, only when the
            // model has a positive refresh interval, matching the check in show.
            if (bannerAdModel != null && bannerAdModel.getRefreshInterval() > 0) {
                lastShow = System.currentTimeMillis();
                AnLogger.debug("ADAD_SDK_BANNER", "Banner last show time is " + lastShow);
                AnLogger.debug("ADAD_SDK_BANNER", "Cancel fetchAd in Banner hide method");
                presenter.hideAd();
            }
            visible = false;
            hided = true;
        }
    }

    @Override
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void destroy() {
        // Only a banner that loaded holds its token; another banner with the same token never did.
        if (loaded) {
            ClientMetadata.getInstance().removeBannerAdContainerToken(adContainerToken);
        }
        adListener = null;
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
        if (htmlWebView != null) {
            removeView(htmlWebView);
            htmlWebView.destroy();
        }
        super.destroy();
        // Cleared after teardown so that a later attach runs load from the start.
        loaded = false;
        jsClientLoaded = false;
        AnLogger.debug("ADAD_SDK_BANNER", "Banner ad destroyed");
    }

    private void hideAd() {
        if (htmlWebView != null) {
            // A post happens only when the view is not already GONE; GONE is used for both the web
            // view and the banner so that the hidden banner takes no layout space.
            if (htmlWebView.getVisibility() == View.VISIBLE || htmlWebView.getVisibility() == View.INVISIBLE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        AnLogger.debug("ADAD_SDK_BANNER", "make htmlWebView invisible");
                        htmlWebView.setVisibility(View.GONE);
                    }
                });
            }
        }
        if (getVisibility() == View.VISIBLE || getVisibility() == View.INVISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    AnLogger.debug("ADAD_SDK_BANNER", "make banner invisible");
                    setVisibility(View.GONE);
                }
            });
        }
    }

    private void showAd() {
        if (htmlWebView != null) {
            // Mirrors hideAd: a visibility change is posted only when one of the views is not
            // already VISIBLE.
            if (!(htmlWebView.getVisibility() == VISIBLE)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        AnLogger.debug("ADAD_SDK_BANNER", "make htmlWebView visible");
                        htmlWebView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        if (getVisibility() != View.VISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    AnLogger.debug("ADAD_SDK_BANNER", "make banner visible");
                    setVisibility(VISIBLE);
                }
            });
        }
    }

    protected int getRefreshInterval() {
        // Falls back to the default constant when no model is present or the model's value is not
        // positive; for example, a model interval of 0 gives
        // DEFAULT_FETCH_BANNER_AD_RETRY_INTERVAL.
        return ((bannerAdModel != null && bannerAdModel.getRefreshInterval() > 0) ? bannerAdModel.getRefreshInterval() : Constant.DEFAULT_FETCH_BANNER_AD_RETRY_INTERVAL);
    }

    protected int getNoContentRefreshInterval() {
        // Same fallback rule as getRefreshInterval, applied to the no-content interval.
        return ((bannerAdModel != null && bannerAdModel.getNoContentRefreshInterval() > 0) ? bannerAdModel.getNoContentRefreshInterval() : Constant.DEFAULT_FETCH_BANNER_AD_NO_CONTENT_RETRY_INTERVAL);
    }

    protected int getErrorRefreshInterval() {
        // Same fallback rule as getRefreshInterval, applied to the error interval.
        return ((bannerAdModel != null && bannerAdModel.getErrorRefreshInterval() > 0) ? bannerAdModel.getErrorRefreshInterval() : Constant.DEFAULT_FETCH_BANNER_AD_ERROR_RETRY_INTERVAL);
    }

}
