package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The market app a target opens, and the page to open in it.
 */
public class MarketEntity implements Parcelable {
    private final String packageName;
    private final String uri;

    public MarketEntity(String packageName, String uri) {
        this.packageName = packageName;
        this.uri = uri;
    }

    protected MarketEntity(Parcel in) {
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

    public static final Creator<MarketEntity> CREATOR = new Creator<MarketEntity>() {
        @Override
        public MarketEntity createFromParcel(Parcel in) {
            return new MarketEntity(in);
        }

        @Override
        public MarketEntity[] newArray(int size) {
            return new MarketEntity[size];
        }
    };

    /**
     * Null when the object is absent.
     */
    public static MarketEntity fromJson(JSONObject jsonObject) {
        return jsonObject == null ? null
                : new MarketEntity(jsonObject.optString("packageName", null), jsonObject.optString("uri", null));
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUri() {
        return uri;
    }
}
