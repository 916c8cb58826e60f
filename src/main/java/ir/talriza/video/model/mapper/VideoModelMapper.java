/*
 * Copies a VideoEntity's playback URL, duration, view offset and its start, view, skip and
 * complete tracking URLs into a VideoModel through its builder. A null entity maps to null.
 */
package ir.talriza.video.model.mapper;

import ir.talriza.core.model.mapper.IMapper;
import ir.talriza.video.entity.response.VideoEntity;
import ir.talriza.video.model.VideoModel;

public class VideoModelMapper implements IMapper<VideoModel, VideoEntity> {

    @Override
    public VideoModel transform(VideoEntity videoEntity) {
        // Null is returned for a null entity, so the enclosing VideoAdModelMapper can pass a
        // missing video section straight through.
        VideoModel videoModel = null;
        if (videoEntity != null) {
            videoModel = new VideoModel.Builder()
                    .setVideoCompleteUrl(videoEntity.getVideoCompleteUrl())
                    .setVideoDuration(videoEntity.getVideoDuration())
                    .setVideoSkipUrl(videoEntity.getVideoSkipUrl())
                    .setVideoStartUrl(videoEntity.getVideoStartUrl())
                    .setVideoViewOffset(videoEntity.getVideoViewOffset())
                    .setVideoViewUrl(videoEntity.getVideoViewUrl())
                    .setVideoUrl(videoEntity.getVideoUrl())
                    .build();
        }
        return videoModel;
    }
}
