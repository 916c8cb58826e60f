/*
 * Turns a TargetEntity into a TargetModel by mapping the app part with the caller's AppModelMapper
 * and the market part with the caller's MarketModelMapper, then copying the fallback URL. A null
 * entity gives null, and with the mappers shown a null part stays a null part.
 */
package ir.talriza.core.model.mapper;

import ir.talriza.core.entity.response.TargetEntity;
import ir.talriza.core.model.TargetModel;

public class TargetModelMapper implements IMapper<TargetModel, TargetEntity> {
    private final AppModelMapper appModelMapper;
    private final MarketModelMapper marketModelMapper;

    public TargetModelMapper(AppModelMapper appModelMapper, MarketModelMapper marketModelMapper) {
        this.appModelMapper = appModelMapper;
        this.marketModelMapper = marketModelMapper;
    }

    @Override
    public TargetModel transform(TargetEntity targetEntity) {
        if (targetEntity == null) {
            return null;
        }
        return new TargetModel.Builder()
                .setAppModel(appModelMapper.transform(targetEntity.getAppEntity()))
                .setMarketModel(marketModelMapper.transform(targetEntity.getMarketEntity()))
                .setFallbackUrl(targetEntity.getFallbackUrl())
                .build();
    }
}
