package com.talbedor.magicjoy.module.sticker.data.source.local;

import com.snail.base.util.ApplicationContext;

/**
 * Each manager is created on first request and then reused. It is built on the application
 * context, so it holds no shorter-lived context.
 */
public class DaoUtils {

    private static StickerManager stickerManager;
    private static CategoryManager categoryManager;

    public static StickerManager getStickerInstance() {
        if (stickerManager == null)
            stickerManager = new StickerManager(ApplicationContext.getApplicationContext());
        return stickerManager;
    }

    public static CategoryManager getCategoryInstance() {
        if (categoryManager == null)
            categoryManager = new CategoryManager(ApplicationContext.getApplicationContext());
        return categoryManager;
    }

}
