/*
 * Holds up to three ways to open a click's destination: the advertised app, the market app and a
 * fallback URL, any of which may be null. fromJson reads the two app parts through
 * AppEntity.fromJson and the URL as a plain string. The Parcelable methods nest the two AppEntity
 * values as parcelables and then write the URL.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Where a click leads: {"app": {...}, "market": {...}, "fallbackUrl": "..."}, each part optional.
 * The market part names the market app and the ad's page in it.
 */
public class TargetEntity implements Parcelable {
    private final AppEntity appEntity;
    private final AppEntity marketEntity;
    private final String fallbackUrl;

    public TargetEntity(AppEntity appEntity, AppEntity marketEntity, String fallbackUrl) {
        this.appEntity = appEntity;
        this.marketEntity = marketEntity;
        this.fallbackUrl = fallbackUrl;
    }

    protected TargetEntity(Parcel in) {
        // Reads in writeToParcel's order; readParcelable gives back null for a part written as
        // null, so absent parts survive the round trip.
        appEntity = in.readParcelable(AppEntity.class.getClassLoader());
        marketEntity = in.readParcelable(AppEntity.class.getClassLoader());
        fallbackUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appEntity, flags);
        dest.writeParcelable(marketEntity, flags);
        dest.writeString(fallbackUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TargetEntity> CREATOR = new Creator<TargetEntity>() {
        @Override
        public TargetEntity createFromParcel(Parcel in) {
            return new TargetEntity(in);
        }

        @Override
        public TargetEntity[] newArray(int size) {
            return new TargetEntity[size];
        }
    };

    public static TargetEntity fromJson(JSONObject jsonObject) {
        // jsonObject itself must not be null here, unlike in AppEntity.fromJson; a missing app or
        // market key gives a null part.
        return new TargetEntity(AppEntity.fromJson(jsonObject.optJSONObject("app")),
                AppEntity.fromJson(jsonObject.optJSONObject("market")),
                jsonObject.optString("fallbackUrl", null));
    }

    public AppEntity getAppEntity() {
        return appEntity;
    }

    public AppEntity getMarketEntity() {
        return marketEntity;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }
}
