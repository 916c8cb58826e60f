/*
 * Bundles a VideoAdModel with a local video file path, an app token, an ad container token, the
 * container type, a message receiver id and a test-mode flag. It is built through the nested
 * Builder or rebuilt from a Parcel. In the Parcel the ad model is nested as a Parcelable, the
 * container type is sent as a Serializable and the flag as a single byte. The three isVideo
 * predicates take their answer from the wrapped ad's type, so they need an ad model to be present.
 */
package ir.talriza.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdType;
import ir.talriza.core.IBuilder;

public class VideoPlayerModel implements Parcelable {

    /**
     * Android finds this field by name to rebuild instances; createFromParcel hands the Parcel to
     * the protected constructor.
     */
    public static final Creator<VideoPlayerModel> CREATOR = new Creator<VideoPlayerModel>() {
        @Override
        public VideoPlayerModel createFromParcel(Parcel in) {
            return new VideoPlayerModel(in);
        }

        @Override
        public VideoPlayerModel[] newArray(int size) {
            return new VideoPlayerModel[size];
        }
    };

    private VideoAdModel videoAdModel;
    private final String appToken;
    private final String adContainerToken;
    private final AdContainerType adContainerType;
    private final String messageReceiverId;
    private final String videoFilePath;
    private final boolean testMode;

    /**
     * The parameter order (ad model, file path, tokens, receiver id, container type, flag) differs
     * from both the parcel order and the builder's field order.
     */
    private VideoPlayerModel(VideoAdModel videoAdModel, String videoFilePath, String appToken, String adContainerToken,
                             String messageReceiverId, AdContainerType adContainerType, boolean testMode) {
        this.videoAdModel = videoAdModel;
        this.videoFilePath = videoFilePath;
        this.appToken = appToken;
        this.adContainerToken = adContainerToken;
        this.messageReceiverId = messageReceiverId;
        this.adContainerType = adContainerType;
        this.testMode = testMode;
    }

    /**
     * Read order is ad model, app token, container token, container type, receiver id, file path,
     * flag. The cast expects the Serializable at that position to be an AdContainerType.
     */
    protected VideoPlayerModel(Parcel in) {
        videoAdModel = in.readParcelable(VideoAdModel.class.getClassLoader());
        appToken = in.readString();
        adContainerToken = in.readString();
        adContainerType = (AdContainerType) in.readSerializable();
        messageReceiverId = in.readString();
        videoFilePath = in.readString();
        // The flag travels as one byte: true is written as 1, and 1 != 0 reads back as true; any
        // non-zero byte would count as true.
        testMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; the nested ad model writes its own fields
        // inside this parcel at this position.
        dest.writeParcelable(videoAdModel, flags);
        dest.writeString(appToken);
        dest.writeString(adContainerToken);
        // Sent through Java serialization, not as a Parcelable, so the read side uses
        // readSerializable and a cast.
        dest.writeSerializable(adContainerType);
        dest.writeString(messageReceiverId);
        dest.writeString(videoFilePath);
        dest.writeByte((byte) (testMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public VideoAdModel getVideoAdModel() {
        return videoAdModel;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getAdContainerToken() {
        return adContainerToken;
    }

    /**
     * Calls equals on the type reported by the wrapped ad model, so a null ad model or a null type
     * throws NullPointerException instead of returning false.
     */
    public boolean isVideoClosable() {
        return videoAdModel.getAdType().equals(AdType.VIDEO_CLOSABLE);
    }

    /**
     * Same requirement as isVideoClosable: both the ad model and its type must be non-null.
     */
    public boolean isVideoSkippable() {
        return videoAdModel.getAdType().equals(AdType.VIDEO_SKIPPABLE);
    }

    /**
     * Compares against the reward constant; the same null requirement holds.
     */
    public boolean isVideoReward() {
        return videoAdModel.getAdType().equals(AdType.VIDEO_REWARD);
    }

    public String getMessageReceiverId() {
        return messageReceiverId;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public AdContainerType getAdContainerType() {
        return adContainerType;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Fields never set reach the model as null or false. build() does no checks, so a missing ad
     * model only shows up later, when one of the isVideo predicates is called.
     */
    public static class Builder implements IBuilder<VideoPlayerModel> {

        private VideoAdModel videoAdModel;
        private String appToken;
        private String adContainerToken;
        private AdContainerType adContainerType;
        private String messageReceiverId;
        private String videoFilePath;
        private boolean testMode;

        public Builder setVideoAdModel(VideoAdModel videoAdModel) {
            this.videoAdModel = videoAdModel;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setAdContainerToken(String adContainerToken) {
            this.adContainerToken = adContainerToken;
            return this;
        }

        public Builder setAdContainerType(AdContainerType adContainerType) {
            this.adContainerType = adContainerType;
            return this;
        }

        public Builder setMessageReceiverId(String messageReceiverId) {
            this.messageReceiverId = messageReceiverId;
            return this;
        }

        public Builder setVideoFilePath(String videoFilePath) {
            this.videoFilePath = videoFilePath;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        @Override
        public VideoPlayerModel build() {
            // Arguments follow the private constructor's order, with videoFilePath second, not the
            // setter or parcel order.
            return new VideoPlayerModel(videoAdModel, videoFilePath, appToken, adContainerToken,
                    messageReceiverId, adContainerType, testMode);
        }
    }
}
