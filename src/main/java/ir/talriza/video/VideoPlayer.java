/*
 * Full-screen video ad player view that plays a local video file and, after playback ends or is
 * skipped, shows a companion banner ad on top of it. On attach it builds the banner (hidden), the
 * video view and the buttons that fit the ad type, then prepares playback. The chain onPrepared,
 * seekTo, onSeekComplete and a 200 ms delayed task starts the video, the progress widget and its
 * polling runnable. Playback position and the video view live in static fields, so they survive
 * focus loss but are shared by every instance. Events go out through the presenter, and the host
 * activity is finished on close, banner action or playback error.
 */
package ir.talriza.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdType;
import ir.talriza.ad.AdadAdListener;
import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.banner.AdadBannerAd;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.core.AdadException;
import ir.talriza.core.LocalBroadcastManagerMessageSenderImpl;
import ir.talriza.core.Utility;
import ir.talriza.core.Views;
import ir.talriza.core.scheduler.ExecutorScheduler;
import ir.talriza.core.utils.Dips;
import ir.talriza.core.utils.VideoProgressBarWidget;
import ir.talriza.core.utils.VideoViewProgressRunnable;
import ir.talriza.core.utils.VideoViewProgressViewPositionListener;
import ir.talriza.video.model.VideoPlayerModel;

import java.util.Objects;

public class VideoPlayer extends RelativeLayout implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        VideoViewProgressViewPositionListener, VideoPlayerView {

    /**
     * Polling delay in milliseconds that the no-argument startRunnables passes to startRepeating.
     * onSeekComplete bypasses it with 0.
     */
    private static final long VIDEO_PROGRESS_TIMER_CHECKER_DELAY = 50;

    private AdadBannerAd bannerView;
    private VideoProgressBarWidget progressBarWidget;
    /**
     * Static, so one VideoView reference is shared by all VideoPlayer instances. destroyVideo
     * nulls it for every instance, and the delayed task in onSeekComplete checks for that null.
     */
    protected static VideoView videoView;
    private ImageButton closeButton;
    private ImageButton volumeButton;
    protected ImageButton playbackToggleButton;
    protected ImageButton skipButton;
    protected MediaPlayer mediaPlayer;
    /**
     * Ids come from Utility.generateUniqueId per instance. The progress widget uses videoViewId to
     * align itself to the bottom of the video.
     */
    protected final int bannerViewId = Utility.generateUniqueId();
    protected final int videoViewId = Utility.generateUniqueId();
    protected final int closeButtonId = Utility.generateUniqueId();
    protected final int volumeButtonId = Utility.generateUniqueId();
    protected final int playBackButtonId = Utility.generateUniqueId();
    protected final int skipButtonId = Utility.generateUniqueId();
    /**
     * True while the user has paused a closable video. onSeekComplete then does not restart
     * playback, and the banner's onClosed resets it.
     */
    protected boolean playbackToggle;
    private VideoViewProgressRunnable mProgressCheckerRunnable;
    /**
     * True means muted. The flag is kept across re-preparation and reapplied in onSeekComplete,
     * because a newly prepared MediaPlayer does not carry the old volume.
     */
    private boolean volumeToggle;

    /**
     * Set by completion or skip. It stops onWindowFocusChanged from preparing the video again
     * after destroyVideo has nulled videoView, and it decides whether closing the banner resumes
     * playback or finishes.
     */
    public boolean videoCompleted = false;

    /**
     * Locked for skippable and reward videos from attach until completion or skip, and exposed
     * through isBackPressLocked.
     */
    private boolean backButtonLock = false;

