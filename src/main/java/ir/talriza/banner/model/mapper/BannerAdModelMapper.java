/*
 * Converts a parsed banner ad response into a BannerAdModel. The nested banner and target entities
 * go to the two injected mappers, and the remaining fields are copied straight into the builder. A
 * null response yields null rather than a model. Each nested mapper receives whatever the response
 * holds for its entity, including null.
 */
package ir.talriza.banner.model.mapper;

import ir.talriza.ad.AdType;
import ir.talriza.banner.entity.response.BannerResponseEntity;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.core.model.mapper.IMapper;
import ir.talriza.core.model.mapper.TargetModelMapper;

public class BannerAdModelMapper implements IMapper<BannerAdModel, BannerResponseEntity> {
    private final BannerModelMapper bannerModelMapper;
    private final TargetModelMapper targetModelMapper;

    public BannerAdModelMapper(BannerModelMapper bannerModelMapper, TargetModelMapper targetModelMapper) {
        this.bannerModelMapper = bannerModelMapper;
        this.targetModelMapper = targetModelMapper;
    }

    @Override
    public BannerAdModel transform(BannerResponseEntity fetchAdResponseEntity) {
        // Stays null when the response is null, so callers must check the result before use.
        BannerAdModel adModel = null;
        if (fetchAdResponseEntity != null) {
            adModel = new BannerAdModel.Builder()
                    .setBannerModel(bannerModelMapper.transform(fetchAdResponseEntity.getBannerEntity()))
                    .setPriceModel(fetchAdResponseEntity.getPriceModel())
                    .setTargetModel(targetModelMapper.transform(fetchAdResponseEntity.getTargetEntity()))
                    .setAdId(fetchAdResponseEntity.getAdId())
                    .setAdType(AdType.fromCode(fetchAdResponseEntity.getAdType()))
                    .setImpressionId(fetchAdResponseEntity.getImpressionId())
                    .setRefreshInterval(fetchAdResponseEntity.getRefreshInterval())
                    .setErrorRefreshInterval(fetchAdResponseEntity.getErrorRefreshInterval())
                    .setNoContentRefreshInterval(fetchAdResponseEntity.getNoContentRefreshInterval())
                    .setJsClientVersion(fetchAdResponseEntity.getJsClientVersion())
                    .setDisableSdk(fetchAdResponseEntity.isDisableSdk())
                    .setImpressionUrl(fetchAdResponseEntity.getImpressionUrl()).build();
        }
        return adModel;
    }
}
