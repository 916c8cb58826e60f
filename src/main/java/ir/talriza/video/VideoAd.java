/*
 * Drives a video ad from first fetch to playback and back: load schedules a fetch,
 * onReceiveMessage handles the broadcast replies addressed to adContainerId (fetch result, error,
 * finished download, player and ad events), and show starts AdadVideoAdActivity once a file is
 * ready. A fetched VideoResponseEntity is mapped to videoAdModel; if its video URL equals the URL
 * the subclass stored earlier and a stored file path exists, that file is reused, otherwise a
 * DOWNLOAD_FILE job is scheduled whose reply arrives as m_f_d. The inherited flags initialized,
 * ready, visible, isFetching and isDownloading carry state between these calls. Subclasses supply
 * the storage, file name, accepted ad type and error logging.
 */
package ir.talriza.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AbstractAd;
import ir.talriza.ad.AdEvent;
import ir.talriza.ad.AdadAdListener;
import ir.talriza.ad.scheduler.AdadJobFactory;
import ir.talriza.core.Constant;
import ir.talriza.core.DataAccess;
import ir.talriza.core.JobScheduler;
import ir.talriza.core.entity.response.ErrorResponseEntity;
import ir.talriza.core.entity.response.NoContentResponse;
import ir.talriza.core.entity.response.ResponseEntity;
import ir.talriza.core.model.mapper.IMapper;
import ir.talriza.video.entity.response.VideoResponseEntity;
import ir.talriza.video.model.VideoAdModel;
import ir.talriza.video.model.VideoPlayerModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class is the child of {@link AbstractAd} class and is responsible for creating video ads and controlling
 * their flow. It implements general methods of {@link AbstractAd} for fetching ad and receiving its data from server,
 * also it implements refresh logic for video ads.
 * This class is extended by video ad types such as {@link RewardVideoAd}.
 *
 *  Developer basic steps:
 *      1. create an instance of a video ad builder such as {@link RewardVideoAd.Builder}
 *      2. set {@link AdadAdListener} for listening to ad events
 *      3. call {@link VideoAd#load()} for fetching ad
 */

abstract public class VideoAd extends AbstractAd {

    /**
     * Shared by every fetch; it converts each VideoResponseEntity into the model that drives
     * validation, caching and playback.
     */
    private final IMapper<VideoAdModel, VideoResponseEntity> videoAdModelMapper;
    /**
     * Null until the first VideoResponseEntity arrives, and replaced on each one even when its ad
     * type is rejected; while null the interval getters return their defaults.
     */
    private VideoAdModel videoAdModel;
    /**
     * Set only when handleVideoFilePath receives a non-empty path, and handed to the player in
     * show.
     */
    private String videoFilePath;

    /**
     * Used by subclasses to persist the last video URL and file path, which is what lets a later
     * fetch reuse a downloaded file.
     */
    protected final DataAccess dataAccess;

    /**
     * Constructor
     *
     * @param context             current application context
     * @param adListener          ad listener for receiving ad events
     * @param appToken            app token for identifying each application
     * @param adContainerToken    ad container token
     * @param impressionUrl       base impression url
     * @param jobScheduler        instance of {@link JobScheduler} for
     *                            performing background tasks
     * @param adContainerId       ad container id
     * @param dataAccess          instance of {@link DataAccess} for
     *                            working with persistence data
     * @param testMode            indicates adad sdk works in test mode or not
     * @param videoAdModelMapper  instance of {@link IMapper} for converting
     *                            {@link VideoResponseEntity} to {@link VideoAdModel}
     */
    public VideoAd(Context context, AdadAdListener adListener, String appToken, String adContainerToken,
                   String impressionUrl, JobScheduler jobScheduler, String adContainerId, DataAccess dataAccess,
                   boolean testMode, IMapper<VideoAdModel, VideoResponseEntity> videoAdModelMapper) {
        // Everything except dataAccess and the mapper goes to the parent.
        super(context, adListener, appToken, adContainerToken, impressionUrl, jobScheduler, adContainerId, testMode);
        this.dataAccess = dataAccess;
        this.videoAdModelMapper = videoAdModelMapper;
        // Registers AdadJobFactory under "default" on the scheduler each time an ad is
        // constructed, whether or not the builder created that scheduler.
        this.jobScheduler.registerJobFactory("default", new AdadJobFactory());
    }

    /**
     * This method initializes video ad for first time use.
     */
    @Override
    public void load() {
        // Load works once per instance; later calls only log, so a second load never schedules a
        // second fetch.
        if (!initialized) {
            super.load();
            // A fetch is started with zero delay only if, after the parent's load, the ad is
            // neither ready nor being shown.
            if (!ready && !visible) {
                fetchAd(0, TimeUnit.SECONDS);
            }
            // Set after the fetch is scheduled; until then destroy does nothing.
            initialized = true;
            AnLogger.debug("ADAD_SDK_VIDEO", "Video ad initialized");
        } else {
            AnLogger.debug("ADAD_SDK_VIDEO", "Video ad has already initialized");
        }
    }

    /**
     * This method shows a {@link AdadVideoAdActivity} when video ad is ready to show.
     *
     * @param activity current {@link Activity}
     */
    @Override
    public void show(Activity activity) {
        // Both guards return without touching ready or visible, so show can simply be called again
        // later.
        if (activity == null) {
            AnLogger.info("ADAD_SDK_VIDEO", "Can't show video, because activity is null");
            return;
        }
        if (!activity.hasWindowFocus()) {
            AnLogger.info("ADAD_SDK_VIDEO", "Can't show video, because activity has no focus");
            return;
        }
        // Requires both the ready state and a mapped model; a ready flag without a model still
        // only logs.
        if (isReady() && videoAdModel != null) {
            // adContainerId goes in as the message receiver id so that the player's events are
            // broadcast back to this ad's onReceiveMessage.
            VideoPlayerModel videoPlayerModel = new VideoPlayerModel.Builder()
                    .setVideoAdModel(videoAdModel)
                    .setVideoFilePath(videoFilePath)
                    .setAdContainerType(getAdContainerType())
                    .setMessageReceiverId(adContainerId)
                    .setAdContainerToken(adContainerToken)
                    .setAppToken(appToken)
                    .setTestMode(testMode)
                    .build();

            Intent intent = new Intent(activity, AdadVideoAdActivity.class);
            // The player model and the container type travel as intent extras under the keys
            // i_v_p_m and i_a_a_t.
            intent.putExtra("i_v_p_m", videoPlayerModel);
            intent.putExtra("i_a_a_t", getAdContainerType());
            try {
                activity.startActivity(intent);
                // These flags change only after startActivity returned, so ready becomes false and
                // a second show does nothing until a new ad has loaded; the refetch comes from the
                // ON_CLOSE or ON_ACTION event.
                visible = true;
                ready = false;
                if (adListener != null) adListener.onShowed();
            } catch (Exception e) {
                AnLogger.error("ADAD_SDK_VIDEO", "Can't open AdadActivity to show video ad, " +
                        (e.getMessage() != null ? e.getMessage() : ""));
                visible = false;
            }
        } else {
            AnLogger.info("ADAD_SDK_VIDEO", "Video ad is not ready to show");
        }
    }

    /**
     * Hides {@link VideoAd}, not applicable for video ads. Always
     * throws exception and must not be used
     */
    @Override
    public void hide() {
        // Video ads are closed from the player, so this always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Destroys {@link VideoAd} if it has been initialized.
     */
    @Override
    public void destroy() {
        // Calling destroy before load is a no-op.
        if (initialized) {
            super.destroy();
            AnLogger.debug("ADAD_SDK_VIDEO", "video ad destroyed");
        }
    }

    /**
     * Sets an instance of {@link AdadAdListener} for listening to ad events.
     *
     * @param adListener ad listener for receiving ad events
     */
    @Override
    public void setAdListener(AdadAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Precondition: videoAdModel and its video model are set, since the URL is read from them. A
     * null or empty path schedules a refetch after the error interval; a valid path persists URL
     * and path, marks the ad ready, records the timestamp and calls onLoaded.
     */
    private void handleVideoFilePath(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            AnLogger.debug("ADAD_SDK_VIDEO", "Video file path is null or empty, a new task will be scheduled to fetch a new ad");
            fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
        } else {
            videoFilePath = filePath;
            // Persisting the URL together with the path is what lets a later response with the
            // same URL skip the download.
            storeVideoUrl(videoAdModel.getVideoModel().getVideoUrl());
            storeVideoFilePath(filePath);
            ready = true;
            setLastReadyTimestamp();
            AnLogger.debug("ADAD_SDK_VIDEO", "Video file path is valid and ad is ready to show");
            if (adListener != null) adListener.onLoaded();
        }
    }

    /**
     * ad container listens to this method for async communication with
     * the receiver and background jobs
     *
     * @param intent broadcasted {@link Intent}
     */
    @Override
    public void onReceiveMessage(Intent intent) {
        String intentAction = intent.getAction();
        // Only intents whose action equals this ad's adContainerId are handled; all others are
        // ignored, so ads with different container ids do not react to each other's messages.
        if (intentAction != null && intentAction.equals(adContainerId)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String message = bundle.getString("m");
                if (message != null) {
                    switch (message) {
                        case "m_f_a":
                            // Cleared for every response type, including no content and error.
                            isFetching = false;
                            ResponseEntity responseEntity = bundle.getParcelable("data");
                            if (responseEntity instanceof VideoResponseEntity) {
                                AnLogger.debug("ADAD_SDK_VIDEO", "video ad fetched successfully");
                                VideoResponseEntity videoAdResponse = (VideoResponseEntity) responseEntity;
                                // The model is replaced before validation, so a rejected ad type
                                // already uses the new response's error interval for its refetch.
                                videoAdModel = videoAdModelMapper.transform(videoAdResponse);
                                if (isValidAdType(videoAdModel.getAdType())) {
                                    // A disabled SDK ends the flow here: no download, no refetch
                                    // and no listener call, so the ad stays not ready.
                                    if (!videoAdModel.isDisableSdk()) {
                                        String cachedVideoUrl = restoreVideoUrl();
                                        String cachedVideoFilePath = restoreVideoFilePath();
                                        // Reuse needs a stored URL, a non-empty stored path and an
                                        // exact URL match; for example, a stored URL ending in
                                        // clip.mp4 and a new one ending in clip.mp4?v=2 differ, so
                                        // the file is downloaded again.
                                        if (cachedVideoUrl != null && cachedVideoFilePath != null &&
                                                !cachedVideoFilePath.isEmpty() && cachedVideoUrl.equals(videoAdModel.getVideoModel().getVideoUrl())) {
                                            AnLogger.debug("ADAD_SDK_VIDEO", "Video is the same as cached video, the cached video will be used");
                                            handleVideoFilePath(cachedVideoFilePath);
                                        } else {
                                            // Stays true until the m_f_d reply arrives.
                                            isDownloading = true;
                                            AnLogger.debug("ADAD_SDK_VIDEO", "A task will be scheduled to download video file");
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("ru", videoAdModel.getVideoModel().getVideoUrl());
                                            data.put("f_n", getVideoFileName());
                                            // The extension is the part from the last dot of the
                                            // last path segment, without the query. For example,
                                            // ".../clip.v2.mp4?v=1" gives ".mp4"; no dot gives "".
                                            String lastPathSegment = Uri.parse(videoAdModel.getVideoModel().getVideoUrl()).getLastPathSegment();
                                            String extension = lastPathSegment != null && lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
                                            data.put("f_e", extension);
                                            // The container id travels with the job so its reply
                                            // is broadcast back under this ad's action.
                                            data.put("j_l_i", adContainerId);
                                            // Scheduled under the subclass's job tag; its result
                                            // comes back as m_f_d with the file path, or as m_e
                                            // with an exception.
                                            jobScheduler.oneTimeJob(getJobTag(), "DOWNLOAD_FILE", data);
                                        }
                                    } else {
                                        AnLogger.info("ADAD_SDK_VIDEO", "Adad sdk disabled for video ads");
                                    }
                                } else {
                                    AnLogger.debug("ADAD_SDK_VIDEO", "video ad type is not valid, the new task will be scheduled for fetching ad");
                                    fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
                                }

                            } else if (responseEntity instanceof NoContentResponse) {
                                AnLogger.debug("ADAD_SDK_VIDEO", "There is no video ad available right now - 204");
                                // No content waits for the no-content interval, which may differ
                                // from the error interval used elsewhere.
                                fetchAd(getNoContentRefreshInterval(), TimeUnit.SECONDS);
                            } else if (responseEntity instanceof ErrorResponseEntity) {
                                AnLogger.debug("ADAD_SDK_VIDEO", "Video ad response is error, a new task will be rescheduled to fetch new ad");
                                ErrorResponseEntity errorResponseEntity = (ErrorResponseEntity) responseEntity;
                                // The refetch is scheduled before the listener is told, so it
                                // happens even if onError throws.
                                fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
                                if (adListener != null)
                                    adListener.onError(errorResponseEntity.getCode(), errorResponseEntity.getMessage());
                            }
                            break;
                        case "m_e":
                            // Only an Exception payload triggers logging and a refetch; any other
                            // payload is silently ignored and no new fetch is scheduled.
                            Object object = bundle.get("data");
                            if (object instanceof Exception) {
                                Exception e = (Exception) object;
                                onError(e);
                                fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
                            }
                            break;
                        case "m_f_d":
                            // A null or empty path here is passed on to handleVideoFilePath, which
                            // turns it into a refetch.
                            isDownloading = false;
                            String filePath = bundle.getString("data");
                            handleVideoFilePath(filePath);
                            break;
                        case "m_a_e":
                            // The payload is either an AdEvent from the ad container or a
                            // VideoPlayerEvent from the player; any other value is ignored.
                            Serializable serializable = bundle.getSerializable("a_e");
                            if (serializable instanceof AdEvent) {
                                // With no listener, ON_CLOSE and ON_ACTION still clear visible
                                // and start the refetch; only the callbacks are skipped.
                                AdEvent adEvent = (AdEvent) serializable;
                                switch (adEvent) {
                                    case ON_ACTION:
                                        AnLogger.debug("ADAD_SDK_VIDEO", "Video player has been clicked, a new task will be scheduled to fetch new ad");
                                        // The action type comes from the intent's own extras
                                        // rather than the bundle's string keys, with -1 when it is
                                        // absent.
                                        int actionType = intent.getIntExtra("a_e_a_t_c", -1);
                                        visible = false;
                                        fetchAd(0, TimeUnit.SECONDS);
                                        if (adListener != null) adListener.onActionOccurred(actionType);
                                        break;
                                    case ON_ERROR:
                                        // Errors from the player only reach the listener; they
                                        // neither clear visible nor schedule a fetch.
                                        int code = intent.getIntExtra("a_e_e_c", -1);
                                        String errorMessage = intent.getStringExtra("a_e_e_m");
                                        if (adListener != null) adListener.onError(code, errorMessage);
                                        break;
                                    case ON_SHOW:
                                        // Only forwards the callback; no flag is changed here.
                                        if (adListener != null) adListener.onShowed();
                                        break;
                                    case ON_CLOSE:
                                        AnLogger.debug("ADAD_SDK_VIDEO", "Video player has closed, a new task will be scheduled to fetch new ad");
                                        visible = false;
                                        fetchAd(0, TimeUnit.SECONDS);
                                        if (adListener != null) adListener.onClosed();
                                        break;
                                    default:
                                        AnLogger.debug("ADAD_SDK_VIDEO", "An unknown event has sent to video ad");
                                }
                            } else {
                                if (serializable instanceof VideoPlayerEvent) {
                                    // Player start and complete events reach only an
                                    // AdadVideoAdListener; with a plain AdadAdListener or none
                                    // they are dropped. The local variable shadows the field
                                    // within this block.
                                    if (adListener instanceof AdadVideoAdListener) {
                                        AdadVideoAdListener adListener = (AdadVideoAdListener) this.adListener;
                                        VideoPlayerEvent videoPlayerEvent = (VideoPlayerEvent) serializable;
                                        switch (videoPlayerEvent) {
                                            case START:
                                                adListener.onVideoAdStart();
                                                break;
                                            case COMPLETE:
                                                adListener.onVideoAdComplete();
                                                break;
                                            default:
                                                AnLogger.debug("ADAD_SDK_VIDEO", "An unknown event has sent to video ad");
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected int getRefreshInterval() {
        // A positive server value wins, otherwise the default; for example 30 gives 30, while 0 or
        // a negative value gives DEFAULT_FETCH_VIDEO_AD_RETRY_INTERVAL.
        if (videoAdModel != null) {
            if (videoAdModel.getRefreshInterval() > 0) {
                return videoAdModel.getRefreshInterval();
            } else {
                return Constant.DEFAULT_FETCH_VIDEO_AD_RETRY_INTERVAL;
            }
        } else {
            return Constant.DEFAULT_FETCH_VIDEO_AD_RETRY_INTERVAL;
        }
    }

    @Override
    protected int getNoContentRefreshInterval() {
        // Same rule for the no-content wait: only a positive server value replaces
        // DEFAULT_FETCH_VIDEO_AD_NO_CONTENT_RETRY_INTERVAL.
        if (videoAdModel != null) {
            if (videoAdModel.getNoContentRefreshInterval() > 0) {
                return videoAdModel.getNoContentRefreshInterval();
            } else {
                return Constant.DEFAULT_FETCH_VIDEO_AD_NO_CONTENT_RETRY_INTERVAL;
            }
        } else {
            return Constant.DEFAULT_FETCH_VIDEO_AD_NO_CONTENT_RETRY_INTERVAL;
        }
    }

    @Override
    protected int getErrorRefreshInterval() {
        // Same rule for the error wait, used by every refetch after a failure or invalid response.
        if (videoAdModel != null) {
            if (videoAdModel.getErrorRefreshInterval() > 0) {
                return videoAdModel.getErrorRefreshInterval();
            } else {
                return Constant.DEFAULT_FETCH_VIDEO_AD_ERROR_RETRY_INTERVAL;
            }
        } else {
            return Constant.DEFAULT_FETCH_VIDEO_AD_ERROR_RETRY_INTERVAL;
        }
    }

    @Override
    protected String getJobName() {
        // The same name that VideoAdJobFactory turns into a FetchVideoAdRunnableJob.
        return VideoConstant.JOB_NAME_FETCH_VIDEO_AD;
    }

    /**
     * Subclass hooks: the file name for downloads, persistence of the last URL and file path that
     * decides cache reuse, and logging for m_e exceptions.
     */
    abstract protected String getVideoFileName();

    abstract protected void storeVideoUrl(String url);

    abstract protected void storeVideoFilePath(String filePath);

    abstract protected String restoreVideoUrl();

    abstract protected String restoreVideoFilePath();

    abstract protected void onError(Exception e);


}
