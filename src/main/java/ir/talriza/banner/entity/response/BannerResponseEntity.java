/*
 * Extends the common ad response with the banner payload parsed from a server reply. fromJson
 * reads the status from the top-level object and every other field from its nested data object. It
 * delegates the banner and target sub-objects to their own fromJson methods and passes all values
 * through the Builder. Parceling writes the inherited fields first and the banner last, and the
 * Parcel constructor reads them back in that same order.
 */
package ir.talriza.banner.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.entity.response.AdResponseEntity;
import ir.talriza.core.IBuilder;
import ir.talriza.core.entity.response.TargetEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerResponseEntity extends AdResponseEntity {
    private final BannerEntity bannerEntity;

    /**
     * Arguments are positional and several adjacent ones are ints, so this order and Builder.build
     * must line up with the superclass constructor. bannerEntity is kept locally and is the only
     * argument not passed to super.
     */
    public BannerResponseEntity(int status, String impressionId, int adId, TargetEntity targetEntity, int refreshInterval, int adType,
                                String priceModel, BannerEntity bannerEntity, int errorRefreshInterval, int noContentRefreshInterval,
                                int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(status, impressionId, adId, targetEntity, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval,
                jsClientVersion, disableSdk, impressionUrl);
        this.bannerEntity = bannerEntity;
    }

    /**
     * super(in) must run first because the superclass state comes first in the parcel. The banner
     * is read after it with BannerEntity's class loader so the nested type can be resolved.
     */
    protected BannerResponseEntity(Parcel in) {
        super(in);
        bannerEntity = in.readParcelable(BannerEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields to match the read order in the Parcel constructor.
        // The flags are passed through to the nested banner.
        dest.writeParcelable(bannerEntity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BannerResponseEntity> CREATOR = new Parcelable.Creator<BannerResponseEntity>() {
        @Override
        public BannerResponseEntity createFromParcel(Parcel in) {
            return new BannerResponseEntity(in);
        }

        @Override
        public BannerResponseEntity[] newArray(int size) {
            return new BannerResponseEntity[size];
        }
    };

    public BannerEntity getBannerEntity() {
        return bannerEntity;
    }

    /**
     * Unlike BannerEntity.fromJson(String), this overload lets JSONException propagate instead of
     * returning null.
     */
    public static BannerResponseEntity fromJson(String jsonString) throws JSONException {
        return fromJson(new JSONObject(jsonString));
    }

    public static BannerResponseEntity fromJson(JSONObject jsonObject) throws JSONException {
        // A missing data object throws here. Inside it, banner, target and adType are required and
        // throw JSONException when absent. A malformed banner also throws, because the JSONObject
        // overload of BannerEntity.fromJson is used. Each opt call instead falls back to a default
        // when its key is absent: optInt gives 0 and optBoolean gives false.
        JSONObject response = jsonObject.getJSONObject("data");
        return new BannerResponseEntity.Builder(jsonObject.getInt("status"))
                .setBannerEntity(BannerEntity.fromJson(response.getJSONObject("banner")))
                .setAdId(response.optInt("adId"))
                .setAdType(response.getInt("adType"))
                .setImpressionId(response.optString("impressionId"))
                .setPriceModel(response.optString("priceModel"))
                .setRefreshInterval(response.optInt("refreshInterval"))
                .setTargetEntity(TargetEntity.fromJson(response.getJSONObject("target")))
                .setErrorRefreshInterval(response.optInt("errorRefreshInterval"))
                .setNoContentRefreshInterval(response.optInt("noContentRefreshInterval"))
                .setJsClientVersion(response.optInt("jsClientVersion"))
                .setDisableSdk(response.optBoolean("disableSdk"))
                .setImpressionUrl(response.optString("impressionUrl"))
                .build();
    }


    /**
     * status is the only value fixed at construction. Every other field stays at its Java default
     * (null, 0 or false) unless its setter is called.
     */
    public static class Builder implements IBuilder<BannerResponseEntity> {
        private final int status;

        private String impressionId;
        private int adId;
        private TargetEntity targetEntity;
        private int refreshInterval;
        private int adType;
        private String priceModel;
        private BannerEntity bannerEntity;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;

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
         * Passes fields in the constructor's parameter order, with bannerEntity placed between
         * priceModel and errorRefreshInterval.
         */
        @Override
        public BannerResponseEntity build() {
            return new BannerResponseEntity(status, impressionId, adId, targetEntity, refreshInterval, adType, priceModel, bannerEntity,
                    errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        }
    }
}
