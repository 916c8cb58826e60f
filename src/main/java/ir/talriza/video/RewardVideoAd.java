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

/**
 * This class is responsible for creating reward video ad and controlling its flow,
 * it implements refresh logic for reward video ad.
 * use this class when you want to use reward video ad.
 * Use {@link AdadVideoAdListener#onVideoAdComplete()} to award user when reward video complete.
 *
 *  Developer basic steps:
 *      1. create an instance of {@link RewardVideoAd.Builder} class
 *      2. set {@link AdadAdListener} for listening to ad events
 *      3. call {@link RewardVideoAd#load()} for fetching ad
 *
 */

public class RewardVideoAd extends VideoAd {

    /**
     * Tag under which VideoAd schedules the video download job for this ad type.
     */
    @Override
    protected String getJobTag() {
        return "j_t_v_a_r";
    }

    /**
     * Passed into the player model and as an intent extra when the ad is shown.
     */
    @Override
    protected AdContainerType getAdContainerType() {
        return AdContainerType.VIDEO_FULL;
    }

    /**
     * Only VIDEO_REWARD is accepted. Any other type, or null, makes VideoAd fetch again after the
     * error interval.
     */
    @Override
    protected boolean isValidAdType(AdType adType) {
        return (adType != null && adType.equals(AdType.VIDEO_REWARD));
    }

    /**
     * The stored URL and file path form the cache that VideoAd checks before downloading. A store
     * and its restore must use the same key, or every fetch misses the cache.
     */
    @Override
    protected void storeVideoUrl(String url) {
        dataAccess.setString(applicationContext, "d_a_l_r_v_u", url);
    }

    @Override
    protected void storeVideoFilePath(String filePath) {
        dataAccess.setString(applicationContext, "d_a_l_r_v_f_p", filePath);
    }

    /**
     * Returns null when nothing was stored. VideoAd treats that as a cache miss and downloads the
     * file.
     */
    @Override
    protected String restoreVideoUrl() {
        return dataAccess.getString(applicationContext, "d_a_l_r_v_u", null);
    }

    @Override
    protected String restoreVideoFilePath() {
        return dataAccess.getString(applicationContext, "d_a_l_r_v_f_p", null);
    }

    /**
     * Sent to the download job as the file name. The extension, taken from the video URL, is sent
     * separately.
     */
    @Override
    protected String getVideoFileName() {
        return "video-temp-reward";
    }

    /**
     * Only logs the error; VideoAd schedules the refetch right after calling this. A null
     * exception message is replaced by a fixed text.
     */
    @Override
    protected void onError(Exception e) {
        String message = e.getMessage() != null ? e.getMessage() : "An unknown error received in message_error of video ad, " +
                "a new task will be scheduled";
        AnLogger.error("ADAD_SDK_VIDEO_REWARD", message);
    }

    /**
     * this class used to create {@link RewardVideoAd} object
     */

    public static class Builder implements IBuilder<RewardVideoAd> {

        private Context context;
        private AdadVideoAdListener adListener;
        private DataAccess dataAccess;
        private String adContainerId;
        private String appToken;
        private String adContainerToken;
        private String impressionUrl;
        private JobScheduler jobScheduler;
        private boolean testMode;
        private IMapper<VideoAdModel, VideoResponseEntity> videoAdModelMapper;

        /**
         * this method is used to set video ad listener for receiving ad events
         *
         * @param adListener listener for receiving ad events
         * @return current object for using in chain
         */
        public Builder setAdListener(AdadVideoAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /**
         * this is used to set ad container id to distinguish multiple ad containers
         *
         * @param adContainerId ad container id
         * @return current object for using in chain
         */
        public Builder setAdContainerId(String adContainerId) {
            this.adContainerId = adContainerId;
            return this;
        }

        /**
         * this method is used to pass an instance of {@link DataAccess}
         *
         * @param dataAccess data access object
         * @return current object for using in chain
         */
        public Builder setDataAccess(DataAccess dataAccess) {
            this.dataAccess = dataAccess;
            return this;
        }

        /**
         * this method is required for creating instance of this class
         *
         * @param context application context
         * @return current object for using in chain
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * this method is required for creating instance of this class
         *
         * @param appToken application token
         * @return current object for using in chain
         */
        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        /**
         * this method is required for creating instance of this class
         *
         * @param adContainerToken ad container token
         * @return current object for using in chain
         */
        public Builder setAdContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;
            return this;
        }

        /**
         * this method is used for setting test mode to true or false
         *
         * @param testMode set true for testing otherwise false
         * @return current object for using in chain
         */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }


        /**
         * this method is used to set the base impression url
         *
         * @param impressionUrl impression url
         * @return current object for using in chain
         */
        public Builder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        /**
         * this method used for create an instance of {@link RewardVideoAd}
         *
         * @return instance of {@link RewardVideoAd}
         */
        @Override
        public RewardVideoAd build() {
            // Defaults fill only the fields still null, so values set through the setters take
            // precedence.
            if (adContainerId == null) {
                adContainerId = Constant.AD_CONTAINER_ID_VIDEO_AD_REWARD;
            }
            if (dataAccess == null) {
                dataAccess = DataAccessImpl.getInstance();
            }
            // The context must be set before build(), since getApplicationContext() is called on
            // it here. The "video" job factory is registered on the scheduler returned by
            // getInstance.
            if (jobScheduler == null) {
                jobScheduler = ExecutorScheduler.getInstance(context.getApplicationContext());
                jobScheduler.registerJobFactory("video", new VideoAdJobFactory());
            }
            // An empty impression URL is treated the same as an unset one.
            if (impressionUrl == null || impressionUrl.isEmpty()) {
                impressionUrl = "http://ads.example/AdServer/v1.0/Impression/";
            }
            // The mapper chain turns the server response, including its banner and target parts,
            // into a VideoAdModel.
            if (videoAdModelMapper == null) {
                videoAdModelMapper = new VideoAdModelMapper(new VideoModelMapper(),
                        new BannerModelMapper(),
                        new TargetModelMapper(new AppModelMapper(), new MarketModelMapper()));
            }
            // The listener and tokens may still be null here; build() does not check them.
            return new RewardVideoAd(context, adListener, appToken, adContainerToken, impressionUrl, jobScheduler,
                    adContainerId, dataAccess, testMode, videoAdModelMapper);
        }
    }

    /**
     * Private, so instances are created only through the Builder.
     */
    private RewardVideoAd(Context context, AdadAdListener adListener, String appToken, String adContainerToken,
                          String impressionUrl, JobScheduler jobScheduler, String adContainerId, DataAccess dataAccess,
                          boolean testMode, IMapper<VideoAdModel, VideoResponseEntity> videoAdModelMapper) {
        super(context, adListener, appToken, adContainerToken, impressionUrl, jobScheduler, adContainerId, dataAccess, testMode, videoAdModelMapper);
    }
}
