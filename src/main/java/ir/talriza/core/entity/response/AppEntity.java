/*
 * Holds a package name and a link, read from a JSON object by fromJson and passed between
 * components as a Parcelable. CREATOR rebuilds instances through the parcel constructor, which
 * reads back exactly what writeToParcel writes.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An app a target opens (the advertised app or a market app): its package and the link to
 * open in it.
 */
public class AppEntity implements Parcelable {
    private final String packageName;
    private final String uri;

    public AppEntity(String packageName, String uri) {
        this.packageName = packageName;
        this.uri = uri;
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; since both are strings,
     * swapping either order would silently put the link into the package name.
     */
    protected AppEntity(Parcel in) {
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

    public static final Creator<AppEntity> CREATOR = new Creator<AppEntity>() {
        @Override
        public AppEntity createFromParcel(Parcel in) {
            return new AppEntity(in);
        }

        @Override
        public AppEntity[] newArray(int size) {
            return new AppEntity[size];
        }
    };

    /**
     * Null when the object is absent.
     */
    public static AppEntity fromJson(JSONObject jsonObject) {
        // A missing key gives null rather than an empty string, so callers can test either field
        // for null.
        return jsonObject == null ? null
                : new AppEntity(jsonObject.optString("packageName", null), jsonObject.optString("uri", null));
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUri() {
        return uri;
    }
}
