package ir.talriza.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The market app a target opens, and the page to open in it.
 */
public class MarketModel implements Parcelable {
    private final String packageName;
    private final String uri;

    public MarketModel(String packageName, String uri) {
        this.packageName = packageName;
        this.uri = uri;
    }

    protected MarketModel(Parcel in) {
        packageName = in.readString();
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarketModel> CREATOR = new Creator<MarketModel>() {
        @Override
        public MarketModel createFromParcel(Parcel in) {
            return new MarketModel(in);
        }

        @Override
        public MarketModel[] newArray(int size) {
            return new MarketModel[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getUri() {
        return uri;
    }
}
