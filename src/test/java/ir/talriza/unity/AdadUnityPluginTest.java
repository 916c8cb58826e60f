/*
 * Checks the game-engine plugin's entry points: initializing the SDK through the plugin, placing a
 * banner in an overlay above the activity's content with gravity taken from side names, and
 * preparing a reward video. It also checks that a banner in an app initialized through Adad
 * directly is not flagged as Unity.
 */
package ir.talriza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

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

@RunWith(RobolectricTestRunner.class)
public class AdadUnityPluginTest {

    private Activity game;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gameInitializesShowsABannerAndPreparesARewardVideo() {
        AdadUnityPlugin.initializeAdad(game, "app-token");
        AdadUnityPlugin.createBannerAds(game, "banner-token", "right", "top", new RecordingListener());

        ViewGroup content = game.findViewById(android.R.id.content);
        // The plugin's overlay is the last child added to the content frame, and the banner is its
        // first child.
        FrameLayout overlay = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        AdadBannerAd banner = (AdadBannerAd) overlay.getChildAt(0);
        // The names right and top become Gravity.RIGHT | Gravity.TOP on the banner's layout
        // params.
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Banners created after the plugin's initializeAdad report isUnitySdk as true.
        assertTrue(banner.isUnitySdk());
        WebView webView = (WebView) banner.getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        Sdk.waitFor("the JS client page", () -> shadowWebView.getWebViewClient() != null);
        // As in the banner tests, the page load is reported by hand before the banner content is
        // expected.
        shadowWebView.getWebViewClient().onPageFinished(webView, "about:blank");
        Sdk.waitFor("the banner content", () -> "javascript:showContainerByType('Ad 101')".equals(shadowWebView.getLastLoadedUrl()));

        AdadUnityPlugin.prepareRewardVideoAd(game, "reward-token", new RecordingListener());
        // The test passes once the plugin reports the reward video as ready.
        Sdk.waitFor("the reward video", AdadUnityPlugin::isRewardVideoAdReady);
    }

    @Test
    public void appInitializedDirectlyIsNotUnity() {
        Adad.initialize(RuntimeEnvironment.getApplication(), "app-token");

        assertFalse(new AdadBannerAd(game).isUnitySdk());
    }
}
