/*
 * Drives a fullscreen banner ad from the host app's side. load() queues an immediate fetch through
 * the inherited job machinery. onReceiveMessage() consumes the broadcast results, maps a
 * successful response into a BannerAdModel and marks the ad ready. show() then launches
 * AdadFullscreenBannerAdActivity with that model, and the activity reports action, close and error
 * events back as messages that queue the next fetch. The initialized, ready, visible and
 * isFetching flags inherited from AbstractAd are shared by these paths, so load() must run before
 * show() can succeed; the nested Builder fills in defaults for scheduler, mapper, container id and
 * impression URL.
 */
package ir.talriza.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AbstractAd;
import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdEvent;
import ir.talriza.ad.AdType;
import ir.talriza.ad.AdadAdListener;
import ir.talriza.ad.scheduler.AdadJobFactory;
import ir.talriza.banner.BannerAdJobFactory;
import ir.talriza.banner.entity.response.BannerResponseEntity;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.banner.model.mapper.BannerAdModelMapper;
import ir.talriza.banner.model.mapper.BannerModelMapper;
import ir.talriza.core.Constant;
import ir.talriza.core.IBuilder;
import ir.talriza.core.JobScheduler;
import ir.talriza.core.entity.response.ErrorResponseEntity;
import ir.talriza.core.entity.response.NoContentResponse;
import ir.talriza.core.entity.response.ResponseEntity;
import ir.talriza.core.model.mapper.AppModelMapper;
import ir.talriza.core.model.mapper.IMapper;
import ir.talriza.core.model.mapper.MarketModelMapper;
import ir.talriza.core.model.mapper.TargetModelMapper;
import ir.talriza.core.scheduler.ExecutorScheduler;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class FullScreenBannerAd extends AbstractAd {

    /**
     * Turns each fetched BannerResponseEntity into the model held below; supplied by the Builder,
     * which composes a default chain when none was set.
     */
    private final IMapper<BannerAdModel, BannerResponseEntity> bannerAdModelMapper;

    /**
     * Latest mapped ad, null until the first banner response arrives; it is not cleared after
     * showing, so the refresh-interval getters keep reading its values.
     */
    private BannerAdModel bannerAdModel;

    /**
     * Private so instances come only from Builder.build(), which fills the scheduler, mapper,
     * container id and impression URL before calling it.
     */
    private FullScreenBannerAd(Context context, AdadAdListener adadAdListener,
                               String appToken, String adContainerToken,
                               String impressionUrl, JobScheduler jobScheduler,
                               String adContainerId, boolean testMode,
                               IMapper<BannerAdModel, BannerResponseEntity> bannerAdModelMapper) {
        super(context, adadAdListener, appToken, adContainerToken, impressionUrl, jobScheduler,
                adContainerId, testMode);
        this.bannerAdModelMapper = bannerAdModelMapper;
    }

    /**
     * Runs once: the first call lets the superclass set up and queues a fetch with zero delay,
     * then sets initialized; later calls only log while the flag stays true.
     */
    @Override
    public void load() {
        if (!initialized) {
            super.load();
            fetchAd(0L, TimeUnit.SECONDS);
            initialized = true;
            AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER", "Fullscreen banner ad initialized");
        }
        else {
            AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER", "Fullscreen banner has already initialized");
        }
    }

    /**
     * Checks, in order, a non-null activity, window focus and a prior load(); any failure logs and
     * returns without a listener callback. Only a ready ad with a mapped model is launched, and
     * after a successful start it becomes visible and not ready, so a second show() before the
     * next fetch completes only logs.
     */
    @Override
    public void show(Activity activity) {
        if (activity == null) {
            AnLogger.info("ADAD_SDK_FULLSCREEN_BANNER",
                    "Can't show fullscreen ad, because activity is null");
            return;
        }
        if (!activity.hasWindowFocus()) {
            AnLogger.info("ADAD_SDK_FULLSCREEN_BANNER",
                    "Can't show fullscreen ad, because activity has no focus");
            return;
        }
        if (!initialized) {
            AnLogger.info("ADAD_SDK_FULLSCREEN_BANNER",
                    "Can't show fullscreen ad, because fullscreen banner ad not prepared");
            return;
        }

        if (isReady() && bannerAdModel != null) {
            Intent intent = new Intent(activity, AdadFullscreenBannerAdActivity.class);

            // These keys must match the ones read back in
            // FullscreenBannerViewHandler.handleFullscreenBannerAd; the model travels as a
            // Parcelable extra.
            intent.putExtra("i_a_a_t", getAdContainerType());
            intent.putExtra("i_a_t", appToken);
            intent.putExtra("i_a_a_c_t", adContainerToken);
            intent.putExtra("i_a_b_a_m", bannerAdModel);
            intent.putExtra("i_a_t_m", testMode);

            // If startActivity throws, ready stays true so a later show() can try again, and
            // onShowed is not called.
            try {
                activity.startActivity(intent);
                visible = true;
                ready = false;
                if (adListener != null) {
                    adListener.onShowed();
                }
            } catch (Exception e) {
                AnLogger.error("ADAD_SDK_FULLSCREEN_BANNER",
                        "Can't open AdadActivity to show fullscreen ad, "
                                + (e.getMessage() != null ? e.getMessage() : ""));
                visible = false;
            }
        } else {
            AnLogger.info("ADAD_SDK_FULLSCREEN_BANNER",
                    "Fullscreen ad is not ready to show");
        }
    }

    /**
     * Hiding is not supported and every call throws UnsupportedOperationException; the ad ends
     * through the close and action events instead.
     */
    @Override
    public void hide() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing on an ad that was never loaded.
     */
    @Override
    public void destroy() {
        if (initialized) {
            super.destroy();
            AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER", "Fullscreen banner ad destroyed");
        }
    }

    /**
     * Job name and tag feed the inherited scheduling code that fetchAd uses.
     */
    @Override
    protected String getJobName() {
        return "FETCH_BANNER_AD";
    }

    /**
     * Ignores broadcasts whose action differs from adContainerId, so each ad instance reacts only
     * to its own messages. The bundle's "m" entry selects one of three message kinds: a fetch
     * error, a fetch result or an ad event from the fullscreen activity; unknown kinds, a missing
     * bundle or a missing type are dropped silently.
     */
    @Override
    public void onReceiveMessage(Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction != null && intentAction.equals(adContainerId)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("m");
                if (type != null) {
                    switch (type) {
                        // Fetch failure: only an Exception payload logs and schedules a retry
                        // after the error interval; any other payload leaves no new fetch queued.
                        case "m_e":
                            Object data = bundle.get("data");
                            if(data instanceof Exception) {
                                Exception e = (Exception) data;
                                AnLogger.error("ADAD_SDK_FULLSCREEN_BANNER",
                                        e.getMessage() != null ? e.getMessage() :
                                        "An unknown error received in message_error of fullscrenn ad");
                                fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
                            }
                            break;

                        case "m_f_a":
                            // isFetching is cleared for every fetch result. A banner response is
                            // accepted only when its type is FULLSCREEN_BANNER and the SDK is not
                            // disabled; a wrong type retries after the error interval, a
                            // NoContentResponse after the no-content interval and an
                            // ErrorResponseEntity after the error interval. Any other response
                            // kind schedules nothing.
                            isFetching = false;
                            ResponseEntity responseEntity =
                                    bundle.getParcelable("data");
                            if (responseEntity instanceof BannerResponseEntity) {
                                AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                        "fullscreen ad fetched successfully");
                                // The new model replaces the previous one even when it is rejected
                                // below, so the retry delay at a wrong type already comes from
                                // this model's own error interval.
                                bannerAdModel = this.bannerAdModelMapper
                                        .transform((BannerResponseEntity) responseEntity);
                                if (isValidAdType(bannerAdModel.getAdType())) {
                                    // A disabled-SDK response neither marks the ad ready nor
                                    // schedules another fetch, so fetching stops until something
                                    // else calls fetchAd.
                                    if (!bannerAdModel.isDisableSdk()) {
                                        AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                                "fullscreen ad is ready to show");
                                        ready = true;
                                        setLastReadyTimestamp();
                                        if (this.adListener != null) {
                                            this.adListener.onLoaded();
                                        }
                                    }
                                    else {
                                        AnLogger.info("ADAD_SDK_FULLSCREEN_BANNER",
                                                "Adad sdk disabled for fullscreen banner ads");

                                    }
                                }
                                else {
                                    AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                            "Fullscreen ad type is not valid, the new task " +
                                                    "will be scheduled for fetching ad");
                                    fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
                                }
                            } else if (responseEntity instanceof NoContentResponse) {
                                AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                        "There is no fullscreen ad available right now - 204");
                                fetchAd(getNoContentRefreshInterval(), TimeUnit.SECONDS);
                            } else if (responseEntity instanceof ErrorResponseEntity) {
                                AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                        "Fullscreen ad response is error, a new task " +
                                                "will be rescheduled to fetch new ad");
                                fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
                            }
                            break;

                        case "m_a_e":
                            Serializable serializable = bundle.getSerializable("a_e");
                            // With no listener set, the events still end the ad's visibility and
                            // trigger their refetch; only the callbacks are skipped.
                            if (serializable instanceof AdEvent) {
                                AdEvent adEvent = (AdEvent) serializable;
                                // A click or close ends visibility and refetches with zero delay
                                // so the next show() has a fresh ad; the action code and error
                                // fields are read from the intent extras and default to -1 when
                                // absent. ON_LOAD and ON_SHOW, which the activity also sends,
                                // match no case and are ignored here.
                                switch (adEvent) {
                                    case ON_ACTION:
                                        visible = false;
                                        int actionTypeCode = intent
                                                .getIntExtra("a_e_a_t_c", -1);
                                        AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                                "Fullscreen banner ad clicked, a " +
                                                        "new fetch ad task will be scheduled");
                                        fetchAd(0L, TimeUnit.SECONDS);
                                        if (this.adListener != null) {
                                            this.adListener.onActionOccurred(actionTypeCode);
                                        }
                                        break;

                                    case ON_CLOSE:
                                        visible = false;
                                        AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                                "Fullscreen banner ad closed, new fetch " +
                                                        "ad task will be scheduled");
                                        fetchAd(0L, TimeUnit.SECONDS);
                                        if (this.adListener != null) {
                                            this.adListener.onClosed();
                                        }
                                        break;

                                    // An error leaves visible unchanged and waits for the error
                                    // interval before refetching.
                                    case ON_ERROR:
                                        int errorCode = intent.getIntExtra("a_e_e_c", -1);
                                        String errorMessage = intent.getStringExtra("a_e_e_m");
                                        AnLogger.debug("ADAD_SDK_FULLSCREEN_BANNER",
                                                "Fullscreen inner banner error, code: "
                                                        + errorCode + " - message: " + (errorMessage != null ? errorMessage : ""));
                                        fetchAd(getErrorRefreshInterval(), TimeUnit.SECONDS);
                                        if (this.adListener != null) {
                                            this.adListener.onError(errorCode, errorMessage);
                                        }
                                        break;
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected String getJobTag() {
        return "j_t_f_a";
    }

    @Override
    protected AdContainerType getAdContainerType() {
        return AdContainerType.FULLSCREEN_BANNER;
    }

    /**
     * Accepts only FULLSCREEN_BANNER, so a response carrying any other banner type is rejected by
     * the fetch-result branch.
     */
    @Override
    protected boolean isValidAdType(AdType adType) {
        return adType.equals(AdType.FULLSCREEN_BANNER);
    }

    /**
     * Each of the three interval getters prefers a positive value from the current model and
     * otherwise falls back to a default constant: a null model or a model value of 0 or -5 gives
     * the constant, while 30 gives 30. fetchAd treats every result as seconds.
     */
    @Override
    protected int getRefreshInterval() {
        return bannerAdModel != null && bannerAdModel.getRefreshInterval() > 0 ?
                bannerAdModel.getRefreshInterval() : Constant.DEFAULT_FETCH_FULLSCREEN_AD_RETRY_INTERVAL;
    }

    @Override
    protected int getNoContentRefreshInterval() {
        return bannerAdModel != null && bannerAdModel.getNoContentRefreshInterval() > 0 ?
                bannerAdModel.getNoContentRefreshInterval() : Constant.DEFAULT_FETCH_FULLSCREEN_AD_NO_CONTENT_RETRY_INTERVAL;
    }

    @Override
    protected int getErrorRefreshInterval() {
        return bannerAdModel != null && bannerAdModel.getErrorRefreshInterval() > 0 ?
                bannerAdModel.getErrorRefreshInterval() : Constant.DEFAULT_FETCH_FULLSCREEN_AD_ERROR_RETRY_INTERVAL;
    }

    /**
     * Collects constructor arguments; the listener, tokens and test mode pass through as set,
     * while the other fields get defaults in build() when left unset.
     */
    public static class Builder implements IBuilder<FullScreenBannerAd> {
        private AdadAdListener adListener;
        private Context context;
        private String appToken;
        private String adContainerToken;
        private boolean testMode;
        private String impressionUrl;
        private JobScheduler jobScheduler;
        private String adContainerId;
        private IMapper<BannerAdModel, BannerResponseEntity> bannerAdModelMapper;

        public Builder setAdListener(AdadAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder setAdContainerId(String adContainerId) {
            this.adContainerId = adContainerId;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setAdContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        public Builder setJobScheduler(JobScheduler jobScheduler) {
            this.jobScheduler = jobScheduler;
            return this;
        }

        public Builder setBannerAdModelMapper(IMapper<BannerAdModel, BannerResponseEntity> bannerAdModelMapper) {
            this.bannerAdModelMapper = bannerAdModelMapper;
            return this;
        }

        @Override
        public FullScreenBannerAd build() {
            // A null or empty id falls back to the constant that FullscreenBannerViewHandler uses
            // as its message id, so the activity's events reach this ad.
            if (adContainerId == null || adContainerId.isEmpty()) {
                adContainerId = Constant.FULLSCREEN_BANNER_AD_AD_CONTAINER_ID;
            }
            // The default scheduler is the application-wide ExecutorScheduler, so context must be
            // non-null here; the "default" and "banner" job factories are registered on every
            // build that lacks a scheduler.
            if (this.jobScheduler == null) {
                this.jobScheduler =
                        ExecutorScheduler.getInstance(context.getApplicationContext());
                this.jobScheduler.registerJobFactory("default",
                        new AdadJobFactory());
                this.jobScheduler.registerJobFactory("banner",
                        new BannerAdJobFactory());
            }
            // Default mapper chain: a banner mapper plus a target mapper composed from the app and
            // market mappers.
            if (this.bannerAdModelMapper == null) {
                this.bannerAdModelMapper = new BannerAdModelMapper(
                        new BannerModelMapper(), new TargetModelMapper(
                        new AppModelMapper(), new MarketModelMapper()));
            }

            // A null or empty impression URL is replaced by a fixed default endpoint.
            if (impressionUrl == null || impressionUrl.isEmpty()) {
                this.impressionUrl = "http://adserver.example/AdServer/v1.0/Impression/";
            }

            return new FullScreenBannerAd(context, adListener, appToken, adContainerToken,
                    impressionUrl, jobScheduler, adContainerId, testMode, bannerAdModelMapper);
        }
    }
}
