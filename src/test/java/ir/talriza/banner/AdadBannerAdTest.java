/*
 * Drives a banner view through fetch, display, view and click tracking, and its failure paths.
 * attachBanner builds the view from an attribute set carrying the container token, registers the
 * shared RecordingListener and attaches the view to a fresh FrameLayout content root. finishPage
 * waits until the WebView has both loaded the JS client page and received a client, then fires
 * onPageFinished itself, which lets the banner push its content. Tests then inspect the WebView
 * shadow, the listener's calls, started intents, recorded requests and the scheduler's pending
 * jobs.
 */
package ir.talriza.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ir.talriza.core.Adad;
import ir.talriza.core.DataAccessImpl;
import ir.talriza.testing.RecordingListener;
import ir.talriza.testing.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdadBannerAdTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty call list.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        Adad.initialize(RuntimeEnvironment.getApplication(), "app-token");
        // setup() brings the activity to the resumed state, so content views can be attached to
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AdadBannerAd attachBanner(String containerToken) {
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.token, containerToken).build();
        AdadBannerAd banner = new AdadBannerAd(activity, attributes);
        banner.setAdListener(listener);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return banner;
    }

    /** Plays the WebView's part: the JS client page has finished loading. */
    private static ShadowWebView finishPage(AdadBannerAd banner) {
        // The banner's WebView is its first child; the cast fails if the banner has not created
        // one.
        WebView webView = (WebView) banner.getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        // Both conditions are required: onPageFinished can only be fired through a registered
        // client, and firing it before the page is loaded would prove nothing.
        Sdk.waitFor("the JS client page", () -> shadow.getLastLoadDataWithBaseURL() != null && shadow.getWebViewClient() != null);
        shadow.getWebViewClient().onPageFinished(webView, "about:blank");
        return shadow;
    }

    @Test
    public void bannerLoadsShowsAndReportsViewAndClick() throws Exception {
        AdadBannerAd banner = attachBanner("banner-token");
        ShadowWebView webView = finishPage(banner);

        // The key d_a_j_c in the SDK's data store must hold a value once the page has loaded.
        assertNotNull(DataAccessImpl.getInstance().getString(activity, "d_a_j_c", null));
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("showContainerByType"));
        assertEquals("https://ads.example/client/js/", webView.getLastLoadDataWithBaseURL().baseUrl);
        Sdk.waitFor("the banner content", () -> "javascript:showContainerByType('Ad 101')".equals(webView.getLastLoadedUrl()));
        // The width is 320 dp converted to pixels with rounding: at density 1.0, (int)(320 * 1.0 +
        // 0.5) = 320; at density 1.5 it would be 480.
        assertEquals((int) (320 * activity.getResources().getDisplayMetrics().density + 0.5f), banner.getLayoutParams().width);

        // The JS callbacks are called directly, in the order the page would call them; the
        // listener list below is compared exactly, so that order matters.
        banner.onJsClientAdLoaded();
        banner.onJsClientAdClicked("Ad 101");

        // A click reaches the listener as action type 1.
        assertEquals(List.of("onLoaded", "onActionOccurred:1"), listener.calls);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://adserver.example/landing/101", opened.getDataString());
        // Expects one view request and one click request, both under /track/, and each must carry
        // both tokens.
        Sdk.waitFor("the view and click requests", () -> Sdk.requests("/track/").size() == 2);
        for (JSONObject request : Sdk.requests("/track/")) {
            JSONObject body = new JSONObject(request.getString("body"));
            assertEquals("app-token", body.getString("appToken"));
            assertEquals("banner-token", body.getString("adContainerToken"));
        }
        // The click body's extras field carries the same string that was passed to
        // onJsClientAdClicked.
        assertEquals("Ad 101", new JSONObject(Sdk.requests("/track/click/101").get(0).getString("body")).getString("extras"));
        assertEquals(1, Sdk.requests("/track/view/101").size());
    }

    @Test
    public void unknownContainerHidesTheBannerAndSchedulesTheNextFetch() throws Exception {
        AdadBannerAd banner = attachBanner("unknown-token");
        finishPage(banner);

        Sdk.waitFor("the impression request", () -> Sdk.requests("/AdServer/").size() == 1);
        // pendingFetches counts unfinished jobs under j_t_b_a plus the container id, so a count of
        // 1 means the next fetch is queued but has not run yet.
        Sdk.waitFor("the next fetch", () -> pendingFetches(banner) == 1);
        // 200 ms more of looper time lets any posted visibility change take effect, and lets any
        // stray callback show up, before the checks.
        Sdk.runFor(200);
        assertEquals(android.view.View.GONE, banner.getVisibility());
        assertTrue(listener.calls.isEmpty());
    }

    @Test
    public void errorAnswerReachesOnError() throws Exception {
        // The SDK is reset again so it can be re-initialized with an empty app token; the server
        // answers that with 400, which reaches the listener as onError:400.
        Sdk.reset();
        Adad.initialize(RuntimeEnvironment.getApplication(), "");
        AdadBannerAd banner = attachBanner("banner-token");
        finishPage(banner);

        Sdk.waitFor("onError", () -> listener.calls.contains("onError:400"));
        // A failed fetch still leaves exactly one later fetch queued.
        assertEquals(1, pendingFetches(banner));
    }

    @Test
    public void secondBannerWithTheSameTokenDoesNotLoad() {
        AdadBannerAd first = attachBanner("banner-token");
        // This banner is built without attributes, so its token is set through the setter before
        // it is attached.
        AdadBannerAd second = new AdadBannerAd(activity);
        second.setAdContainerToken("banner-token");
        ((FrameLayout) first.getParent()).addView(second);

        // Only the first banner created a WebView; the second, which shares its token, stays
        // empty.
        assertEquals(1, first.getChildCount());
        assertEquals(0, second.getChildCount());
    }

    /**
     * Uses the same tag form, j_t_b_a followed by the banner's container id, that the other tests
     * in this class wait on.
     */
    private static long pendingFetches(AdadBannerAd banner) {
        return Sdk.pendingJobs("j_t_b_a" + banner.getAdContainerId());
    }
}
