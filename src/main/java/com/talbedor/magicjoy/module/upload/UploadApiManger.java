/*
 * Wraps RetrofitClient.createApi for UploadApi in a Singleton holder. Its create hook builds the
 * implementation and getApi returns whatever the holder's get gives back.
 */
package com.talbedor.magicjoy.module.upload;

import com.snail.base.http.RetrofitClient;
import com.snail.base.util.Singleton;

public class UploadApiManger {

    private static final Singleton<UploadApi> uploadApi = new Singleton<UploadApi>() {
        @Override
        protected UploadApi create() {
            return RetrofitClient.createApi(UploadApi.class);
        }
    };

    public static UploadApi getApi() {

        return uploadApi.get();
    }
}
