/*
 * Retrofit declaration of the upload-info request. It is a GET to app/video/createInfo with the
 * file name, the size in bytes and a title as query parameters, and it emits the wrapped Result as
 * an RxJava Observable.
 */
package com.talbedor.magicjoy.module.upload;

import com.talbedor.magicjoy.module.upload.model.UploadBean;
import com.snail.base.http.Result;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UploadApi {

    @GET("app/video/createInfo")
    Observable<Result<UploadBean>> getUploadInfo(@Query("fileName") String fileName,
                                                 @Query("fileSize")long fileSize,
                                                 @Query("title") String title);
}
