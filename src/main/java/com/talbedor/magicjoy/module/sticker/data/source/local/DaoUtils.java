package com.talbedor.magicjoy.module.sticker.data.source.local;

import com.snail.base.util.ApplicationContext;

/**
 * Each manager is created on first request and then reused until DBManager.closeDataBase drops
 * the session it was built on. It is built on the application context, so it holds no
 * shorter-lived context.
 */
public class DaoUtils {

    private static StickerManager stickerManager;
    private static CategoryManager categoryManager;

    public static StickerManager getStickerInstance() {
        if (stickerManager == null || stickerManager.daoSession != DBManager.getInstance().getDaoSession())
            stickerManager = new StickerManager(ApplicationContext.getApplicationContext());
        return stickerManager;
    }

    public static CategoryManager getCategoryInstance() {
        if (categoryManager == null || categoryManager.daoSession != DBManager.getInstance().getDaoSession())
            categoryManager = new CategoryManager(ApplicationContext.getApplicationContext());
        return categoryManager;
    }

}
