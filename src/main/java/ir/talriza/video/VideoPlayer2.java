/*
 * Shows a full-screen, landscape video ad inside a host Activity and reports its progress through
 * a presenter. onCreate builds a RelativeLayout holding a hidden banner ad, a VideoView and the
 * controls for the model's video type. onResume loads the file, onPrepared seeks to the saved
 * position, and onSeekComplete rebuilds the progress bar and starts playback after 200 ms. The
 * progress runnable calls back onViewPositionReached. Completion, skip or a user pause reveals the
 * banner, whose close either resumes playback or finishes the activity. The static videoView and
 * videoLastPosition are shared by every instance and are reset by destroy.
 */
package ir.talriza.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdType;
import ir.talriza.ad.AdadAdListener;
import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.banner.AdadBannerAd;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.core.AdadException;
import ir.talriza.core.JobScheduler;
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

/**
 * Implements the MediaPlayer callbacks so that one object receives the prepare, completion and
 * error events set in prepareVideoToShow and the seek event set in onPrepared. It also implements
 * the progress position listener that drives onViewPositionReached.
 */
public class VideoPlayer2 implements IVideo, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, VideoViewProgressViewPositionListener, VideoPlayerView {

    /**
     * Repeat interval passed by the no-argument startRunnables; onSeekComplete passes 0 instead.
     */
    private static final long VIDEO_PROGRESS_TIMER_CHECKER_DELAY = 50;

    /**
     * Ids are generated per instance so that layout rules can reference views;
     * addVideoProgressWidget aligns the bar to videoViewId.
     */
    protected final int bannerViewId = Utility.generateUniqueId();
    protected final int videoViewId = Utility.generateUniqueId();
    protected final int closeButtonId = Utility.generateUniqueId();
    protected final int volumeButtonId = Utility.generateUniqueId();
    protected final int playBackButtonId = Utility.generateUniqueId();
    protected final int skipButtonId = Utility.generateUniqueId();

    /**
     * Static, so it is shared across instances. destroyVideo sets it to null, which turns onPause
     * and the delayed runnable in onSeekComplete into no-ops.
     */
    protected static VideoView videoView;

    private RelativeLayout rootView;
    /**
     * Created by addVideoProgressBar on each seek completion and nulled by
     * destroyVideoProgressBar.
     */
    private VideoViewProgressRunnable mProgressCheckerRunnable;

    /**
     * Null until onPrepared and again after destroyVideo, so the button handlers check it before
     * use.
     */
    protected MediaPlayer mediaPlayer;

    protected ImageButton playbackToggleButton;
    /**
     * True while the user has paused through the toggle button; onSeekComplete then does not
     * auto-start playback.
     */
    protected boolean playbackToggle;

    protected ImageButton skipButton;

    private ImageButton volumeButton;
    private boolean volumeToggle;

    private ImageButton closeButton;

    /**
     * Static playback position in milliseconds. onPause and the toggle's pause branch save it, and
     * onPrepared consumes it through seekTo. Completion, skip and destroy reset it to 0 so the
     * next load starts from the beginning.
     */
    private static int videoLastPosition = 0;
    /**
     * Set by completion or skip. onResume then skips reloading the file, and the banner's onClosed
     * finishes the activity instead of resuming.
     */
    public boolean videoCompleted = false;

    private AdadBannerAd bannerView;

    private VideoProgressBarWidget progressBarWidget;

    private ProgressDialog progressDialog;

    /**
     * Reported through isBackPressLocked. It is set in onCreate and cleared only by completion or
     * the skip click.
     */
    private boolean backButtonLock = false;
    /**
     * Guards the start events so they are sent once per instance, even though onSeekComplete runs
     * again after every resume.
     */
    private boolean videoStarted = false;

    protected final Activity activity;

    private VideoPlayerModel videoPlayerModel;

    private VideoPlayerPresenter presenter;

    private JobScheduler jobScheduler;

    /**
     * Only stores its arguments; every view is built later in onCreate.
     */
    public VideoPlayer2(final Activity activity, VideoPlayerModel videoPlayerModel) {
        this.activity = activity;
        this.videoPlayerModel = videoPlayerModel;
    }

