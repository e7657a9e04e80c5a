package com.talbedor.magicjoy.module.home.data.source.remote.api;

import com.snail.base.http.Result;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit interface; the feedback call POSTs its four fields form-URL-encoded to
 * app/action/feedback.
 */
public interface MainApi {
    /**
     * 用户意见反馈
     * @param content 反馈内容
     * @param deviceName 设备名称
     * @param phone 联系电话
     * @param osVersion 系统版本
     */
    @POST("app/action/feedback")
    @FormUrlEncoded
    Observable<Result<Void>> feedback(@Field("content") String content, @Field("deviceName") String deviceName, @Field("phone") String phone, @Field("osVersion") String osVersion);


}
