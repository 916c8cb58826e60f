/*
 * Holds a video ad's data: the fields shared by all ads, which go to AdModel, plus one VideoModel
 * and one BannerModel kept here. Outside parcelling, instances come from the nested Builder, whose
 * chained setters collect values that build() passes to the private constructor. A Parcel rebuilds
 * them through CREATOR and the protected constructor. Writing and reading follow one fixed order:
 * AdModel's fields first, then the video model, then the banner model.
 */
package ir.talriza.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.AdType;
import ir.talriza.ad.model.AdModel;
import ir.talriza.banner.model.BannerModel;
import ir.talriza.core.IBuilder;
import ir.talriza.core.model.TargetModel;

public class VideoAdModel extends AdModel {

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<VideoAdModel> CREATOR = new Parcelable.Creator<VideoAdModel>() {
        @Override
        public VideoAdModel createFromParcel(Parcel in) {
            return new VideoAdModel(in);
        }

        @Override
        public VideoAdModel[] newArray(int size) {
            return new VideoAdModel[size];
        }
    };

    /**
     * May be null, since the builder passes on whatever was set; writeParcelable and
     * readParcelable carry a null through and give null back.
     */
    private final VideoModel videoModel;
    private final BannerModel bannerModel;

    /**
     * Private, so code outside this class goes through Builder; the common fields go to AdModel
     * while the two nested models are stored here.
     */
    private VideoAdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval, AdType adType,
                         String priceModel, VideoModel videoModel, BannerModel bannerModel, int errorRefreshInterval,
                         int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(impressionId, adId, targetModel, refreshInterval, adType, priceModel, errorRefreshInterval,
                noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.videoModel = videoModel;
        this.bannerModel = bannerModel;
    }

    protected VideoAdModel(Parcel in) {
        // super(in) must come first because AdModel writes its fields ahead of the two models;
        // reading a model before it would shift every later read.
        super(in);
        // The class loader lets readParcelable find the nested class and its CREATOR when
        // unpacking.
        videoModel = in.readParcelable(VideoModel.class.getClassLoader());
        bannerModel = in.readParcelable(BannerModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor: base fields, then video model, then banner model; a new
        // field must be added at the same position in both methods.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(videoModel, flags);
        dest.writeParcelable(bannerModel, flags);
    }

    @Override
    public int describeContents() {
        // 0 declares that this object's flattened form holds no file descriptors.
        return 0;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public BannerModel getBannerModel() {
        return bannerModel;
    }

    /**
     * Each setter returns the same builder for chaining; any field never set reaches the model as
     * null, 0 or false, because build() checks nothing. Two build() calls give two models that
     * share the same nested model references.
     */
    public static class Builder implements IBuilder<VideoAdModel> {

        private VideoModel videoModel;
        private BannerModel bannerModel;
        private String impressionId;
        private int adId;
        private TargetModel targetModel;
        private int refreshInterval;
        private AdType adType;
        private String priceModel;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;

        public Builder setVideoModel(VideoModel videoModel) {
            this.videoModel = videoModel;
            return this;
        }

        public Builder setBannerModel(BannerModel bannerModel) {
            this.bannerModel = bannerModel;
            return this;
        }

        public Builder setImpressionId(String impressionId) {
            this.impressionId = impressionId;
            return this;
        }

        public Builder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder setTargetModel(TargetModel targetModel) {
            this.targetModel = targetModel;
            return this;
        }

        public Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public Builder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        public Builder setErrorRefreshInterval(int errorRefreshInterval) {
            this.errorRefreshInterval = errorRefreshInterval;
            return this;
        }

        public Builder setNoContentRefreshInterval(int noContentRefreshInterval) {
            this.noContentRefreshInterval = noContentRefreshInterval;
            return this;
        }

        public Builder setJsClientVersion(int jsClientVersion) {
            this.jsClientVersion = jsClientVersion;
            return this;
        }

        public Builder setDisableSdk(boolean disableSdk) {
            this.disableSdk = disableSdk;
            return this;
        }

        public Builder setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        @Override
        public VideoAdModel build() {
            // The private constructor takes videoModel and bannerModel between priceModel and
            // errorRefreshInterval, so this argument order differs from the field order above.
            return new VideoAdModel(impressionId, adId, targetModel, refreshInterval, adType, priceModel, videoModel,
                    bannerModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        }
    }
}
