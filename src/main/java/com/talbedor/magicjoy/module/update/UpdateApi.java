/*
 * Retrofit endpoint that POSTs to app/appVersionCheck with no body and emits the wrapped
 * UpdateBean result as an Observable.
 */
package com.talbedor.magicjoy.module.update;

import com.talbedor.magicjoy.module.update.model.UpdateBean;
import com.snail.base.http.Result;

import retrofit2.http.POST;

import rx.Observable;

public interface UpdateApi {
    /**
     * 检查版本更新
     */
    @POST("app/appVersionCheck")
    Observable<Result<UpdateBean>> checkVersion();
}
