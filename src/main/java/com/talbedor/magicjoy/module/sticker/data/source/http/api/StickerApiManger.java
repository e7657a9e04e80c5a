/*
 * Supplies the StickerApi used by StickerHttpManger: the Singleton wrapper's create builds it with
 * RetrofitClient.createApi, and getApi returns whatever get() yields.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.api;

import com.snail.base.http.RetrofitClient;
import com.snail.base.util.Singleton;

public class StickerApiManger {

    private static final Singleton<StickerApi> stickerApi = new Singleton<StickerApi>() {
        @Override
        protected StickerApi create() {
            return RetrofitClient.createApi(StickerApi.class);
        }
    };

    public static StickerApi getApi() {
        return stickerApi.get();
    }
}
