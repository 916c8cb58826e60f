/*
 * Base of the ad models the SDK shows, passed between components as a Parcelable. Unlike
 * AdResponseEntity, it has no superclass fields and keeps the ad type as the AdType enum. Its
 * Parcel constructor reads the eleven fields in the order writeToParcel writes them, and
 * subclasses must add theirs after.
 */
package ir.talriza.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.AdType;
import ir.talriza.core.model.TargetModel;

/**
 * The fields every ad model shares. Subclasses write their own fields after these.
 */
public abstract class AdModel implements Parcelable {
    private final String impressionId;
    private final int adId;
    private final TargetModel targetModel;
    // Not final: the fullscreen activity sets it to -1 by reflection, so its banner never refreshes.
    private int refreshInterval;
    private final AdType adType;
    private final String priceModel;
    private final int errorRefreshInterval;
    private final int noContentRefreshInterval;
    private final int jsClientVersion;
    private final boolean disableSdk;
    private final String impressionUrl;

    public AdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval, AdType adType,
                   String priceModel, int errorRefreshInterval, int noContentRefreshInterval,
                   int jsClientVersion, boolean disableSdk, String impressionUrl) {
        this.impressionId = impressionId;
        this.adId = adId;
        this.targetModel = targetModel;
        this.refreshInterval = refreshInterval;
        this.adType = adType;
        this.priceModel = priceModel;
        this.errorRefreshInterval = errorRefreshInterval;
        this.noContentRefreshInterval = noContentRefreshInterval;
        this.jsClientVersion = jsClientVersion;
        this.disableSdk = disableSdk;
        this.impressionUrl = impressionUrl;
    }

    /**
     * There is no super call to mirror, so the first value in the parcel is the impression id.
     */
    protected AdModel(Parcel in) {
        impressionId = in.readString();
        adId = in.readInt();
        // The TargetModel class loader lets readParcelable find the nested model's class.
        targetModel = in.readParcelable(TargetModel.class.getClassLoader());
        refreshInterval = in.readInt();
        // Written and read as a Serializable, so the enum constant itself crosses the parcel, null
        // included.
        adType = (AdType) in.readSerializable();
        priceModel = in.readString();
        errorRefreshInterval = in.readInt();
        noContentRefreshInterval = in.readInt();
        jsClientVersion = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        disableSdk = in.readByte() != 0;
        impressionUrl = in.readString();
    }

    /**
     * Writes all eleven fields in the constructor's order. The current refresh interval is
     * written, so a copy keeps any value set after construction.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(impressionId);
        dest.writeInt(adId);
        dest.writeParcelable(targetModel, flags);
        dest.writeInt(refreshInterval);
        dest.writeSerializable(adType);
        dest.writeString(priceModel);
        dest.writeInt(errorRefreshInterval);
        dest.writeInt(noContentRefreshInterval);
        dest.writeInt(jsClientVersion);
        dest.writeByte((byte) (disableSdk ? 1 : 0));
        dest.writeString(impressionUrl);
    }

    public int getAdId() {
        return adId;
    }

    public TargetModel getTargetModel() {
        return targetModel;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getErrorRefreshInterval() {
        return errorRefreshInterval;
    }

    public int getNoContentRefreshInterval() {
        return noContentRefreshInterval;
    }

    public int getJsClientVersion() {
        return jsClientVersion;
    }

    public boolean isDisableSdk() {
        return disableSdk;
    }
}
