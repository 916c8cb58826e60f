/*
 * Carries one banner's click, view and close URLs, its width and height, and its content string as
 * immutable values. It has the same shape as the response-side BannerEntity but no JSON parsing.
 * Instances are created through the Builder or rebuilt from a Parcel via CREATOR. writeToParcel
 * and the Parcel constructor must keep the same order: three strings, two ints, then the content.
 */
package ir.talriza.banner.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.core.IBuilder;

public class BannerModel implements Parcelable {
    private final String bannerClickUrl;
    private final String bannerViewUrl;
    private final String bannerCloseUrl;

    private final int bannerWidth;
    private final int bannerHeight;

    private final String bannerContent;

    /**
     * Private, so new values come only from the Builder or CREATOR.
     */
    private BannerModel(String bannerClickUrl, String bannerViewUrl, String bannerCloseUrl, int bannerWidth, int bannerHeight, String bannerContent) {
        this.bannerClickUrl = bannerClickUrl;
        this.bannerViewUrl = bannerViewUrl;
        this.bannerCloseUrl = bannerCloseUrl;

        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;

        this.bannerContent = bannerContent;
    }


    /**
     * Must mirror writeToParcel's order exactly. Reading width and height in the wrong order would
     * swap them silently, since both are ints.
     */
    protected BannerModel(Parcel in) {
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
     * Android finds this field by the name CREATOR when unmarshalling, so it must keep that name.
     */
    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel in) {
            return new BannerModel(in);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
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
     * Unset strings build as null and unset sizes as 0. The builder keeps its values after build,
     * so repeated calls yield separate models with equal values.
     */
    public static class Builder implements IBuilder<BannerModel> {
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
        public BannerModel build() {
            return new BannerModel(bannerClickUrl, bannerViewUrl, bannerCloseUrl, bannerWidth, bannerHeight, bannerContent);
        }
    }
}
