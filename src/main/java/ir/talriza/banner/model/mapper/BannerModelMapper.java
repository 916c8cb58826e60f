/*
 * Builds a BannerModel by copying the click, close and view URLs, the content, and the width and
 * height one to one from a BannerEntity. A null entity gives null rather than an empty model.
 */
package ir.talriza.banner.model.mapper;

import ir.talriza.banner.entity.response.BannerEntity;
import ir.talriza.banner.model.BannerModel;
import ir.talriza.core.model.mapper.IMapper;

public class BannerModelMapper implements IMapper<BannerModel, BannerEntity> {
    @Override
    public BannerModel transform(BannerEntity bannerEntity) {
        BannerModel bannerModel = null;
        if (bannerEntity != null) {
            bannerModel = new BannerModel.Builder()
                    .setBannerClickUrl(bannerEntity.getBannerClickUrl())
                    .setBannerCloseUrl(bannerEntity.getBannerCloseUrl())
                    .setBannerViewUrl(bannerEntity.getBannerViewUrl())
                    .setBannerContent(bannerEntity.getBannerContent())
                    .setBannerWidth(bannerEntity.getBannerWidth())
                    .setBannerHeight(bannerEntity.getBannerHeight())
                    .build();
        }
        return bannerModel;
    }
}
