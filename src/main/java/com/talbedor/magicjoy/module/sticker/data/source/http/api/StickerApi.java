/*
 * Retrofit interface for the sticker service. The three GET calls each return a Result-wrapped
 * list from a path relative to the client's base URL, and downloadMaterial fetches any given URL
 * as a raw ResponseBody, all as RxJava Observables.
 */
package com.talbedor.magicjoy.module.sticker.data.source.http.api;

import com.talbedor.magicjoy.module.sticker.data.source.http.bean.CategoryBean;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.MaterialBean;
import com.talbedor.magicjoy.module.sticker.data.source.http.bean.StickerUpdateInfo;
import com.snail.base.http.Result;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * An implementation is built by StickerApiManger through RetrofitClient.createApi.
 */
public interface StickerApi {

    /**
     * 检查是否有更新
     */
    @GET("app/updateInfo")
    Observable<Result<List<StickerUpdateInfo>>> checkUpdate();

    //获取贴纸信息
    @GET("app/allMaterial")
    Observable<Result<List<MaterialBean>>> getAllStickers(@Query("type") String type);

    //获取贴纸分类
    @GET("app/getAllCategories")
    Observable<Result<List<CategoryBean>>> getAllCategories(@Query("cType") String cType);

    //下载贴纸信息
    @GET
    Observable<ResponseBody> downloadMaterial(@Url String url);
}
