/*
 * Holds the app, market and fallback-URL parts of a click's destination as a model, each of which
 * may be null, and travels as a Parcelable. Instances are made by its Builder, which
 * TargetModelMapper fills from a TargetEntity, or rebuilt from a Parcel by CREATOR. The parcel
 * layout is the app part, then the market part, each nested with writeParcelable, then the URL
 * string, and the parcel constructor reads them back in the same order.
 */
package ir.talriza.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.core.IBuilder;

/**
 * Where a click leads: an app, else a market page, else a fallback URL.
 */
public class TargetModel implements Parcelable {
    private final AppModel appModel;
    private final AppModel marketModel;
    private final String fallbackUrl;

    private TargetModel(AppModel appModel, AppModel marketModel, String fallbackUrl) {
        this.appModel = appModel;
        this.marketModel = marketModel;
        this.fallbackUrl = fallbackUrl;
    }

    protected TargetModel(Parcel in) {
        // AppModel's own class loader is used to find AppModel's CREATOR when unparcelling the
        // nested parts; a part written as null reads back as null.
        appModel = in.readParcelable(AppModel.class.getClassLoader());
        marketModel = in.readParcelable(AppModel.class.getClassLoader());
        fallbackUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appModel, flags);
        dest.writeParcelable(marketModel, flags);
        dest.writeString(fallbackUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TargetModel> CREATOR = new Creator<TargetModel>() {
        @Override
        public TargetModel createFromParcel(Parcel in) {
            return new TargetModel(in);
        }

        @Override
        public TargetModel[] newArray(int size) {
            return new TargetModel[size];
        }
    };

    public AppModel getAppModel() {
        return appModel;
    }

    public AppModel getMarketModel() {
        return marketModel;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public static class Builder implements IBuilder<TargetModel> {
        /**
         * Unset parts stay null, and build passes them straight through.
         */
        private AppModel appModel;
        private AppModel marketModel;
        private String fallbackUrl;

        public Builder setAppModel(AppModel appModel) {
            this.appModel = appModel;
            return this;
        }

        public Builder setMarketModel(AppModel marketModel) {
            this.marketModel = marketModel;
            return this;
        }

        public Builder setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        @Override
        public TargetModel build() {
            return new TargetModel(appModel, marketModel, fallbackUrl);
        }
    }
}
