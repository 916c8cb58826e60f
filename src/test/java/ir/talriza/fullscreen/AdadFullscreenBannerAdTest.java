/*
 * Exercises the static fullscreen banner API. prepare fetches an ad in the background and reports
 * onLoaded; show starts AdadFullscreenBannerAdActivity from a focused host; closing that activity
 * reports onClosed and triggers a second fetch. Robolectric only records started intents, so the
 * tests build the ad activity themselves from the recorded intent and drive its embedded banner's
 * WebView as the banner tests do. Failure paths cover a container that answers with the wrong ad
 * type and prepare called before initialize.
 */
package ir.talriza.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import ir.talriza.banner.AdadBannerAd;
import ir.talriza.core.Adad;
import ir.talriza.testing.RecordingListener;
import ir.talriza.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdadFullscreenBannerAdTest {

    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        // setUp does not initialize the SDK, so the last test can call prepare on an uninitialized
        // SDK.
        Sdk.reset();
    }

    @Test
    public void preparedAdShowsAndReportsItsClose() throws Exception {
        Adad.initialize(RuntimeEnvironment.getApplication(), "app-token");
        AdadFullscreenBannerAd.prepare(RuntimeEnvironment.getApplication(), "fullscreen-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        assertTrue(AdadFullscreenBannerAd.isReady());

        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        AdadFullscreenBannerAd.show(host);
        // show only records the intent here; the intent is read back to check its target activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AdadFullscreenBannerAdActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(AdadFullscreenBannerAd.isVisible());

        // The activity is built from the recorded intent, so it receives the same extras that show
        // put in.
        Activity adActivity = Robolectric.buildActivity(AdadFullscreenBannerAdActivity.class, started).setup().get();
        // The activity's root layout is the first child of the content frame, and the banner is
        // that layout's first child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) adActivity.findViewById(android.R.id.content)).getChildAt(0);
        AdadBannerAd banner = (AdadBannerAd) layout.getChildAt(0);
        WebView webView = (WebView) banner.getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        Sdk.waitFor("the JS client page", () -> shadowWebView.getWebViewClient() != null);
        shadowWebView.getWebViewClient().onPageFinished(webView, "about:blank");
        Sdk.waitFor("the banner content", () -> "javascript:showContainerByType('Ad 201')".equals(shadowWebView.getLastLoadedUrl()));
        banner.onJsClientAdLoaded();
        // Reporting the JS load makes the banner send its view request for ad 201.
        Sdk.waitFor("the view request", () -> Sdk.requests("/track/view/201").size() == 1);

        // A back press closes the ad: onClosed fires, the visible flag clears and the activity
        // finishes.
        adActivity.onBackPressed();
        Sdk.waitFor("onClosed", () -> listener.calls.contains("onClosed"));

        // Only the first three calls are compared; calls that come later, such as those from the
        // next fetch, are not checked.
        assertEquals(List.of("onLoaded", "onShowed", "onClosed"), listener.calls.subList(0, 3));
        assertFalse(AdadFullscreenBannerAd.isVisible());
        assertTrue(adActivity.isFinishing());
        // Two /AdServer/ requests mean the original fetch plus the one made after the close.
        Sdk.waitFor("the next fetch", () -> Sdk.requests("/AdServer/").size() == 2);
    }

    @Test
    public void adWithoutListenerIsFetchedAgainAfterItsClose() {
        Adad.initialize(RuntimeEnvironment.getApplication(), "app-token");
        // This overload takes no listener, and the close must still trigger a new fetch.
        AdadFullscreenBannerAd.prepare(RuntimeEnvironment.getApplication(), "fullscreen-token");
        Sdk.waitFor("the ad", AdadFullscreenBannerAd::isReady);
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        AdadFullscreenBannerAd.show(host);

        Robolectric.buildActivity(AdadFullscreenBannerAdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().onBackPressed();

        Sdk.waitFor("the next fetch", () -> Sdk.requests("/AdServer/").size() == 2);
        assertFalse(AdadFullscreenBannerAd.isVisible());
    }

    @Test
    public void wrongAdTypeIsRefusedAndFetchedAgainLater() {
        Adad.initialize(RuntimeEnvironment.getApplication(), "app-token");
        AdadFullscreenBannerAd.prepare(RuntimeEnvironment.getApplication(), "wrong-type-token", listener);

        // One request went out and was refused for its type, and one job under j_t_f_a is waiting
        // to fetch again; the listener hears nothing.
        Sdk.waitFor("the refetch", () -> Sdk.requests("/AdServer/").size() == 1 && Sdk.pendingJobs("j_t_f_a") == 1);
        assertTrue(listener.calls.isEmpty());
    }

    @Test
    public void prepareBeforeInitializeDoesNothing() {
        AdadFullscreenBannerAd.prepare(RuntimeEnvironment.getApplication(), "fullscreen-token", listener);

        // Letting 300 ms pass shows that no request was ever sent, not merely that it had not yet
        // arrived.
        Sdk.runFor(300);
        assertFalse(AdadFullscreenBannerAd.isReady());
        assertTrue(Sdk.requests().isEmpty());
    }
}
