/*
 * Builds the greenDAO session for the sticker tables from a map of per-DAO configs: each config
 * gets its own identity scope of the requested type, then the two DAOs are created and registered
 * by entity class. Callers reach the tables through the getters, and clear() empties both identity
 * caches while keeping the DAOs.
 */
package com.talbedor.magicjoy.module.sticker.data.model.po;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig stickerDaoConfig;
    private final DaoConfig stickerCategoryDaoConfig;

    private final StickerDao stickerDao;
    private final StickerCategoryDao stickerCategoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the identity scope set up next is not
        // stored on the shared map entry; a missing map entry makes get return null and this line
        // throw.
        stickerDaoConfig = daoConfigMap.get(StickerDao.class).clone();
        stickerDaoConfig.initIdentityScope(type);

        stickerCategoryDaoConfig = daoConfigMap.get(StickerCategoryDao.class).clone();
        stickerCategoryDaoConfig.initIdentityScope(type);

        stickerDao = new StickerDao(stickerDaoConfig, this);
        stickerCategoryDao = new StickerCategoryDao(stickerCategoryDaoConfig, this);

        registerDao(Sticker.class, stickerDao);
        registerDao(StickerCategory.class, stickerCategoryDao);
    }
    
    /**
     * Empties both identity caches so later loads go back to the rows instead of returning cached
     * objects; the DAOs stay usable.
     */
    public void clear() {
        stickerDaoConfig.clearIdentityScope();
        stickerCategoryDaoConfig.clearIdentityScope();
    }

    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public StickerCategoryDao getStickerCategoryDao() {
        return stickerCategoryDao;
    }

}
