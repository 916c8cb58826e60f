/*
 * Extends the common ad response with the banner and video payloads of a video ad. fromJson reads
 * a top-level status and a nested data object, and builds the banner, video and target
 * sub-entities through their own fromJson methods. Everything then passes through the Builder into
 * the constructor, which forwards the shared fields to AdResponseEntity. Parcelling writes the
 * superclass fields first and then the banner and video entities, and the Parcel constructor reads
 * them back in that same order.
 */
package ir.talriza.video.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.entity.response.AdResponseEntity;
import ir.talriza.banner.entity.response.BannerEntity;
import ir.talriza.core.IBuilder;
import ir.talriza.core.entity.response.TargetEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponseEntity extends AdResponseEntity {

    private final BannerEntity bannerEntity;
    private final VideoEntity videoEntity;

    /**
     * The argument order differs from the superclass: bannerEntity and videoEntity sit between
     * priceModel and errorRefreshInterval, and are kept here while the rest is forwarded to super.
     */
    public VideoResponseEntity(int status, String impressionId, int adId, TargetEntity targetEntity, int refreshInterval, int adType, String priceModel, BannerEntity bannerEntity, VideoEntity videoEntity, int errorRefreshInterval, int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(status, impressionId, adId, targetEntity, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.bannerEntity = bannerEntity;
        this.videoEntity = videoEntity;
    }

    /**
     * super(in) must run first because writeToParcel writes the superclass fields before the two
     * nested entities. The class loaders let each nested Parcelable's CREATOR be found when it is
     * read back.
     */
    protected VideoResponseEntity(Parcel in) {
        super(in);
        bannerEntity = in.readParcelable(BannerEntity.class.getClassLoader());
        videoEntity = in.readParcelable(VideoEntity.class.getClassLoader());
    }

    public static final Creator<VideoResponseEntity> CREATOR = new Creator<VideoResponseEntity>() {
        @Override
        public VideoResponseEntity createFromParcel(Parcel in) {
            return new VideoResponseEntity(in);
        }

        @Override
        public VideoResponseEntity[] newArray(int size) {
            return new VideoResponseEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(bannerEntity, flags);
        dest.writeParcelable(videoEntity, flags);
    }

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    /**
     * Unlike VideoEntity.fromJson(String), this overload lets JSONException propagate for
     * malformed text rather than returning null.
     */
    public static VideoResponseEntity fromJson(String json) throws JSONException {
        return fromJson(new JSONObject(json));
    }

    /**
     * Required keys are the top-level "status" and "data", and inside data the "banner", "video"
     * and "target" objects plus "adType"; any missing one throws JSONException. A failure inside
     * VideoEntity.fromJson also aborts the whole parse. The other fields use opt calls that fall
     * back to defaults, so a response without "refreshInterval" yields 0, and one without
     * "disableSdk" yields false.
     */
    public static VideoResponseEntity fromJson(JSONObject jsonObject) throws JSONException {
        final JSONObject data = jsonObject.getJSONObject("data");
        return new VideoResponseEntity.Builder(jsonObject.getInt("status"))
                .setBannerEntity(BannerEntity.fromJson(data.getJSONObject("banner")))
                .setVideoEntity(VideoEntity.fromJson(data.getJSONObject("video")))
                .setAdId(data.optInt("adId"))
                .setAdType(data.getInt("adType"))
                .setImpressionId(data.optString("impressionId"))
                .setPriceModel(data.optString("priceModel"))
                .setRefreshInterval(data.optInt("refreshInterval"))
                .setTargetEntity(TargetEntity.fromJson(data.getJSONObject("target")))
                .setErrorRefreshInterval(data.optInt("errorRefreshInterval"))
                .setNoContentRefreshInterval(data.optInt("noContentRefreshInterval"))
                .setJsClientVersion(data.optInt("jsClientVersion"))
                .setDisableSdk(data.optBoolean("disableSdk"))
                .setImpressionUrl(data.optString("impressionUrl"))
                .build();
    }

    /**
     * status is fixed at construction. Every other field defaults to null, 0 or false when its
     * setter is not called, and build passes those defaults on unchecked.
     */
    public static class Builder implements IBuilder<VideoResponseEntity>{

        private final int status;
        private String impressionId;
        private BannerEntity bannerEntity;
        private TargetEntity targetEntity;
        private VideoEntity videoEntity;
        private String priceModel;
        private int adId;
        private int adType;
        private int refreshInterval;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;
        private String installUrl;

        public Builder(int status) {
            this.status = status;
        }

        public Builder setBannerEntity(BannerEntity bannerEntity) {
            this.bannerEntity = bannerEntity;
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

        public Builder setTargetEntity(TargetEntity targetEntity) {
            this.targetEntity = targetEntity;
            return this;
        }

        public Builder setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setPriceModel(String priceModel) {
            this.priceModel = priceModel;
            return this;
        }

        public Builder setVideoEntity(VideoEntity videoEntity) {
            this.videoEntity = videoEntity;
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

        /**
         * Maps builder fields to the constructor's parameter order, where bannerEntity and
         * videoEntity come after priceModel. Swapping neighbouring int arguments would still
         * compile but put values into the wrong fields.
         */
        public VideoResponseEntity build() {
            return new VideoResponseEntity(status, impressionId, adId, targetEntity, refreshInterval, adType, priceModel, bannerEntity, videoEntity, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        }


    }
}