    /**
     * Milliseconds to seek to on the next onPrepared. It is saved on focus loss and on pause, and
     * reset to 0 on completion, skip and detach. Being static, it outlives this instance until
     * detach.
     */
    private static int videoLastPosition = 0;
    private VideoPlayerPresenter presenter;
    private VideoPlayerModel videoPlayerModel;
    /**
     * Guards the start events in onSeekComplete so they are sent once per instance, even though
     * every re-preparation seeks again. Detach does not reset it.
     */
    private boolean videoStarted = false;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be called before the view is attached. onAttachedToWindow and nearly every callback
     * read the model without a null check.
     */
    public void setVideoPlayerModel(VideoPlayerModel videoPlayerModel) {
        this.videoPlayerModel = videoPlayerModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The presenter is created only here, so any callback that reaches the presenter before
        // attach would find it null.
        presenter = new VideoPlayerPresenterImpl(
                this,
                ExecutorScheduler.getInstance(getContext().getApplicationContext()),
                new LocalBroadcastManagerMessageSenderImpl(LocalBroadcastManager.getInstance(getContext()))
        );

        // black background behind the player
        Objects.requireNonNull(Views.getRootViewFromActivity(getContext())).setBackgroundColor(getContext().getResources().getColor(android.R.color.black));

        // The banner is added before the video view, so the video is drawn above it. showBanner
        // later calls bringToFront to put the banner on top.
        addBannerView(getContext());
        addVideoView(getContext());

        // The type checks run in a fixed order: closable, then skippable, then reward. A model
        // that reports more than one type takes the first match. A model with none of the three
        // throws here, before any playback starts.
        if (videoPlayerModel.isVideoClosable()) {
            addVideoCloseButton(getContext());
            addVideoPlayBackToggleButton(getContext());
        } else if (videoPlayerModel.isVideoSkippable()) {
            addVolumeButton(getContext());
            lockBackButton();
        } else if (videoPlayerModel.isVideoReward()) {
            addVolumeButton(getContext());
            lockBackButton();
        } else {
            throw new AdadException("Wrong video type, can't create video player");
        }

        // Preparation is asynchronous, and playback begins only through onPrepared and
        // onSeekComplete.
        prepareVideoToShow();

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On focus gain the system UI is hidden again and, unless the video has finished or been
        // skipped, the path is set again. This restarts preparation, which seeks back to
        // videoLastPosition.
        if (hasWindowFocus) {
            Views.hideSystemUI(this.getActivity());
            if (!videoCompleted) {
                prepareVideoToShow();
            }
        } else if (videoView != null && videoView.isPlaying()) {
            // stopRunnables needs mProgressCheckerRunnable, which exists here because a playing
            // video has already passed through onSeekComplete.
            stopRunnables();
            // The position is read before stopPlayback, so a later re-preparation resumes from the
            // same point, for example 12000 ms.
            videoLastPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            destroyVideoProgressBar();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Every destroy step checks for null first, so teardown also works after completion or
        // skip has already cleared some views. Clearing the static flag and position stops them
        // from carrying into the next player.
        destroyVideoProgressBar();
        destroyCloseButton();
        destroyVolumeButton();
        destroyVideo();
        videoCompleted = false;
        videoLastPosition = 0;

        // Only the button that belongs to this type is destroyed here. The reward branch has no
        // type-specific button, and an unknown type throws before the super call runs.
        if (videoPlayerModel.isVideoClosable()) {
            destroyPlaybackTogglebutton();
        } else if (videoPlayerModel.isVideoSkippable()) {
            destroySkipButton();
        } else if (videoPlayerModel.isVideoReward()) {
        } else {
            throw new AdadException("Wrong video type, can't destroy video player");
        }

        super.onDetachedFromWindow();
    }

    public boolean isBackPressLocked() {
        return this.backButtonLock;
    }

    protected void prepareVideoToShow() {

        // The video view gets focus, and this view is registered as the prepared, completion and
        // error listener before the path is set. Setting the path starts preparation, and
        // onPrepared fires after these listeners are in place.
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoPath(videoPlayerModel.getVideoFilePath());

    }

    /**
     * Throws on a null video view; the delayed setup in onSeekComplete returns before that.
     */
    protected void addVideoProgressBar() {

        if (VideoPlayer.videoView == null) {
            throw new AdadException("videoView must not be null");
        }

        // The runnable posts through a handler on the main looper, because it reads the VideoView
        // and updates the widget, and both belong to the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // This uses the progressBarWidget that addVideoProgressWidget has just created, so that
        // method must run first. This view is passed as the listener for onViewPositionReached.
        mProgressCheckerRunnable = new VideoViewProgressRunnable(
                mainHandler,
                progressBarWidget,
                videoView,
                this);

        // For closable and skippable videos the offset from the model is multiplied by 1000 to
        // match the millisecond duration. An offset of 5 with a 30000 ms video calibrates to 5000
        // out of 30000. Reward videos use 0.
        if ((videoPlayerModel.isVideoClosable()) || (videoPlayerModel.isVideoSkippable())) {
            progressBarWidget.calibrateAndMakeVisible(
                    videoView.getDuration(),
                    videoPlayerModel.getVideoAdModel().getVideoModel().getVideoViewOffset() * 1000);
        } else {
            progressBarWidget.calibrateAndMakeVisible(videoView.getDuration(), 0);
        }

        // The bar is filled to the current position at once, so after a resume from 12000 ms it
        // does not start empty.
        progressBarWidget.updateProgress(videoView.getCurrentPosition());

    }

    /**
     * Only onViewPositionReached adds the skip button. It sits top-right, where no other button is
     * placed for skippable videos.
     */
    protected void addSkipButton(final Context context) {

        this.skipButton = new ImageButton(context);
        this.skipButton.setId(skipButtonId);
        this.skipButton.setBackgroundColor(Color.LTGRAY);
        this.skipButton.getBackground().setAlpha(85);
        this.skipButton.setImageResource(R.drawable.ic_adad_skip_next_24px);

        this.skipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A skip ends the video the same way completion does: the close button and banner
                // appear, the position resets, the video counts as completed, and back is
                // unlocked. The video and its controls are then torn down. No completion events
                // are sent on this path.
                addVideoCloseButton(context);
                VideoPlayer.this.showBanner();
                videoLastPosition = 0;
                videoCompleted = true;
                unlockBackButton();

                destroyVideo();
                destroyVolumeButton();
                destroyVideoProgressBar();
                destroySkipButton();

            }
        });

        this.skipButton.setOnLongClickListener(null);
        this.skipButton.setVisibility(View.VISIBLE);

        final int defaultMargin = 10;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30), Utility.pixelToDpConverter(context, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        this.skipButton.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);

        VideoPlayer.this.addView(this.skipButton, params);
        this.skipButton.bringToFront();
    }

    /**
     * The top-left mute toggle used by skippable and reward videos. Its icon and volumeToggle
     * always change together.
     */
    protected void addVolumeButton(final Context context) {

        volumeButton = new ImageButton(context);
        volumeButton.setId(volumeButtonId);
        volumeButton.setBackgroundColor(Color.LTGRAY);
        volumeButton.getBackground().setAlpha(85);
        volumeButton.setImageResource(R.drawable.ic_adad_volume_up_24px);

        volumeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // volumeToggle true means muted. Before onPrepared sets mediaPlayer only the state
                // changes; onSeekComplete applies it.
                if (!volumeToggle) {
                    volumeButton.setImageResource(R.drawable.ic_adad_volume_off_24px);
                    if (mediaPlayer != null) mediaPlayer.setVolume(0, 0);
                    volumeToggle = true;
                    AnLogger.debug("ADAD_SDK", "Video muted");
                } else {
                    volumeButton.setImageResource(R.drawable.ic_adad_volume_up_24px);
                    if (mediaPlayer != null) mediaPlayer.setVolume(1, 1);
                    volumeToggle = false;
                    AnLogger.debug("ADAD_SDK", "Video unmuted");
                }
            }
        });

        volumeButton.setOnLongClickListener(null);
        volumeButton.setVisibility(View.VISIBLE);

        final int defaultMargin = 10;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30), Utility.pixelToDpConverter(context, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        volumeButton.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        VideoPlayer.this.addView(this.volumeButton, params);
        volumeButton.bringToFront();
    }

    protected void addVideoCloseButton(final Context context) {

        // This method is called on attach for closable videos, and again after completion or skip
        // for the other types. Each call replaces the closeButton reference with a new button.
        closeButton = new ImageButton(context);
        closeButton.setId(closeButtonId);
        closeButton.setBackgroundColor(Color.LTGRAY);
        closeButton.getBackground().setAlpha(85);
        closeButton.setImageResource(R.drawable.ic_adad_clear_24px);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - Closed");
                // A close sends both the banner-closed message and the skip-action request before
                // finishing. Both are sent whether the video has ended or not.
                presenter.sendBannerAdClosed(videoPlayerModel.getMessageReceiverId());
                presenter.sendVideoSkipAction(
                        videoPlayerModel.getVideoAdModel().getVideoModel().getVideoSkipUrl(),
                        RequestEntity.generate(
                                getContext(),
                                videoPlayerModel.getAppToken(),
                                videoPlayerModel.getAdContainerToken(),
                                videoPlayerModel.getAdContainerType(),
                                videoPlayerModel.isTestMode(),
                                null));
                finish();
            }

        });

        closeButton.setOnLongClickListener(null);
        closeButton.setVisibility(View.VISIBLE);

        final int defaultMargin = 10;
        // No alignment rule is set, so the button sits in the top-left corner. The volume button
        // uses the same corner but is always destroyed before this button is added for those
        // types.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30), Utility.pixelToDpConverter(context, 30));
        params.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        closeButton.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        VideoPlayer.this.addView(this.closeButton, params);
        closeButton.bringToFront();
    }

    protected void addVideoPlayBackToggleButton(final Context context) {
        playbackToggleButton = new ImageButton(context);
        playbackToggleButton.setId(playBackButtonId);
        playbackToggleButton.setBackgroundColor(Color.LTGRAY);
        playbackToggleButton.getBackground().setAlpha(85);
        playbackToggleButton.setImageResource(R.drawable.ic_adad_pause_24px);

        playbackToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playbackToggle false means playing. Pausing shows the banner over the video and
                // saves the position. Resuming hides the banner. Each branch acts only if the
                // player's actual state matches, so a click before onPrepared does nothing.
                if (!playbackToggle) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playbackToggleButton.setImageResource(R.drawable.ic_adad_play_arrow_24px);
                        mediaPlayer.pause();
                        playbackToggle = true;
                        AnLogger.debug("ADAD_SDK", "Video resumed");
                        VideoPlayer.this.showBanner();
                        // Saving the position lets a later focus regain, which prepares again and
                        // seeks, resume from the pause point.
                        videoLastPosition = mediaPlayer.getCurrentPosition();
                    }

                } else {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        playbackToggleButton.setImageResource(R.drawable.ic_adad_pause_24px);
                        mediaPlayer.start();
                        playbackToggle = false;
                        AnLogger.debug("ADAD_SDK", "Video paused");
                        if (bannerView != null) {
                            bannerView.setVisibility(GONE);
                        }
                    }
                }
            }
        });

        playbackToggleButton.setOnLongClickListener(null);
        playbackToggleButton.setVisibility(View.VISIBLE);

        final int defaultMargin = 10;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30), Utility.pixelToDpConverter(context, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        playbackToggleButton.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        VideoPlayer.this.addView(playbackToggleButton, params);
        playbackToggleButton.bringToFront();

    }

    protected void addVideoView(final Context context) {

        // This uses the application context, probably so the static reference does not keep the
        // activity alive. The view is stored in the static field.
        videoView = new VideoView(context.getApplicationContext());
        videoView.setId(videoViewId);

        final RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        videoView.setLayoutParams(videoViewParams);
        videoView.setVisibility(View.VISIBLE);
        VideoPlayer.this.addView(videoView);

    }

    protected void addBannerView(final Context context) {

        // The banner fills the player and starts GONE. It becomes visible only through showBanner,
        // after pause, completion or skip.
        final RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        bannerView = new AdadBannerAd(getActivity(), null, 0);
        bannerView.setAdContainerType(AdContainerType.BANNER);
        bannerView.setAdContainerToken(videoPlayerModel.getAdContainerToken());

        BannerAdModel adModel = new BannerAdModel.Builder()
                .setBannerModel(videoPlayerModel.getVideoAdModel().getBannerModel())
                .setTargetModel(videoPlayerModel.getVideoAdModel().getTargetModel())
                .setRefreshInterval(-1)
                .setAdType(AdType.BANNER)
                .setAdId(videoPlayerModel.getVideoAdModel().getAdId())
                .build();

        bannerView.setTestMode(videoPlayerModel.isTestMode());
        bannerView.setBannerAdModel(adModel);
        bannerView.setLayoutParams(bannerParams);

        bannerView.setVisibility(View.GONE);

        bannerView.setAdListener(new AdadAdListener() {
            @Override
            public void onLoaded() {
                // The banner stays hidden after loading, even if its load would make it visible.
                // The hide is posted so it runs after whatever the load does on the UI thread.
                VideoPlayer.this.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerView.setVisibility(View.GONE);
                    }
                });

                AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - video loaded");
                presenter.sendBannerAdLoaded(videoPlayerModel.getMessageReceiverId());
            }

            @Override
            public void onShowed() {
                AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - video showed");
                presenter.sendBannerAdShowed(videoPlayerModel.getMessageReceiverId());
            }

            @Override
            public void onActionOccurred(int type) {
                AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - video action occurred with code: " + type);
                presenter.sendBannerAdActionOccurred(type, videoPlayerModel.getMessageReceiverId());
                // Any banner action finishes the host activity right after the action is reported.
                VideoPlayer.this.finish();
            }

            @Override
            public void onError(int code, String message) {
                AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - error occurred with code: " + code +
                        " and message: " + (message != null ? message : ""));
                presenter.sendBannerAdError(code, message, videoPlayerModel.getMessageReceiverId());
            }

            @Override
            public void onClosed() {

                // For a closable video that has not ended, closing the banner resumes playback and
                // restores the pause icon, undoing a pause from the toggle button. In every other
                // case closing the banner finishes the activity. The closed message is sent in all
                // non-throwing cases.
                if (videoPlayerModel.isVideoClosable()) {
                    if (!videoCompleted) {
                        bannerView.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerView.setVisibility(View.GONE);
                                mediaPlayer.start();
                                playbackToggle = false;
                                playbackToggleButton.setImageResource(R.drawable.ic_adad_pause_24px);
                            }
                        });
                    } else {
                        finish();
                    }
                } else if (videoPlayerModel.isVideoSkippable()) {
                    finish();
                } else if (videoPlayerModel.isVideoReward()) {
                    finish();
                } else {
                    throw new AdadException("Wrong video type, can't handle banner onClose in video player");
                }
                AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - Closed");
                presenter.sendBannerAdClosed(videoPlayerModel.getMessageReceiverId());
            }

        });

        bannerView.setId(bannerViewId);
        VideoPlayer.this.addView(bannerView);
    }

    protected void destroyWebView() {
        // Hides and destroys the banner and nulls the field, which makes showBanner do nothing
        // from then on.
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
            bannerView.destroy();
            bannerView = null;
        }
    }

    protected void destroyVideoProgressBar() {

        // The runnable is stopped and its listener detached before the references are dropped, so
        // no further onViewPositionReached reaches this view. Calling it again when both are null
        // only reassigns null.
        if (progressBarWidget != null) {
            progressBarWidget.reset();
            progressBarWidget.setVisibility(View.GONE);
        }

        if (mProgressCheckerRunnable != null) {
            mProgressCheckerRunnable.stop();
            mProgressCheckerRunnable.setViewPositionListener(null);
        }

        progressBarWidget = null;
        mProgressCheckerRunnable = null;
    }

    /**
     * The destroy helpers hide the button and drop the reference but leave it in the layout. The
     * volume and playback helpers also reset their toggle flags to the unmuted or playing state.
     */
    protected void destroyVolumeButton() {
        if (this.volumeButton != null) {
            this.volumeButton.setVisibility(View.GONE);
            this.volumeButton = null;
            this.volumeToggle = false;
        }
    }

    protected void destroyCloseButton() {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.GONE);
            this.closeButton = null;
        }
    }

    protected void destroyPlaybackTogglebutton() {
        if (this.playbackToggleButton != null) {
            this.playbackToggleButton.setVisibility(View.GONE);
            this.playbackToggleButton = null;
            this.playbackToggle = false;
        }
    }

    protected void destroySkipButton() {
        if (this.skipButton != null) {
            this.skipButton.setVisibility(View.GONE);
            this.skipButton = null;
        }
    }

    /**
     * Playback is stopped only if it is running, and the MediaPlayer received in onPrepared is
     * released. Both references are then nulled. The static videoView becomes null for every
     * instance, and later callbacks rely on that.
     */
    protected void destroyVideo() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVisibility(View.GONE);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        videoView = null;
    }

    protected void startRunnables() {
        startRunnables(VIDEO_PROGRESS_TIMER_CHECKER_DELAY);
    }

    /**
     * Dereferences mProgressCheckerRunnable without a check, so addVideoProgressBar must have run
     * since the last destroyVideoProgressBar.
     */
    protected void startRunnables(long delay) {
        mProgressCheckerRunnable.startRepeating(delay);
    }

    protected void stopRunnables() {
        mProgressCheckerRunnable.stop();
    }

    protected void addVideoProgressWidget(Context context) {

        // Skippable videos get the skip marker drawn on the bar, and the other types draw none.
        boolean drawSkipNugget = videoPlayerModel.isVideoSkippable();

        progressBarWidget = new VideoProgressBarWidget(context, drawSkipNugget);
        // A bar 4 dp high is converted to pixels and pinned to the bottom edge of the player and
        // of the video view.
        int progressBarHeight = Dips.dipsToIntPixels(4, context);
        RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                progressBarHeight);
        progressBarParam.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
        progressBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarWidget.setLayoutParams(progressBarParam);

        VideoPlayer.this.addView(progressBarWidget);
        progressBarWidget.setVisibility(View.VISIBLE);

    }

    protected void lockBackButton() {
        this.backButtonLock = true;
    }

    protected void unlockBackButton() {
        this.backButtonLock = false;
    }

    /*
     * Interface MediaPlayer.OnErrorListener
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion. The error is reported and the activity is finished instead.
        AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - video player will be closed because of an error that occurred in " +
                "media playback with code: " + what + " and extra: " + extra);
        presenter.sendVideoPlayerError(what, videoPlayerModel.getMessageReceiverId());
        finish();
        return true;
    }

    /*
     * Interface OnPreparedListener
     */
    @Override
    public void onPrepared(final MediaPlayer mp) {
        // videoView is made visible again here because destroyVideo hides it. Every preparation,
        // including the first with position 0, seeks so that onSeekComplete alone starts playback.
        this.mediaPlayer = mp;
        videoView.setVisibility(View.VISIBLE);
        this.mediaPlayer.setOnSeekCompleteListener(VideoPlayer.this);
        this.mediaPlayer.seekTo(videoLastPosition);
    }

    /*
     * Interface OnCompletionListener
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // Completion clears the position, blocks re-preparation on focus gain, and unlocks back.
        // It then reports locally and to the completion URL, tears down the video and shows the
        // banner.
        videoLastPosition = 0;
        videoCompleted = true;
        unlockBackButton();
        presenter.sendVideoPlayerComplete(videoPlayerModel.getMessageReceiverId());
        presenter.sendVideoComplete(
                videoPlayerModel.getVideoAdModel().getVideoModel().getVideoCompleteUrl(),
                RequestEntity.generate(
                        getContext(),
                        videoPlayerModel.getAppToken(),
                        videoPlayerModel.getAdContainerToken(),
                        videoPlayerModel.getAdContainerType(),
                        videoPlayerModel.isTestMode(),
                        null));
        destroyVideoProgressBar();
        destroyVideo();
        showBanner();

        // Closable videos already have a close button, so only the playback toggle goes. Skippable
        // and reward videos swap their volume button, and any skip button, for a new close button.
        if (videoPlayerModel.isVideoClosable()) {
            destroyPlaybackTogglebutton();
        } else if (videoPlayerModel.isVideoSkippable()) {
            destroySkipButton();
            destroyVolumeButton();
            addVideoCloseButton(getContext());
        } else if (videoPlayerModel.isVideoReward()) {
            destroyVolumeButton();
            addVideoCloseButton(getContext());
        } else {
            throw new AdadException("Wrong video type, can't handle onCompletion");
        }

    }

    /**
     * Playback is only ever started here, after the seek that onPrepared issues, so even a fresh
     * start goes through seekTo(0). Each pass replaces the progress widget and runnable, since
     * focus loss tears them down only while the video plays. Nothing is set up once the video
     * view is gone.
     */
    @Override
    public void onSeekComplete(final MediaPlayer mp) {

        // mediaPlayer is refreshed here as well as in onPrepared. The volume code in the delayed
        // task reaches it through this field.
        this.mediaPlayer = mp;
        // The 200 ms delay means videoView may be destroyed by completion, skip, detach or focus
        // loss before the task runs. The null check inside covers this.
        videoView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (videoView == null) {
                    return;
                }
                destroyVideoProgressBar();
                addVideoProgressWidget(VideoPlayer.this.getActivity());
                addVideoProgressBar();

                // A visible banner means the user paused a closable video, and playbackToggle
                // covers the case where the pause came from the toggle itself. In either case the
                // video stays paused at the sought position.
                if (bannerView.getVisibility() == GONE) {
                    if (!playbackToggle) {
                        mp.start();
                    }
                }

                // Polling starts with no delay, instead of VIDEO_PROGRESS_TIMER_CHECKER_DELAY, so
                // the bar tracks playback right away.
                startRunnables(0);

                if (volumeToggle) {
                    VideoPlayer.this.mediaPlayer.setVolume(0f, 0f);
                }

            }
        }, 200);

        if (!videoStarted) {
            presenter.sendVideoPlayerStart(videoPlayerModel.getMessageReceiverId());
            presenter.sendVideoStartAction(
                    videoPlayerModel.getVideoAdModel().getVideoModel().getVideoStartUrl(),
                    RequestEntity.generate(
                            getContext(),
                            videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(),
                            videoPlayerModel.getAdContainerType(),
                            videoPlayerModel.isTestMode(),
                            null));
            videoStarted = true;
        }

    }

    @Override
    public void onViewPositionReached() {

        // Handling depends on the type: closable reports a view, skippable shows the skip button
        // and reports the skip URL, and reward only logs. The closable log prints the position in
        // whole seconds, so 5400 ms shows as 5.
        if (videoPlayerModel.isVideoClosable()) {
            AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - view position has reached for " +
                    "closable video, current video position in seconds is: " + videoView.getCurrentPosition() / 1000);
            presenter.sendVideoViewAction(
                    videoPlayerModel.getVideoAdModel().getVideoModel().getVideoViewUrl(),
                    RequestEntity.generate(
                            getContext(),
                            videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(),
                            videoPlayerModel.getAdContainerType(),
                            videoPlayerModel.isTestMode(),
                            null));
        } else if (videoPlayerModel.isVideoSkippable()) {
            AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - skip position has reached for skippable video");
            addSkipButton(getContext());
            presenter.sendVideoSkipAction(
                    videoPlayerModel.getVideoAdModel().getVideoModel().getVideoSkipUrl(),
                    RequestEntity.generate(
                            getContext(),
                            videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(),
                            videoPlayerModel.getAdContainerType(),
                            videoPlayerModel.isTestMode(),
                            null));
        } else if (videoPlayerModel.isVideoReward()) {
            AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - onViewPositionReached called for reward video, it's a bug, fix it");
        }

    }

    /**
     * The banner view and finish both need an Activity context. A view inflated with any other
     * context throws here.
     */
    private Activity getActivity() {
        Context context = getContext();

        if (context != null && context instanceof Activity) {
            return (Activity) context;
        } else {
            throw new AdadException("Can't cast context to Activity");
        }
    }

    /**
     * bringToFront is needed because the video view and buttons were added after the banner and
     * would otherwise cover it.
     */
    private void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(VISIBLE);
            bannerView.bringToFront();
        }
    }

    /**
     * Always reports the banner as closed. It also reports the skip URL, but only for closable
     * videos. It neither checks backButtonLock nor finishes the activity.
     */
    public void onBackPressed() {
        AnLogger.debug("ADAD_SDK", "VIDEO_PLAYER - Closed");
        presenter.sendBannerAdClosed(videoPlayerModel.getMessageReceiverId());
        if (videoPlayerModel.isVideoClosable()) {
            presenter.sendVideoSkipAction(
                    videoPlayerModel.getVideoAdModel().getVideoModel().getVideoSkipUrl(),
                    RequestEntity.generate(
                            getContext(),
                            videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerToken(),
                            videoPlayerModel.getAdContainerType(),
                            videoPlayerModel.isTestMode(),
                            null));
        }
    }

    /**
     * Finishing the host activity detaches this view, and onDetachedFromWindow then performs the
     * full teardown.
     */
    private void finish() {
        getActivity().finish();
    }

}
