/*
 * Specializes VideoAd for the closable video placement by filling in the hooks VideoAd declares.
 * These hooks set the DataAccess keys that hold the last video URL and file path, the temp file
 * name, the job tag, the container type, and which ad types this placement accepts. Errors are
 * logged, never rethrown. Instances come only from the nested Builder, which replaces every unset
 * dependency with a default before calling the private constructor. The only value a caller must
 * supply is the context, because build dereferences it.
 */
package ir.talriza.video;

import android.content.Context;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdType;
import ir.talriza.ad.AdadAdListener;
import ir.talriza.banner.model.mapper.BannerModelMapper;
import ir.talriza.core.Constant;
import ir.talriza.core.DataAccess;
import ir.talriza.core.DataAccessImpl;
import ir.talriza.core.IBuilder;
import ir.talriza.core.JobScheduler;
import ir.talriza.core.model.mapper.AppModelMapper;
import ir.talriza.core.model.mapper.IMapper;
import ir.talriza.core.model.mapper.MarketModelMapper;
import ir.talriza.core.model.mapper.TargetModelMapper;
import ir.talriza.core.scheduler.ExecutorScheduler;
import ir.talriza.video.entity.response.VideoResponseEntity;
import ir.talriza.video.model.VideoAdModel;
import ir.talriza.video.model.mapper.VideoAdModelMapper;
import ir.talriza.video.model.mapper.VideoModelMapper;

public class ClosableVideoAd extends VideoAd {

    /**
     * Private so that construction always goes through Builder, which never passes a null
     * scheduler, mapper, data access, container id or impression URL.
     */
    private ClosableVideoAd(Context applicationContext, AdadAdListener adListener, String appToken,
                           String adContainerToken, String impressionUrl, JobScheduler jobScheduler, String adContainerId,
                           DataAccess dataAccess, boolean testMode, IMapper<VideoAdModel, VideoResponseEntity> videoAdModelMapper) {
        super(applicationContext, adListener, appToken, adContainerToken, impressionUrl, jobScheduler, adContainerId, dataAccess, testMode, videoAdModelMapper);
    }

    @Override
    protected void storeVideoUrl(String url) {
        // The key differs from GeneralVideoAd's, so a closable ad and a general ad can keep their
        // URLs side by side without overwriting each other.
        dataAccess.setString(applicationContext, "d_a_l_c_v_u", url);
    }

    @Override
    protected void storeVideoFilePath(String path) {
        dataAccess.setString(applicationContext, "d_a_l_c_v_f", path);
    }

    @Override
    protected String restoreVideoUrl() {
        // Returns null when nothing has been stored yet, because null is the default passed to
        // getString.
        return dataAccess.getString(applicationContext, "d_a_l_c_v_u", null);
    }

    @Override
    protected String restoreVideoFilePath() {
        return dataAccess.getString(applicationContext, "d_a_l_c_v_f", null);
    }

    @Override
    protected String getVideoFileName() {
        // Differs from the general ad's name, so the two variants never share one temp file.
        return "video-temp-closable";
    }

    @Override
    protected void onError(Exception e) {
        // Logs under a closable-specific tag and swallows the exception; a null message is
        // replaced with fixed text so the logger never receives null.
        AnLogger.error("ADAD_SDK_VIDEO_CLOSABLE", e.getMessage() != null ? e.getMessage()
                : "An unknown error received in message_error of video ad, a new task will be scheduled");
    }

    @Override
    protected String getJobTag() {
        return "j_t_v_a_c";
    }

    @Override
    protected AdContainerType getAdContainerType() {
        return AdContainerType.VIDEO_CLOSABLE;
    }

    @Override
    protected boolean isValidAdType(AdType adType) {
        // Accepts only closable and skippable videos; a null type or any other type, such as
        // reward, yields false.
        return adType != null && (adType.equals(AdType.VIDEO_CLOSABLE) || adType.equals(AdType.VIDEO_SKIPPABLE));
    }

    /**
     * Chained setters each return this; build then replaces whatever was left null with a default.
     */
    public static class Builder implements IBuilder<ClosableVideoAd> {

        /**
         * Typed as the video-specific listener even though the constructor takes AdadAdListener,
         * so setAdListener accepts only video listeners.
         */
        private AdadVideoAdListener adListener;

        private String adContainerId;

        private Context context;

        private String appToken;

        private String adContainerToken;

        private boolean testMode;

        private String impressionUrl;

        private DataAccess dataAccess;

        /**
         * This builder has no setter for the field, so build always takes the shared
         * ExecutorScheduler.
         */
        private JobScheduler jobScheduler;

        private IMapper<VideoAdModel, VideoResponseEntity> videoAdModelMapper;

        public Builder setAdListener(AdadVideoAdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder setAdContainerId(String placementId) {
            this.adContainerId = placementId;
            return this;
        }

        public Builder setDataAccess(DataAccess dataAccess) {
            this.dataAccess = dataAccess;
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

        /**
         * Defaults are written back into the builder's own fields, so a second build on the same
         * builder reuses the values chosen by the first.
         */
        @Override
        public ClosableVideoAd build() {

            if (adContainerId == null)
                adContainerId = Constant.AD_CONTAINER_ID_VIDEO_AD_CLOSABLE;
            if (dataAccess == null)
                dataAccess = DataAccessImpl.getInstance();
            if (this.jobScheduler == null) {
                // The context must be set before build, because it is dereferenced here. This
                // branch always runs, because jobScheduler is never assigned anywhere else. It
                // also registers the video job factory on the shared scheduler under the key
                // "video".
                jobScheduler = ExecutorScheduler.getInstance(context.getApplicationContext());
                jobScheduler.registerJobFactory("video", new VideoAdJobFactory());
            }
            // Builds the response-to-model mapper chain from video, banner and target mappers; the
            // target mapper is itself built from app and market mappers.
            if (this.videoAdModelMapper == null)
                this.videoAdModelMapper = new VideoAdModelMapper(new VideoModelMapper(), new BannerModelMapper(), new TargetModelMapper(new AppModelMapper(), new MarketModelMapper()));
            // An empty string counts as unset too, so setImpressionUrl("") still yields the
            // default impression endpoint.
            if (impressionUrl == null || impressionUrl.isEmpty())
                impressionUrl = "http://adserver.video-ads.example/AdServer/v1.0/Impression/";

            return new ClosableVideoAd(context, adListener, appToken, adContainerToken, impressionUrl, jobScheduler, adContainerId, dataAccess, testMode, videoAdModelMapper);
        }
    }
}
