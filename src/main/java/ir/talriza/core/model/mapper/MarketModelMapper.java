package ir.talriza.core.model.mapper;

import ir.talriza.core.entity.response.MarketEntity;
import ir.talriza.core.model.MarketModel;

public class MarketModelMapper implements IMapepr<MarketModel, MarketEntity> {
    @Override
    public MarketModel transform(MarketEntity marketEntity) {
        return marketEntity == null ? null : new MarketModel(marketEntity.getPackageName(), marketEntity.getUri());
    }
}
