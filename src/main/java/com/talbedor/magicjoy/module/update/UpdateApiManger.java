/*
 * Hands out the UpdateApi held by a Singleton whose create method builds it with RetrofitClient.
 * getApi returns whatever that Singleton's get yields.
 */
package com.talbedor.magicjoy.module.update;

import com.snail.base.http.RetrofitClient;
import com.snail.base.util.Singleton;

public class UpdateApiManger {
    private static final Singleton<UpdateApi> updateApi = new Singleton<UpdateApi>() {
        @Override
        protected UpdateApi create() {
            return RetrofitClient.createApi(UpdateApi.class);
        }
    };

    public static UpdateApi getApi() {
        return updateApi.get();
    }
}
