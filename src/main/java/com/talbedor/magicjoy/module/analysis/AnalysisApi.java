/*
 * Retrofit interface for the usage-statistics endpoints. Each method POSTs an HttpRequest as the
 * JSON body to a path relative to the client's base URL and emits a Result<Object>. As with any
 * Retrofit Observable, nothing is sent until it is subscribed.
 */
package com.talbedor.magicjoy.module.analysis;

import com.talbedor.magicjoy.module.sticker.data.source.http.request.HttpRequest;
import com.snail.base.http.Result;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AnalysisApi {

   @POST("filter/beauty")
   Observable<Result<Object>> beautyLevel(@Body HttpRequest body);

   @POST("filter/useFilter")
   Observable<Result<Object>> useFilter(@Body HttpRequest body);

   @POST("material/download")
   Observable<Result<Object>> downloadMaterial(@Body HttpRequest body);

   @POST("material/photograph")
   Observable<Result<Object>> photograph(@Body HttpRequest body);

   @POST("material/picDownload")
   Observable<Result<Object>> picDownload(@Body HttpRequest body);

   @POST("material/picShare")
   Observable<Result<Object>> picShare(@Body HttpRequest body);

   @POST("material/video")
   Observable<Result<Object>> video(@Body HttpRequest body);

   @POST("material/videoDownload")
   Observable<Result<Object>> videoDownload(@Body HttpRequest body);

   @POST("material/videoShare")
   Observable<Result<Object>> videoShare(@Body HttpRequest body);

}
