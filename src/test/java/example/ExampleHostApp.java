package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import ir.talriza.ad.AdadAdListener;
import ir.talriza.banner.AdadBannerAd;
import ir.talriza.core.Adad;
import ir.talriza.fullscreen.AdadFullscreenBannerAd;
import ir.talriza.fullscreen.AdadFullscreenBannerAdActivity;
import ir.talriza.testing.Sdk;
import ir.talriza.unity.AdadUnityPlugin;
import ir.talriza.video.AdadVideoAd;
import ir.talriza.video.AdadVideoAdActivity;
import ir.talriza.video.AdadVideoAdListener;
import ir.talriza.video.VideoPlayer;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The example: a host app that uses the SDK as an app does, and a few lines that play a Unity
 * game's part, run under Robolectric against the ad-server stand-in. The example itself plays only
 * what the host would: the WebView's page-finished and the JS client's bridge calls (Robolectric
 * runs no JavaScript), and the media player's prepared and completion callbacks (it plays no
 * video). Run it with: mvn test -Dtest=ExampleHostApp
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExampleHostApp {

    /** The host app's screen: it sets the SDK up and asks for its ads. */
    public static class HostActivity extends Activity {
        AdadBannerAd banner;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // initialize and setTestMode come before any ad is created or prepared.
            Adad.initialize(this, "app-token");
            Adad.setTestMode(true);
            banner = new AdadBannerAd(this);
            banner.setAdContainerToken("banner-token");
            banner.setAdListener(new PrintingListener("banner"));
            LinearLayout layout = new LinearLayout(this);
            layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(layout);
            // Both calls only start preparing; the test later waits on isReady and
            // isRewardVideoAdReady before showing anything.
            AdadFullscreenBannerAd.prepare(this, "fullscreen-token", new PrintingListener("fullscreen"));
            AdadVideoAd.prepareRewardVideoAd(this, "reward-token", new PrintingListener("reward video"));
        }
    }

    /**
     * Count of records already printed; printStandIn advances it, and each test sets it back to 0
     * right after Sdk.reset.
     */
    private static int printedRequests;

    @Test
    public void a_hostApp() throws Exception {
        Sdk.reset();
        printedRequests = 0;
        // setup runs the create, start and resume steps, so onCreate has already built the ads;
        // windowFocusChanged(true) then gives the window focus.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().windowFocusChanged(true).get();

        System.out.println("--- banner");
        playPage(host.banner);
        host.banner.onJsClientAdLoaded();
        // Reports a click as the JS client would; the following printStandIn waits for at least
        // three new records.
        host.banner.onJsClientAdClicked("Ad 101");
        printStandIn(3);

        System.out.println("--- fullscreen banner");
        Sdk.waitFor("the fullscreen ad", AdadFullscreenBannerAd::isReady);
        AdadFullscreenBannerAd.show(host);
        // show only starts an activity; Robolectric records the Intent, and building an activity
        // from that Intent runs the fullscreen screen.
        Activity fullscreen = Robolectric.buildActivity(AdadFullscreenBannerAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Expects the fullscreen activity's content to be a group whose first child is the banner;
        // the cast fails otherwise.
        AdadBannerAd fullscreenBanner = (AdadBannerAd) ((ViewGroup) content(fullscreen)).getChildAt(0);
        playPage(fullscreenBanner);
        fullscreenBanner.onJsClientAdLoaded();
        fullscreen.onBackPressed();
        printStandIn(2);

        System.out.println("--- reward video");
        Sdk.waitFor("the reward video", AdadVideoAd::isRewardVideoAdReady);
        AdadVideoAd.showRewardVideoAd(host);
        Intent videoIntent = shadowOf(host).getNextStartedActivity();
        Activity videoActivity = Robolectric.buildActivity(AdadVideoAdActivity.class, videoIntent).setup().get();
        VideoPlayer player = (VideoPlayer) ((ViewGroup) content(videoActivity)).getChildAt(0);
        MediaPlayer mediaPlayer = preparedMediaPlayer();
        // onPrepared is called by hand with a prepared player, since no real video plays; the test
        // then waits for exactly one start request.
        player.onPrepared(mediaPlayer);
        Sdk.waitFor("playback", () -> Sdk.requests("/track/start/").size() == 1);
        Sdk.runFor(300);
        // Reporting completion with the same player ends playback, and the test waits for exactly
        // one complete request.
        player.onCompletion(mediaPlayer);
        Sdk.waitFor("the complete request", () -> Sdk.requests("/track/complete/").size() == 1);
        // 0 prints whatever has arrived without requiring a count, since the waits above already
        // cover the tracking requests.
        printStandIn(0);
    }

    @Test
    public void b_unityGame() throws Exception {
        Sdk.reset();
        printedRequests = 0;
        System.out.println("--- Unity game");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdadUnityPlugin.initializeAdad(game, "app-token");
        // The plugin, not the activity, adds the banner: the content view is expected to hold a
        // group whose first child is the banner.
        AdadUnityPlugin.createBannerAds(game, "banner-token", "center", "bottom", new PrintingListener("unity banner"));
        ViewGroup overlay = (ViewGroup) content(game);
        AdadBannerAd banner = (AdadBannerAd) overlay.getChildAt(0);
        playPage(banner);
        banner.onJsClientAdLoaded();
        AdadUnityPlugin.prepareRewardVideoAd(game, "reward-token", new PrintingListener("unity reward video"));
        Sdk.waitFor("the reward video", AdadUnityPlugin::isRewardVideoAdReady);
        System.out.println("unity: isRewardVideoAdReady = " + AdadUnityPlugin.isRewardVideoAdReady());
        printStandIn(0);
    }

    private static View content(Activity activity) {
        // Returns the first child of the activity's content frame, which is the root the activity
        // or the plugin set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The WebView's part: the JS client page loads, then the ad's content is injected. */
    private static void playPage(AdadBannerAd banner) {
        WebView webView = (WebView) banner.getChildAt(0);
        // Waits until the banner has set a WebViewClient, since there is nothing to call before
        // that.
        Sdk.waitFor("the JS client", () -> shadowOf(webView).getWebViewClient() != null);
        // Robolectric loads no page, so onPageFinished is called by hand; the URL passed here is
        // not checked by the test.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // The content counts as injected once the last loaded URL starts with javascript:;
        // String.valueOf turns a null URL into "null" so startsWith cannot throw.
        Sdk.waitFor("the ad content", () -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:"));
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
    }

    private static MediaPlayer preparedMediaPlayer() throws Exception {
        // Registers a 30000 ms duration with no preparation delay for the data source "video", so
        // prepare succeeds on the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource("video");
        mediaPlayer.prepare();
        return mediaPlayer;
    }

    /** Prints what the stand-in received since the last call, once it holds at least that many more. */
    private static void printStandIn(int atLeast) {
        // Waits until at least atLeast records have arrived past the cursor: with printedRequests
        // at 3 and atLeast 2, it waits for 5.
        Sdk.waitFor("the stand-in's records", () -> Sdk.requests().size() >= printedRequests + atLeast);
        Sdk.runFor(300);
        List<JSONObject> requests = Sdk.requests();
        // Only records after the cursor are printed, and the cursor then moves to the end, so each
        // record prints once per test.
        for (JSONObject request : requests.subList(printedRequests, requests.size())) {
            System.out.println("stand-in received: " + request.optString("method") + " " + request.optString("host")
                    + request.optString("path") + " " + request.optString("body"));
        }
        printedRequests = requests.size();
    }

    /**
     * Implements the video listener so one class can serve banner, fullscreen and video ads alike;
     * each callback prints the ad's label and the callback's name.
     */
    private static class PrintingListener implements AdadVideoAdListener {
        private final String ad;

        PrintingListener(String ad) {
            this.ad = ad;
        }

        private void print(String callback) {
            System.out.println(ad + ": " + callback);
        }

        @Override
        public void onLoaded() {
            print("onLoaded");
        }

        @Override
        public void onShowed() {
            print("onShowed");
        }

        @Override
        public void onActionOccurred(int actionType) {
            print("onActionOccurred(" + actionType + ")");
        }

        @Override
        public void onError(int code, String message) {
            print("onError(" + code + ", " + message + ")");
        }

        @Override
        public void onClosed() {
            print("onClosed");
        }

        @Override
        public void onVideoAdStart() {
            print("onVideoAdStart");
        }

        @Override
        public void onVideoAdComplete() {
            print("onVideoAdComplete");
        }
    }
}