    @Override
    public void onCreate() {
        // requestWindowFeature must come before setContentView, which is why setContentView is
        // deferred to the end of onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Views.getRootViewFromActivity(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.black));

        // The scheduler uses the application context. The presenter receives this view, the
        // scheduler and a sender over LocalBroadcastManager, and it carries every tracking request
        // and local message below.
        jobScheduler = ExecutorScheduler.getInstance(getContext().getApplicationContext());
        presenter = new VideoPlayerPresenterImpl(this, jobScheduler,
                new LocalBroadcastManagerMessageSenderImpl(LocalBroadcastManager.getInstance(activity.getApplicationContext())));

        Objects.requireNonNull(Views.getRootViewFromActivity(getContext())).setBackgroundColor(getContext().getResources().getColor(android.R.color.black));

        // The root must exist first because every add method attaches to it. The banner is added
        // before the video, so the video draws above it until bringToFront is called on the
        // banner.
        addRootView(activity);
        // Shown now and dismissed in onPrepared once the file is ready.
        addProgressDialog(getContext());
        progressDialog.show();
        addBannerView(getContext());
        addVideoView(getContext());
        lockBackButton();

        // Closable is checked first, then skippable, then reward, and a model matching none
        // throws. Skippable videos get their skip button later, from onViewPositionReached.
        if (videoPlayerModel.isVideoClosable()) {
            addVideoCloseButton(getContext());
            addVideoPlayBackToggleButton(getContext());
        } else if (videoPlayerModel.isVideoSkippable()) {
            addVolumeButton(getContext());
        } else if (videoPlayerModel.isVideoReward()) {
            addVolumeButton(getContext());
        } else {
            throw new AdadException("Wrong video type, can't create video player");
        }

        // Called last so that the content view already holds all of its children.
        setContentView();
    }

    @Override
    public void setContentView() {
        activity.setContentView(rootView);
    }

    @Override
    public void onResume() {
        // Runs on every resume. An unfinished video is reloaded from its path, and onPrepared
        // seeks it back to videoLastPosition.
        Views.hideSystemUI(activity);
        if (!videoCompleted) {
            prepareVideoToShow();
        }
    }

    @Override
    public void onPause() {
        // Acts only while the video is playing. If the toggle had already paused it, the toggle
        // saved the position and it is kept here.
        if (videoView != null && videoView.isPlaying()) {
            stopRunnables();
            videoLastPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            destroyVideoProgressBar();
        }
    }

    @Override
    public boolean isBackPressLocked() {
        return backButtonLock;
    }

    /**
     * Tears everything down and resets the static position so that a later instance starts at 0.
     * Type-specific buttons are removed last, so an unknown type throws only after the shared
     * views are already gone.
     */
    @Override
    public void destroy() {
        destroyProgressDialog();
        destroyVideoProgressBar();
        destroyCloseButton();
        destroyVolumeButton();
        destroyVideo();
        destroyWebView();
        videoCompleted = false;
        videoLastPosition = 0;

        if (videoPlayerModel.isVideoClosable()) {
            destroyPlaybackTogglebutton();
        } else if (videoPlayerModel.isVideoSkippable()) {
            destroySkipButton();
        } else if (!videoPlayerModel.isVideoReward()) {
            throw new AdadException("Wrong video type, can't destroy video player");
        }
    }

    /**
     * The listeners are set before setVideoPath so that this load's prepare or error events reach
     * this object. The seek listener can only be set on the MediaPlayer that onPrepared receives.
     */
    protected void prepareVideoToShow() {
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoPath(videoPlayerModel.getVideoFilePath());
    }

