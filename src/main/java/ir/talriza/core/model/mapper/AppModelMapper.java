/*
 * Copies an AppEntity's package name and link into a new AppModel; a null entity maps to null.
 */
package ir.talriza.core.model.mapper;

import ir.talriza.core.entity.response.AppEntity;
import ir.talriza.core.model.AppModel;

public class AppModelMapper implements IMapper<AppModel, AppEntity> {
    @Override
    public AppModel transform(AppEntity appEntity) {
        return appEntity == null ? null : new AppModel(appEntity.getPackageName(), appEntity.getUri());
    }
}
