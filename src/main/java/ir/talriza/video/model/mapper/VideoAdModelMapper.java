/*
 * Turns a parsed video ad response into a VideoAdModel. The nested video, banner and target
 * entities are handed to their own mappers, and the remaining fields are copied straight into the
 * model's builder. A null response gives null. The nested sub-entities are passed to their mappers
 * without any null check here.
 */
package ir.talriza.video.model.mapper;

import ir.talriza.ad.AdType;
import ir.talriza.banner.model.mapper.BannerModelMapper;
import ir.talriza.core.model.mapper.IMapper;
import ir.talriza.core.model.mapper.TargetModelMapper;
import ir.talriza.video.entity.response.VideoResponseEntity;
import ir.talriza.video.model.VideoAdModel;

public class VideoAdModelMapper implements IMapper<VideoAdModel, VideoResponseEntity> {

    private final VideoModelMapper videoModelMapper;
    private final BannerModelMapper bannerModelMapper;
    private final TargetModelMapper targetModelMapper;

    public VideoAdModelMapper(VideoModelMapper videoModelMapper, BannerModelMapper bannerModelMapper,
                              TargetModelMapper targetModelMapper) {
        this.videoModelMapper = videoModelMapper;
        this.bannerModelMapper = bannerModelMapper;
        this.targetModelMapper = targetModelMapper;
    }

    @Override
    public VideoAdModel transform(VideoResponseEntity videoResponseEntity) {
        // Stays null when the response is null, so callers of transform must check the result
        // before using it.
        VideoAdModel videoAdModel = null;
        if (videoResponseEntity != null) {
            // The price model is copied as-is, not mapped, unlike the video, banner and target
            // parts.
            videoAdModel = new VideoAdModel.Builder()
                    .setVideoModel(videoModelMapper.transform(videoResponseEntity.getVideoEntity()))
                    .setBannerModel(bannerModelMapper.transform(videoResponseEntity.getBannerEntity()))
                    .setPriceModel(videoResponseEntity.getPriceModel())
                    .setTargetModel(targetModelMapper.transform(videoResponseEntity.getTargetEntity()))
                    .setAdId(videoResponseEntity.getAdId())
                    .setAdType(AdType.fromCode(videoResponseEntity.getAdType()))
                    .setImpressionId(videoResponseEntity.getImpressionId())
                    .setRefreshInterval(videoResponseEntity.getRefreshInterval())
                    .setErrorRefreshInterval(videoResponseEntity.getErrorRefreshInterval())
                    .setNoContentRefreshInterval(videoResponseEntity.getNoContentRefreshInterval())
                    .setJsClientVersion(videoResponseEntity.getJsClientVersion())
                    .setDisableSdk(videoResponseEntity.isDisableSdk())
                    .setImpressionUrl(videoResponseEntity.getImpressionUrl())
                    .build();
        }
        return videoAdModel;
    }
}
