/*
 * Carries the playback data for one video ad: the video's URL, four more URL strings named for
 * view, skip, complete and start, and two ints for view offset and duration. Values arrive either
 * from the nested Builder, whose build() passes them to the private constructor, or from a Parcel
 * via CREATOR. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must change together. Once built, every field is final and is only read through
 * getters.
 */
package ir.talriza.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.core.IBuilder;

public class VideoModel implements Parcelable {

    /**
     * Android finds this field by name to unpack VideoModel instances, including when VideoAdModel
     * calls readParcelable for its nested model.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    /**
     * Any of the string fields may be null; Parcel's writeString and readString return a null
     * unchanged.
     */
    private final String videoViewUrl;
    private final String videoSkipUrl;
    private final String videoCompleteUrl;
    private final String videoStartUrl;
    private final int videoViewOffset;
    private final int videoDuration;
    private final String videoUrl;

    private VideoModel(String videoViewUrl, String videoSkipUrl, String videoCompleteUrl, String videoStartUrl,
                      int videoViewOffset, int videoDuration, String videoUrl) {
        this.videoViewUrl = videoViewUrl;
        this.videoSkipUrl = videoSkipUrl;
        this.videoCompleteUrl = videoCompleteUrl;
        this.videoStartUrl = videoStartUrl;
        this.videoViewOffset = videoViewOffset;
        this.videoDuration = videoDuration;
        this.videoUrl = videoUrl;
    }

    /**
     * Reads four strings, two ints and a final string. If videoViewOffset and videoDuration were
     * swapped here but not in writeToParcel, an offset of 5 and a duration of 30 would come back
     * exchanged, with no error, since both are ints.
     */
    protected VideoModel(Parcel in) {
        videoViewUrl = in.readString();
        videoSkipUrl = in.readString();
        videoCompleteUrl = in.readString();
        videoStartUrl = in.readString();
        videoViewOffset = in.readInt();
        videoDuration = in.readInt();
        videoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write sequence: view, skip, complete and start URLs, then offset, duration and the video
        // URL, the same order the Parcel constructor reads.
        dest.writeString(videoViewUrl);
        dest.writeString(videoSkipUrl);
        dest.writeString(videoCompleteUrl);
        dest.writeString(videoStartUrl);
        dest.writeInt(videoViewOffset);
        dest.writeInt(videoDuration);
        dest.writeString(videoUrl);
    }

    public String getVideoViewUrl() {
        return videoViewUrl;
    }

    public String getVideoSkipUrl() {
        return videoSkipUrl;
    }

    public String getVideoCompleteUrl() {
        return videoCompleteUrl;
    }

    public String getVideoStartUrl() {
        return videoStartUrl;
    }

    public int getVideoViewOffset() {
        return videoViewOffset;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Strings never set stay null and ints stay 0; build() passes them on without any check.
     */
    public static class Builder implements IBuilder<VideoModel> {

        private String videoViewUrl;
        private String videoSkipUrl;
        private String videoCompleteUrl;
        private String videoStartUrl;
        private int videoViewOffset;
        private int videoDuration;
        private String videoUrl;

        public Builder setVideoViewUrl(String videoViewUrl) {
            this.videoViewUrl = videoViewUrl;
            return this;
        }

        public Builder setVideoSkipUrl(String videoSkipUrl) {
            this.videoSkipUrl = videoSkipUrl;
            return this;
        }

        public Builder setVideoCompleteUrl(String videoCompleteUrl) {
            this.videoCompleteUrl = videoCompleteUrl;
            return this;
        }

        public Builder setVideoStartUrl(String videoStartUrl) {
            this.videoStartUrl = videoStartUrl;
            return this;
        }

        public Builder setVideoViewOffset(int videoViewOffset) {
            this.videoViewOffset = videoViewOffset;
            return this;
        }

        public Builder setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        @Override
        public VideoModel build() {
            return new VideoModel(videoViewUrl, videoSkipUrl, videoCompleteUrl, videoStartUrl,
                    videoViewOffset, videoDuration, videoUrl);
        }
    }
}