    protected void addRootView(Context context) {
        rootView = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParams);
    }

    /**
     * Requires videoView and a progressBarWidget freshly made by addVideoProgressWidget. The
     * runnable posts to the main looper and reports position events back to this object.
     */
    protected void addVideoProgressBar() {

        if (videoView == null) {
            throw new AdadException("videoView must not be null");
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mProgressCheckerRunnable = new VideoViewProgressRunnable(mainHandler, progressBarWidget,
                videoView, this);

        // The skippable and closable branches both calibrate with the model's view offset, while
        // reward videos pass an offset of 0.
        if (videoPlayerModel.isVideoSkippable()) {
            progressBarWidget.calibrateAndMakeVisible(videoView.getDuration(), videoPlayerModel.getVideoAdModel().getVideoModel().getVideoViewOffset());
        } else if (videoPlayerModel.isVideoClosable()) {
            progressBarWidget.calibrateAndMakeVisible(videoView.getDuration(), videoPlayerModel.getVideoAdModel().getVideoModel().getVideoViewOffset());
        } else {
            progressBarWidget.calibrateAndMakeVisible(videoView.getDuration(), 0);
        }

        // Draws the current position at once, so a resumed video's bar does not start empty before
        // the first tick.
        progressBarWidget.updateProgress(videoView.getCurrentPosition());
    }

    /**
     * Added by onViewPositionReached for skippable videos, which also sends the skip request at
     * that time. A click only reveals the banner, marks the video completed, unlocks back and
     * removes the video widgets.
     */
    protected void addSkipButton(final Context context) {
        skipButton = new ImageButton(context);
        skipButton.setId(skipButtonId);
        skipButton.setBackgroundColor(Color.LTGRAY);
        skipButton.getBackground().setAlpha(85);
        skipButton.setImageResource(R.drawable.ic_adad_skip_next_24px);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.bringToFront();
                videoLastPosition = 0;
                videoCompleted = true;
                unlockBackButton();
                destroyVideo();
                destroyVolumeButton();
                destroyVideoProgressBar();
                destroySkipButton();
            }
        });
        skipButton.setOnLongClickListener(null);
        skipButton.setVisibility(View.VISIBLE);
        // The size comes from Utility.pixelToDpConverter with 30, while the margins and padding
        // are 10 raw pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30),
                Utility.pixelToDpConverter(context, 30));
        // Placed at the top right. The volume button sits at the top left, and the close button
        // has no alignment rule, so it also sits at the top left; the two never appear together.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(10, 10, 10, 10);
        skipButton.setPadding(10, 10, 10, 10);
        rootView.addView(skipButton, layoutParams);
        skipButton.bringToFront();
    }

    /**
     * volumeToggle true means muted. mediaPlayer is assigned only in onPrepared; before that only
     * the state changes, and onSeekComplete applies it.
     */
    protected void addVolumeButton(final Context context) {
        volumeButton = new ImageButton(context);
        volumeButton.setId(volumeButtonId);
        volumeButton.setBackgroundColor(Color.LTGRAY);
        volumeButton.getBackground().setAlpha(85);
        volumeButton.setImageResource(R.drawable.ic_adad_volume_up_24px);
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!volumeToggle) {
                    volumeButton.setImageResource(R.drawable.ic_adad_volume_off_24px);
                    if (mediaPlayer != null) mediaPlayer.setVolume(0, 0);
                    volumeToggle = true;
                } else {
                    volumeButton.setImageResource(R.drawable.ic_adad_volume_up_24px);
                    if (mediaPlayer != null) mediaPlayer.setVolume(1, 1);
                    volumeToggle = false;
                }
            }
        });
        volumeButton.setOnLongClickListener(null);
        volumeButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30),
                Utility.pixelToDpConverter(context, 30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(10, 10, 10, 10);
        volumeButton.setPadding(10, 10, 10, 10);
        rootView.addView(volumeButton, layoutParams);
        volumeButton.bringToFront();
    }

    /**
     * A click hands the skip-URL request to the presenter and then finishes the activity
     * immediately.
     */
    protected void addVideoCloseButton(final Context context) {
        closeButton = new ImageButton(context);
        closeButton.setId(closeButtonId);
        closeButton.setBackgroundColor(Color.LTGRAY);
        closeButton.getBackground().setAlpha(85);
        closeButton.setImageResource(R.drawable.ic_adad_clear_24px);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presenter.sendVideoSkipAction(videoPlayerModel.getVideoAdModel().getVideoModel().getVideoSkipUrl(),
                        RequestEntity.generate(getContext(),
                                videoPlayerModel.getAdContainerToken(),
                                videoPlayerModel.getAppToken(),
                                videoPlayerModel.getAdContainerType(),
                                videoPlayerModel.isTestMode(),
                                null));

                activity.finish();
            }
        });
        closeButton.setOnLongClickListener(null);
        closeButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30),
                Utility.pixelToDpConverter(context, 30));
        layoutParams.setMargins(10, 10, 10, 10);
        closeButton.setPadding(10, 10, 10, 10);
        rootView.addView(closeButton, layoutParams);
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
                // The pause branch acts only if the player is actually playing. It reveals the
                // banner over the paused video and saves the position, which a later reload will
                // seek to.
                if (!playbackToggle) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playbackToggleButton.setImageResource(R.drawable.ic_adad_play_arrow_24px);
                        mediaPlayer.pause();
                        playbackToggle = true;
                        if (bannerView != null) {
                            bannerView.setVisibility(View.VISIBLE);
                            bannerView.bringToFront();
                        }
                        videoLastPosition = mediaPlayer.getCurrentPosition();
                    }
                } else {
                    // The resume branch acts only if the player is stopped, and it hides the
                    // banner again.
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        playbackToggleButton.setImageResource(R.drawable.ic_adad_pause_24px);
                        mediaPlayer.start();
                        playbackToggle = false;
                        if (bannerView != null) {
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        playbackToggleButton.setOnLongClickListener(null);
        playbackToggleButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.pixelToDpConverter(context, 30),
                Utility.pixelToDpConverter(context, 30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(10, 10, 10, 10);
        playbackToggleButton.setPadding(10, 10, 10, 10);
        rootView.addView(playbackToggleButton, layoutParams);
        playbackToggleButton.bringToFront();
    }

    protected void addVideoView(Context context) {
        // Built with the application context and stored in the static field.
        videoView = new VideoView(context.getApplicationContext());
        videoView.setId(videoViewId);
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        videoView.setLayoutParams(videoViewParams);
        videoView.setVisibility(View.VISIBLE);
        rootView.addView(videoView);
    }

    /**
     * Builds a banner from the video ad's banner and target models with refresh interval -1 and
     * type BANNER. It stays GONE until a pause, skip or completion, and its listener forwards each
     * event to the presenter with the message receiver id.
     */
    protected void addBannerView(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // -1 equals RelativeLayout.TRUE, so this is the same as the one-argument form.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        bannerView = new AdadBannerAd(activity, null, 0);
        bannerView.setAdContainerType(AdContainerType.BANNER);
        bannerView.setAdContainerToken(videoPlayerModel.getAdContainerToken());

        BannerAdModel bannerAdModel = new BannerAdModel.Builder()
                .setBannerModel(videoPlayerModel.getVideoAdModel().getBannerModel())
                .setTargetModel(videoPlayerModel.getVideoAdModel().getTargetModel())
                .setRefreshInterval(-1)
                .setAdType(AdType.BANNER)
                .setAdId(videoPlayerModel.getVideoAdModel().getAdId())
                .build();

        bannerView.setTestMode(videoPlayerModel.isTestMode());
        bannerView.setBannerAdModel(bannerAdModel);
        bannerView.setLayoutParams(layoutParams);
        bannerView.setVisibility(View.GONE);
        bannerView.setAdListener(new AdadAdListener() {
            @Override
            public void onLoaded() {
                presenter.sendBannerAdLoaded(videoPlayerModel.getMessageReceiverId());
            }

            @Override
            public void onShowed() {
                presenter.sendBannerAdShowed(videoPlayerModel.getMessageReceiverId());
            }

            @Override
            public void onActionOccurred(int actionId) {
                // Reports the action and then finishes the activity.
                presenter.sendBannerAdActionOccurred(actionId, videoPlayerModel.getMessageReceiverId());
                activity.finish();
            }

            @Override
            public void onError(int errorId, String errorMessage) {
                presenter.sendBannerAdError(errorId, errorMessage, videoPlayerModel.getMessageReceiverId());
            }

            @Override
            public void onClosed() {
                // A closable video that is not yet completed got its banner from the pause toggle,
                // so closing it resumes playback. In every other case the activity finishes. The
                // closed message is sent afterwards in every branch that does not throw.
                if (videoPlayerModel.isVideoClosable()) {
                    if (!videoCompleted) {
                        // Posted to the banner's message queue so that playback resumes on the UI
                        // thread after this callback returns.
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
                        activity.finish();
                    }
                } else if (videoPlayerModel.isVideoSkippable()) {
                    activity.finish();
                } else if (videoPlayerModel.isVideoReward()) {
                    activity.finish();
                } else {
                    throw new AdadException("Wrong video type, can't handle banner onClose in video player");
                }
                presenter.sendBannerAdClosed(videoPlayerModel.getMessageReceiverId());
            }
        });
        bannerView.setId(bannerViewId);
        rootView.addView(bannerView);
    }

    /**
     * Hides and destroys the banner, then drops the reference so that repeated calls do nothing.
     */
    protected void destroyWebView() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
            bannerView.destroy();
            bannerView = null;
        }
    }

    protected void destroyProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Safe to call when nothing exists. It also detaches this object as the runnable's listener,
     * so a stopped runnable holds no path back to onViewPositionReached.
     */
    protected void destroyVideoProgressBar() {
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
     * The button is hidden but stays in rootView. Mute state is reset so that a rebuilt player is
     * not silenced.
     */
    protected void destroyVolumeButton() {
        if (volumeButton != null) {
            volumeButton.setVisibility(View.GONE);
            volumeButton = null;
            volumeToggle = false;
        }
    }

    protected void destroyCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
            closeButton = null;
        }
    }

    protected void destroyPlaybackTogglebutton() {
        if (playbackToggleButton != null) {
            playbackToggleButton.setVisibility(View.GONE);
            playbackToggleButton = null;
            playbackToggle = false;
        }
    }

    protected void destroySkipButton() {
        if (skipButton != null) {
            skipButton.setVisibility(View.GONE);
            skipButton = null;
        }
    }

    /**
     * Releases the MediaPlayer captured in onPrepared and nulls both references. Later onPause
     * calls and pending seek runnables then see a null videoView and return.
     */
    protected void destroyVideo() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVisibility(View.GONE);
        }

        if (mediaPlayer != null)
            mediaPlayer.release();

        mediaPlayer = null;
        videoView = null;
    }

    protected void startRunnables() {
        startRunnables(VIDEO_PROGRESS_TIMER_CHECKER_DELAY);
    }

    /**
     * Requires mProgressCheckerRunnable, which is created by addVideoProgressBar.
     */
    protected void startRunnables(long interval) {
        mProgressCheckerRunnable.startRepeating(interval);
    }

    protected void stopRunnables() {
        mProgressCheckerRunnable.stop();
    }

    /**
     * Not cancelable, so it stays up until onPrepared or destroyProgressDialog dismisses it.
     */
    protected void addProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Adad Video Ad");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
    }


    /**
     * Requires videoView for the alignment rule. The bar is 4 dp high at the bottom, and a skip
     * marker is drawn only for skippable videos.
     */
    protected void addVideoProgressWidget(Context context) {
        boolean drawSkipNugget = videoPlayerModel.isVideoSkippable();
        progressBarWidget = new VideoProgressBarWidget(context, drawSkipNugget);
        int progressBarHeight = Dips.dipsToIntPixels(4, context);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, progressBarHeight);
        progressBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarWidget.setLayoutParams(progressBarParams);
        rootView.addView(progressBarWidget);
        progressBarWidget.setVisibility(View.VISIBLE);
    }

    protected void lockBackButton() {
        backButtonLock = true;
    }

    protected void unlockBackButton() {
        backButtonLock = false;
    }

    /**
     * Reports only the what code, then finishes. Returning true marks the error as handled, so
     * MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        presenter.sendVideoPlayerError(what, videoPlayerModel.getMessageReceiverId());
        activity.finish();
        return true;
    }

    /**
     * Playback does not start here. After the seek finishes, onSeekComplete starts it. For
     * example, a video left at 12000 ms is reloaded and seeks to 12000.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        progressDialog.dismiss();
        videoView.setVisibility(View.VISIBLE);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.seekTo(videoLastPosition);
    }

    /**
     * Resets the position, marks the video completed and unlocks back. It then sends the local
     * complete message and the complete-URL request.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        videoLastPosition = 0;
        videoCompleted = true;
        unlockBackButton();
        presenter.sendVideoPlayerComplete(videoPlayerModel.getMessageReceiverId());
        presenter.sendVideoComplete(videoPlayerModel.getVideoAdModel().getVideoModel().getVideoCompleteUrl(),
                RequestEntity.generate(getContext(),
                        videoPlayerModel.getAdContainerToken(),
                        videoPlayerModel.getAppToken(),
                        videoPlayerModel.getAdContainerType(),
                        videoPlayerModel.isTestMode(),
                        null)
        );
        // Each type reveals the banner and removes its own controls before the video. The banner's
        // onClosed then finishes the activity because videoCompleted is true.
        if (videoPlayerModel.isVideoClosable()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.bringToFront();
            destroyPlaybackTogglebutton();
            destroyCloseButton();
            destroyVideoProgressBar();
            destroyVideo();
        } else if (videoPlayerModel.isVideoSkippable()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.bringToFront();
            destroySkipButton();
            destroyVolumeButton();
            destroyVideoProgressBar();
            destroyVideo();
        } else if (videoPlayerModel.isVideoReward()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.bringToFront();
            destroyVolumeButton();
            destroyVideoProgressBar();
            destroyVideo();
        } else {
            throw new AdadException("Wrong video type, can't handle onCompletion");
        }
    }

    /**
     * Runs after each seek from onPrepared, so once per load. The UI work waits 200 ms on the
     * video view's handler.
     */
    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        mediaPlayer = mp;
        videoView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // destroy or a skip click may have run during the delay, leaving videoView null.
                if (videoView == null) {
                    return;
                }
                // A paused video's widget and runnable outlive onPause, so they are replaced. The
                // widget must exist before addVideoProgressBar, which calibrates it and wraps it in
                // the progress runnable.
                destroyVideoProgressBar();
                addVideoProgressWidget(activity);
                addVideoProgressBar();
                // Starts playback only when the banner is hidden and the user has not paused. A
                // video that was toggle-paused before the activity was backgrounded therefore
                // stays paused after it resumes.
                if (bannerView.getVisibility() == View.GONE && !playbackToggle) {
                    mp.start();
                }
                startRunnables(0);
                // Reapplies mute because a reload hands over a new MediaPlayer that the button's
                // earlier setVolume never touched.
                if (volumeToggle) {
                    mediaPlayer.setVolume(0, 0);
                }
            }
        }, 200);

        // The start message and the start-URL request are sent only after the first seek of this
        // instance.
        if (!videoStarted) {
            presenter.sendVideoPlayerStart(videoPlayerModel.getMessageReceiverId());
            presenter.sendVideoStartAction(videoPlayerModel.getVideoAdModel().getVideoModel().getVideoStartUrl(),
                    RequestEntity.generate(getContext(),
                            videoPlayerModel.getAdContainerToken(),
                            videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerType(),
                            videoPlayerModel.isTestMode(),
                            null)
            );
            videoStarted = true;
        }
    }

    /**
     * Called by the progress runnable. Closable videos send the view URL, and skippable ones add
     * the skip button and send the skip URL. Reward videos do nothing, and any other type throws.
     */
    @Override
    public void onViewPositionReached() {
        if (videoPlayerModel.isVideoClosable()) {
            presenter.sendVideoViewAction(videoPlayerModel.getVideoAdModel().getVideoModel().getVideoViewUrl(),
                    RequestEntity.generate(getContext(),
                            videoPlayerModel.getAdContainerToken(),
                            videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerType(),
                            videoPlayerModel.isTestMode(),
                            null)
            );
        } else if (videoPlayerModel.isVideoSkippable()) {
            addSkipButton(getContext());
            presenter.sendVideoSkipAction(videoPlayerModel.getVideoAdModel().getVideoModel().getVideoSkipUrl(),
                    RequestEntity.generate(getContext(),
                            videoPlayerModel.getAdContainerToken(),
                            videoPlayerModel.getAppToken(),
                            videoPlayerModel.getAdContainerType(),
                            videoPlayerModel.isTestMode(),
                            null)
            );
        } else if (!videoPlayerModel.isVideoReward()) {
            throw new AdadException("Wrong video type, can't handle onViewPositionReached");
        }
    }

    /**
     * Returns the host activity, which serves as the context for the views, the dialog and each
     * RequestEntity.
     */
    @Override
    public Context getContext() {
        return activity;
    }
}
