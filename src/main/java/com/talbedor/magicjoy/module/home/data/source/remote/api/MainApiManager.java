/*
 * Holds the MainApi Retrofit proxy in a Singleton holder whose create() builds it through
 * RetrofitClient; getApi() returns that holder's instance.
 */
package com.talbedor.magicjoy.module.home.data.source.remote.api;

import com.snail.base.http.RetrofitClient;
import com.snail.base.util.Singleton;

public class MainApiManager {
    private static final Singleton<MainApi> api = new Singleton<MainApi>() {
        @Override
        protected MainApi create() {
            return RetrofitClient.createApi(MainApi.class);
        }
    };

    public static MainApi getApi() {
        return api.get();
    }
}
