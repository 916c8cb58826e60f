/*
 * Holds one banner's click, view and close URLs, its width and height, and its content string as
 * immutable values. Instances come from the Builder, either directly or through fromJson, which
 * maps the JSON keys clickUrl, viewUrl, closeUrl, width, height and bannerContent onto the builder
 * setters. They can also be rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must handle the six fields in the same order: three URL strings, two ints, then the
 * content string.
 */
package ir.talriza.banner.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.IBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerEntity implements Parcelable {
    private final String bannerClickUrl;
    private final String bannerViewUrl;
    private final String bannerCloseUrl;

    private final int bannerWidth;
    private final int bannerHeight;

    private final String bannerContent;

    /**
     * Private, so outside code gets instances only through the Builder or CREATOR.
     */
    private BannerEntity(String bannerClickUrl, String bannerViewUrl, String bannerCloseUrl, int bannerWidth, int bannerHeight, String bannerContent) {
        this.bannerClickUrl = bannerClickUrl;
        this.bannerViewUrl = bannerViewUrl;
        this.bannerCloseUrl = bannerCloseUrl;

        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;

        this.bannerContent = bannerContent;
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel is read sequentially
     * without field names, so swapping two reads, such as width and height (both ints), would
     * silently swap the values rather than fail.
     */
    protected BannerEntity(Parcel in) {
        bannerClickUrl = in.readString();
        bannerViewUrl = in.readString();
        bannerCloseUrl = in.readString();

        bannerWidth = in.readInt();
        bannerHeight = in.readInt();

        bannerContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerClickUrl);
        dest.writeString(bannerViewUrl);
        dest.writeString(bannerCloseUrl);

        dest.writeInt(bannerWidth);
        dest.writeInt(bannerHeight);

        dest.writeString(bannerContent);
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it unmarshals the class, so
     * renaming it breaks parceling.
     */
    public static final Creator<BannerEntity> CREATOR = new Creator<BannerEntity>() {
        @Override
        public BannerEntity createFromParcel(Parcel in) {
            return new BannerEntity(in);
        }

        @Override
        public BannerEntity[] newArray(int size) {
            return new BannerEntity[size];
        }
    };

    public String getBannerClickUrl() {
        return bannerClickUrl;
    }

    public String getBannerViewUrl() {
        return bannerViewUrl;
    }

    public String getBannerCloseUrl() {
        return bannerCloseUrl;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public String getBannerContent() {
        return bannerContent;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON or a required key is
     * missing or has the wrong type, so callers must check for null. Only JSONException is caught,
     * so other runtime exceptions still propagate.
     */
    public static BannerEntity fromJson(String jsonString) {
        BannerEntity response = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            response = fromJson(jsonObject);
        } catch (JSONException e) {
            AnLogger.debug("ADAD_SDK", "BannerEntity fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return response;
    }

    /**
     * All six keys are required, because getString and getInt throw JSONException when a key is
     * absent. One missing field therefore fails the whole banner rather than leaving a default.
     */
    public static BannerEntity fromJson(JSONObject jsonObject) throws JSONException {
        return new Builder()
                .setBannerClickUrl(jsonObject.getString("clickUrl"))
                .setBannerCloseUrl(jsonObject.getString("closeUrl"))
                .setBannerContent(jsonObject.getString("bannerContent"))
                .setBannerHeight(jsonObject.getInt("height"))
                .setBannerViewUrl(jsonObject.getString("viewUrl"))
                .setBannerWidth(jsonObject.getInt("width"))
                .build();
    }


    /**
     * Unset strings build as null and unset sizes as 0. build can be called more than once, and
     * each call creates a new entity from the current values.
     */
    public static class Builder implements IBuilder<BannerEntity> {
        private String bannerClickUrl;
        private String bannerViewUrl;
        private String bannerCloseUrl;

        private int bannerWidth;
        private int bannerHeight;

        private String bannerContent;


        public Builder setBannerClickUrl(String bannerClickUrl) {
            this.bannerClickUrl = bannerClickUrl;
            return this;
        }

        public Builder setBannerViewUrl(String bannerViewUrl) {
            this.bannerViewUrl = bannerViewUrl;
            return this;
        }

        public Builder setBannerCloseUrl(String bannerCloseUrl) {
            this.bannerCloseUrl = bannerCloseUrl;
            return this;
        }

        public Builder setBannerWidth(int bannerWidth) {
            this.bannerWidth = bannerWidth;
            return this;
        }

        public Builder setBannerHeight(int bannerHeight) {
            this.bannerHeight = bannerHeight;
            return this;
        }

        public Builder setBannerContent(String bannerContent) {
            this.bannerContent = bannerContent;
            return this;
        }

        @Override
        public BannerEntity build() {
            return new BannerEntity(bannerClickUrl, bannerViewUrl, bannerCloseUrl, bannerWidth, bannerHeight, bannerContent);
        }
    }
}
