/*
 * Holds the immutable data a video ad needs to play and be tracked: the media URL, four tracking
 * URLs for view, skip, complete and start, a view offset and a duration. Instances come from JSON
 * through fromJson, which fills the nested Builder, and they travel between components as a
 * Parcelable. Writing and reading a parcel must keep the same field order, because the Parcel
 * carries no field names.
 */
package ir.talriza.video.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.IBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data needed for playing video
 */
public class VideoEntity implements Parcelable{

    /**
     * The tracking URLs are stored exactly as received, and nothing here checks their format.
     */
    private final String videoViewUrl;
    private final String videoSkipUrl;
    private final String videoCompleteUrl;
    private final String videoStartUrl;
    /**
     * Both ints come from getInt, which also accepts a numeric string such as "15" and truncates a
     * fractional number, so 15.7 becomes 15.
     */
    private final int videoViewOffset;
    private final int videoDuration;
    private final String videoUrl;


    private VideoEntity(String videoViewUrl, String videoSkipUrl, String videoCompleteUrl, String videoStartUrl, int videoViewOffset, int videoDuration, String videoUrl) {
        this.videoViewUrl = videoViewUrl;
        this.videoSkipUrl = videoSkipUrl;
        this.videoCompleteUrl = videoCompleteUrl;
        this.videoStartUrl = videoStartUrl;
        this.videoViewOffset = videoViewOffset;
        this.videoDuration = videoDuration;
        this.videoUrl = videoUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, two ints, then
     * the video URL. Reordering either side compiles but silently shifts values into the wrong
     * fields.
     */
    protected VideoEntity(Parcel in) {
        videoViewUrl = in.readString();
        videoSkipUrl = in.readString();
        videoCompleteUrl = in.readString();
        videoStartUrl = in.readString();
        videoViewOffset = in.readInt();
        videoDuration = in.readInt();
        videoUrl = in.readString();
    }

    /**
     * Required by the Parcelable contract to rebuild instances, including when this entity is
     * nested inside VideoResponseEntity's parcel.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
     * Returns null instead of throwing when the text is not valid JSON or a required key is
     * missing, and logs the exception message at debug level, so callers must check for null.
     */
    public static VideoEntity fromJson(String json) {
        VideoEntity videoEntity = null;
        try {
            videoEntity = fromJson(new JSONObject(json));
        } catch (JSONException e) {
            AnLogger.debug("ADAD_SDK", "VideoEntity fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return videoEntity;
    }

    /**
     * Every key is required, because getString and getInt throw JSONException when a key is
     * absent. For example, a payload lacking "skipUrl" yields no entity at all, and the exception
     * reaches the caller.
     */
    public static VideoEntity fromJson(JSONObject jsonObject) throws JSONException {
        return new VideoEntity.Builder()
                .setVideoViewUrl(jsonObject.getString("viewUrl"))
                .setVideoSkipUrl(jsonObject.getString("skipUrl"))
                .setVideoCompleteUrl(jsonObject.getString("completeUrl"))
                .setVideoStartUrl(jsonObject.getString("startUrl"))
                .setVideoViewOffset(jsonObject.getInt("viewOffset"))
                .setVideoDuration(jsonObject.getInt("duration"))
                .setVideoUrl(jsonObject.getString("videoUrl"))
                .build();
    }

    /**
     * Unset fields stay null or 0 and build does no validation, so a partly filled builder still
     * yields an entity.
     */
    public static class Builder implements IBuilder<VideoEntity> {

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
        public VideoEntity build() {
            return new VideoEntity(videoViewUrl, videoSkipUrl, videoCompleteUrl, videoStartUrl, videoViewOffset, videoDuration, videoUrl);
        }
    }

}
