/*
 * Base of parsed ad answers that can travel through a Parcel. The constructor and writeToParcel
 * must handle the same fields in the same order: the superclass's fields first, then these eleven,
 * then a subclass's own. Values are stored as the server gave them, with the ad type kept as a raw
 * int.
 */
package ir.talriza.ad.entity.response;

import android.os.Parcel;

import ir.talriza.core.entity.response.ResponseEntity;
import ir.talriza.core.entity.response.TargetEntity;

/**
 * The fields every ad answer shares. Subclasses write their own fields after these.
 */
public abstract class AdResponseEntity extends ResponseEntity {
    private final String impressionId;
    private final int adId;
    private final TargetEntity targetEntity;
    private final int refreshInterval;
    /**
     * Raw server code. AdType.fromCode maps it to the enum and returns null for a code it doesn't
     * know, e.g. 7.
     */
    private final int adType;
    private final String priceModel;
    private final int errorRefreshInterval;
    private final int noContentRefreshInterval;
    private final int jsClientVersion;
    private final boolean disableSdk;
    private final String impressionUrl;

    public AdResponseEntity(int status, String impressionId, int adId, TargetEntity targetEntity, int refreshInterval,
                            int adType, String priceModel, int errorRefreshInterval, int noContentRefreshInterval,
                            int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(status);
        this.impressionId = impressionId;
        this.adId = adId;
        this.targetEntity = targetEntity;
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
     * Reads must mirror writeToParcel exactly; a field read out of order shifts every later one
     * and yields wrong values.
     */
    protected AdResponseEntity(Parcel in) {
        super(in);
        impressionId = in.readString();
        adId = in.readInt();
        // The TargetEntity class loader lets the parcel find the target's class when it is read
        // back.
        targetEntity = in.readParcelable(TargetEntity.class.getClassLoader());
        refreshInterval = in.readInt();
        adType = in.readInt();
        priceModel = in.readString();
        errorRefreshInterval = in.readInt();
        noContentRefreshInterval = in.readInt();
        jsClientVersion = in.readInt();
        // A boolean goes through the parcel as one byte, 1 for true and 0 for false; any nonzero
        // byte reads as true.
        disableSdk = in.readByte() != 0;
        impressionUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before it
        // reads these fields.
        super.writeToParcel(dest, flags);
        dest.writeString(impressionId);
        dest.writeInt(adId);
        // The nested parcelable is written with the same flags and read back by readParcelable.
        dest.writeParcelable(targetEntity, flags);
        dest.writeInt(refreshInterval);
        dest.writeInt(adType);
        dest.writeString(priceModel);
        dest.writeInt(errorRefreshInterval);
        dest.writeInt(noContentRefreshInterval);
        dest.writeInt(jsClientVersion);
        dest.writeByte((byte) (disableSdk ? 1 : 0));
        dest.writeString(impressionUrl);
    }

    public String getImpressionId() {
        return impressionId;
    }

    public int getAdId() {
        return adId;
    }

    public TargetEntity getTargetEntity() {
        return targetEntity;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getAdType() {
        return adType;
    }

    public String getPriceModel() {
        return priceModel;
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

    public String getImpressionUrl() {
        return impressionUrl;
    }
}
