package ir.talriza.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.VideoView;

import ir.talriza.core.Adad;
import ir.talriza.testing.RecordingListener;
import ir.talriza.testing.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdadVideoAdTest {

    private final RecordingListener listener = new RecordingListener();
    private ActivityController<AdadVideoAdActivity> adActivity;
    private VideoPlayer player;
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        mediaPlayer.setDataSource("video");
        mediaPlayer.prepare();
        Adad.initialize(RuntimeEnvironment.getApplication(), "app-token");
    }

    /** Shows the ready ad from a focused activity and builds the activity it starts. */
    private void show(java.util.function.Consumer<Activity> showCall) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        showCall.accept(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AdadVideoAdActivity.class.getName(), started.getComponent().getClassName());
        adActivity = Robolectric.buildActivity(AdadVideoAdActivity.class, started).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) adActivity.get().findViewById(android.R.id.content)).getChildAt(0);
        player = (VideoPlayer) root.getChildAt(0);
    }

    /** Plays the media player's part up to playback. */
    private void start() {
        // The prepared player's seek completes by itself (onSeekComplete).
        player.onPrepared(mediaPlayer);
        Sdk.waitFor("playback", () -> child(player, VideoView.class) != null && progressBars(false) > 0);
        VideoView videoView = child(player, VideoView.class);
        videoView.start();
    }

    /** The progress position passes the view offset (5 s). */
    private void passViewOffset() {
        child(player, VideoView.class).seekTo(6000);
    }

    /** The player's progress bars, or only its visible ones. */
    private int progressBars(boolean visibleOnly) {
        int count = 0;
        for (int i = 0; i < player.getChildCount(); i++) {
            View view = player.getChildAt(i);
            if (view instanceof ir.talriza.core.utils.VideoProgressBarWidget && (!visibleOnly || view.getVisibility() == View.VISIBLE)) {
                count++;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(parent.getChildAt(i)) && parent.getChildAt(i).getVisibility() != View.GONE) {
                return (T) parent.getChildAt(i);
            }
        }
        return null;
    }

    private ImageButton button(int drawable) {
        for (int i = 0; i < player.getChildCount(); i++) {
            View view = player.getChildAt(i);
            if (view instanceof ImageButton && view.getVisibility() == View.VISIBLE
                    && shadowOf(((ImageButton) view).getDrawable()).getCreatedFromResId() == drawable) {
                return (ImageButton) view;
            }
        }
        return null;
    }

    private static List<String> trackedEvents() {
        return Sdk.requests("/track/").stream().map(r -> r.optString("path").split("/")[2]).toList();
    }

    @Test
    public void rewardVideoPlaysThroughAndRewards() throws Exception {
        Adad.setTestMode(true);
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "reward-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        assertTrue(AdadVideoAd.isRewardVideoAdReady());
        assertEquals(1, Sdk.requests("/videos/301.mp4").size());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "video-temp-reward.mp4").isFile());

        show(AdadVideoAd::showRewardVideoAd);
        assertTrue(AdadVideoAd.isRewardVideoAdVisible());
        start();
        Sdk.waitFor("onVideoAdStart", () -> listener.calls.contains("onVideoAdStart"));
        adActivity.get().onBackPressed();
        assertFalse(adActivity.get().isFinishing());

        player.onCompletion(mediaPlayer);
        Sdk.waitFor("onVideoAdComplete", () -> listener.calls.contains("onVideoAdComplete") && trackedEvents().contains("complete"));
        button(R.drawable.ic_adad_clear_24px).performClick();
        Sdk.waitFor("onClosed", () -> listener.calls.contains("onClosed"));

        assertEquals(List.of("onLoaded", "onShowed", "onVideoAdStart", "onVideoAdComplete", "onClosed"), listener.calls.subList(0, 5));
        assertTrue(adActivity.get().isFinishing());
        assertFalse(AdadVideoAd.isRewardVideoAdVisible());
        Sdk.waitFor("the tracking requests", () -> trackedEvents().size() == 3);
        assertEquals(List.of("start", "complete", "skip"), trackedEvents());
        JSONObject body = new JSONObject(Sdk.requests("/track/start/").get(0).getString("body"));
        assertEquals("app-token", body.getString("appToken"));
        assertEquals("reward-token", body.getString("adContainerToken"));
        assertTrue(body.getBoolean("testMode"));
    }

    @Test
    public void playbackErrorIsReportedAndClosesThePlayer() {
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "reward-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        show(AdadVideoAd::showRewardVideoAd);

        player.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        Sdk.waitFor("onError", () -> listener.calls.contains("onError:" + MediaPlayer.MEDIA_ERROR_UNKNOWN));
        assertTrue(adActivity.get().isFinishing());
    }

    @Test
    public void closableVideoPausesReportsItsViewAndCloses() throws Exception {
        AdadVideoAd.prepareClosableVideoAd(RuntimeEnvironment.getApplication(), "closable-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        assertTrue(AdadVideoAd.isClosableVideoAdReady());

        show(AdadVideoAd::showClosableVideoAd);
        assertTrue(AdadVideoAd.isClosableVideoAdVisible());
        start();
        View banner = child(player, ir.talriza.banner.AdadBannerAd.class);
        assertNull(banner);
        button(R.drawable.ic_adad_pause_24px).performClick();
        assertNotNull(child(player, ir.talriza.banner.AdadBannerAd.class));
        button(R.drawable.ic_adad_play_arrow_24px).performClick();
        assertNull(child(player, ir.talriza.banner.AdadBannerAd.class));
        passViewOffset();
        Sdk.waitFor("the view request", () -> trackedEvents().contains("view"));
        player.onCompletion(mediaPlayer);
        Sdk.waitFor("the complete request", () -> trackedEvents().contains("complete"));
        button(R.drawable.ic_adad_clear_24px).performClick();
        Sdk.waitFor("onClosed", () -> listener.calls.contains("onClosed"));

        assertEquals(List.of("onLoaded", "onShowed", "onVideoAdStart", "onVideoAdComplete", "onClosed"), listener.calls.subList(0, 5));
        assertFalse(AdadVideoAd.isClosableVideoAdVisible());
        Sdk.waitFor("the tracking requests", () -> trackedEvents().size() == 4);
        assertEquals(List.of("start", "view", "complete", "skip"), trackedEvents());
    }

    @Test
    public void pausedClosableVideoKeepsOneProgressCheckWhenFocusReturns() {
        AdadVideoAd.prepareClosableVideoAd(RuntimeEnvironment.getApplication(), "closable-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        show(AdadVideoAd::showClosableVideoAd);
        start();
        button(R.drawable.ic_adad_pause_24px).performClick();
        child(player, VideoView.class).pause(); // the view's own player is the paused one

        player.onWindowFocusChanged(false);
        player.onWindowFocusChanged(true);
        player.onPrepared(mediaPlayer);

        Sdk.waitFor("the second progress bar", () -> progressBars(false) == 2);
        assertEquals(1, progressBars(true));
    }

    @Test
    public void playerClosedRightAfterTheSeekSetsNothingUp() {
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "reward-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        show(AdadVideoAd::showRewardVideoAd);
        player.onPrepared(mediaPlayer);
        Sdk.waitFor("onVideoAdStart", () -> listener.calls.contains("onVideoAdStart"));

        adActivity.pause().stop().destroy();
        Sdk.runFor(400);

        assertEquals(0, progressBars(false));
    }

    @Test
    public void videoWithoutListenerIsFetchedAgainAfterItsClose() {
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "reward-token");
        Sdk.waitFor("the video", AdadVideoAd::isRewardVideoAdReady);
        show(AdadVideoAd::showRewardVideoAd);
        start();
        player.onCompletion(mediaPlayer);
        button(R.drawable.ic_adad_clear_24px).performClick();

        Sdk.waitFor("the next fetch", () -> Sdk.requests("/AdServer/").size() == 2);
        assertFalse(AdadVideoAd.isRewardVideoAdVisible());
    }

    @Test
    public void videoUrlWithAQueryIsStoredUnderItsExtension() {
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "versioned-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));

        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "video-temp-reward.mp4").isFile());
    }

    @Test
    public void generalSkippableVideoCanBeSkippedAtTheViewOffset() {
        AdadVideoAd.prepareGeneralVideoAd(RuntimeEnvironment.getApplication(), "skippable-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        assertTrue(AdadVideoAd.isGeneralVideoAdReady());

        show(AdadVideoAd::showGeneralVideoAd);
        assertTrue(AdadVideoAd.isGeneralVideoAdVisible());
        // Muted before the video is prepared: the mute is applied once it plays.
        button(R.drawable.ic_adad_volume_up_24px).performClick();
        start();
        assertNotNull(button(R.drawable.ic_adad_volume_off_24px));
        assertEquals(0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
        assertNull(button(R.drawable.ic_adad_skip_next_24px));
        passViewOffset();
        Sdk.waitFor("the skip button", () -> button(R.drawable.ic_adad_skip_next_24px) != null);
        button(R.drawable.ic_adad_skip_next_24px).performClick();
        assertNotNull(child(player, ir.talriza.banner.AdadBannerAd.class));
        assertFalse(adActivity.get().isFinishing());
        button(R.drawable.ic_adad_clear_24px).performClick();
        Sdk.waitFor("onClosed", () -> listener.calls.contains("onClosed"));

        assertEquals(List.of("onLoaded", "onShowed", "onVideoAdStart", "onClosed"), listener.calls.subList(0, 4));
        assertTrue(adActivity.get().isFinishing());
        Sdk.waitFor("the tracking requests", () -> trackedEvents().size() == 3);
        assertEquals(List.of("start", "skip", "skip"), trackedEvents());
    }

    @Test
    public void sameVideoUrlReusesTheCachedFile() throws Exception {
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "reward-token", listener);
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        AdadVideoAd.destroy();
        Sdk.clearRequests();

        RecordingListener second = new RecordingListener();
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "reward-token", second);
        Sdk.waitFor("onLoaded", () -> second.calls.contains("onLoaded"));

        assertEquals(1, Sdk.requests("/AdServer/").size());
        assertTrue(Sdk.requests("/videos/").isEmpty());
    }

    @Test
    public void wrongAdTypeIsRefusedAndFetchedAgainLater() {
        AdadVideoAd.prepareRewardVideoAd(RuntimeEnvironment.getApplication(), "closable-token", listener);

        Sdk.waitFor("the refetch", () -> Sdk.requests("/AdServer/").size() == 1 && Sdk.pendingJobs("j_t_v_a_r") == 1);
        assertTrue(Sdk.requests("/videos/").isEmpty());
        assertTrue(listener.calls.isEmpty());
    }
}
