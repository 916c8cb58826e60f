/*
 * Holds a banner ad in model form: the shared ad fields kept by the superclass plus one
 * BannerModel. Compared with the response entity, it carries a TargetModel and an AdType value
 * instead of a raw target and int, and it has no status. The full constructor is private, so
 * instances are built only through the Builder or rebuilt from a Parcel. Parceling writes
 * superclass state first and the banner model last.
 */
package ir.talriza.banner.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.AdType;
import ir.talriza.ad.model.AdModel;
import ir.talriza.core.IBuilder;
import ir.talriza.core.model.TargetModel;

public class BannerAdModel extends AdModel {
    private final BannerModel bannerModel;

    /**
     * Positional parameters with several adjacent ints. The order must match both the superclass
     * constructor and Builder.build. bannerModel sits between priceModel and errorRefreshInterval
     * and is the only argument not passed to super.
     */
    private BannerAdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval, AdType adType,
                          String priceModel, BannerModel bannerModel, int errorRefreshInterval, int noContentRefreshInterval,
                          int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(impressionId, adId, targetModel, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval,
                jsClientVersion, disableSdk, impressionUrl);
        this.bannerModel = bannerModel;
    }

    /**
     * Reads superclass state before the nested banner because writeToParcel writes it in that
     * order. BannerModel's class loader is supplied so the nested type can be resolved.
     */
    protected BannerAdModel(Parcel in) {
        super(in);
        bannerModel = in.readParcelable(BannerModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel so the parcel layout matches the Parcel constructor.
        dest.writeParcelable(bannerModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared on this class so that unmarshalling through CREATOR yields a BannerAdModel, with
     * its banner model, rather than only the superclass fields.
     */
    public static final Parcelable.Creator<BannerAdModel> CREATOR = new Parcelable.Creator<BannerAdModel>() {
        @Override
        public BannerAdModel createFromParcel(Parcel in) {
            return new BannerAdModel(in);
        }

        @Override
        public BannerAdModel[] newArray(int size) {
            return new BannerAdModel[size];
        }
    };

    public BannerModel getBannerModel() {
        return bannerModel;
    }

    /**
     * No field is required. Unset references build as null, including adType and targetModel.
     * Unset numbers build as 0 and disableSdk as false.
     */
    public static class Builder implements IBuilder<BannerAdModel> {
        private String impressionId;
        private int adId;
        private TargetModel targetModel;
        private int refreshInterval;
        private AdType adType;
        private String priceModel;
        private BannerModel bannerModel;
        private int errorRefreshInterval;
        private int noContentRefreshInterval;
        private int jsClientVersion;
        private boolean disableSdk;
        private String impressionUrl;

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

        /**
         * Each call creates a new model from the builder's current values, and the builder keeps
         * those values afterwards.
         */
        @Override
        public BannerAdModel build() {
            return new BannerAdModel(impressionId, adId, targetModel, refreshInterval, adType, priceModel, bannerModel,
                    errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        }
    }
}
