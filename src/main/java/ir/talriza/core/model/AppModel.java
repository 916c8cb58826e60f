/*
 * Model-side twin of AppEntity with the same package name and link, made by AppModelMapper and
 * passed as a Parcelable. CREATOR rebuilds instances through the parcel constructor, which reads
 * back what writeToParcel writes.
 */
package ir.talriza.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app a target opens (the advertised app or a market app): its package and the link to
 * open in it.
 */
public class AppModel implements Parcelable {
    private final String packageName;
    private final String uri;

    public AppModel(String packageName, String uri) {
        this.packageName = packageName;
        this.uri = uri;
    }

    /**
     * Swapping the read or write order would silently exchange package name and link, since both
     * are strings.
     */
    protected AppModel(Parcel in) {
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

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel in) {
            return new AppModel(in);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getUri() {
        return uri;
    }
}
