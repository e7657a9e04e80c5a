/*
 * Declares the Retrofit endpoints for account and watermark operations: login, registration,
 * profile edits, password and phone changes, SMS codes, third-party binding, and watermark lookup,
 * selection and download. Retrofit turns each method into an HTTP call whose reply arrives through
 * an RxJava 1 Observable, mostly wrapped in the shared Result envelope. Form posts send
 * URL-encoded fields, while registration and icon upload send multipart bodies. The implementation
 * comes from AuthApiManager, and AuthHttpManager wraps these calls with thread scheduling.
 */
package com.talbedor.magicjoy.module.auth.data.source.http;

import com.talbedor.magicjoy.module.auth.data.model.UserWaterMark;
import com.snail.base.common.User;
import com.snail.base.http.Result;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface AuthApi {
	
	/**
	 * 登录
	 */
	@FormUrlEncoded
	@POST("/system/auth/login")
	Observable<Result<String>> login(@Field("userName") String uname,
									 @Field("password") String password,
									 @Field("token") String token,
									 @Field("appid") String appid,
									 @Field("openId") String openId,
									 @Field("type") String type);
	
	/**
	 * 注册
	 *
	 * @param phone    手机号码
	 * @param nickname 昵称
	 * @param password 密码
	 * @param sex      性别
	 * @param authCode 短信验证码
	 * @param headIcon 头像图片文件
	 */
	@Multipart
	@POST("/system/auth/register")
	Observable<Result<String>> register(
			@Part(value = "phone", encoding = "8-bit") RequestBody phone,
			@Part(value = "nickName", encoding = "8-bit") RequestBody nickname,
			@Part(value = "password", encoding = "8-bit") RequestBody password,
			@Part(value = "sex", encoding = "8-bit") RequestBody sex,
			@Part(value = "authCode", encoding = "8-bit") RequestBody authCode,
			@Part MultipartBody.Part headIcon);
	
	/**
	 * 获取用户信息
	 */
	@GET("/system/user/info")
	Observable<Result<User>> getUserInfo();
	
	/**
	 * 重新获取token
	 */
	@GET("/system/user/refresh")
	Observable<Result<String>> refreshToken();
	
	/**
	 * 上传修改的头像
	 */
	@Multipart
	@POST("/system/user/editIcon")
	Observable<Result<String>> editHeadIcon(@Part MultipartBody.Part icon);
	
	/**
	 * 修改昵称
	 */
	@FormUrlEncoded
	@POST("/system/user/editNickname")
	Observable<Result<String>> editNickname(@Field("nickName") String nickname);
	
	/**
	 * 修改性别
	 */
	@FormUrlEncoded
	@POST("/system/user/editSex")
	Observable<Result<String>> editSex(@Field("sex") String sex);
	
	/**
	 * 修改密码
	 */
	@FormUrlEncoded
	@POST("/system/user/editPassWord")
	Observable<Result<String>> editPassword(@Field("oldPassWord") String oldPsw,
											@Field("newPassWord") String newPsw,
											@Field("type") int type);
	
	/**
	 * 修改绑定的手机
	 */
	@FormUrlEncoded
	@POST("/system/user/editPhone")
	Observable<Result<String>> editPhone(@Field("phone") String phone,
										 @Field("authCode") String authCode);
	
	/**
	 * 获取短信验证码
	 */
	@GET("/system/auth/authcode")
	Observable<Result<String>> getSmsCode(@Query("phone") String phone,
										  @Query("type") int type);
	
	/**
	 * 忘记密码，用于修改密码
	 * 手机号码、验证码、新密码
	 */
	@FormUrlEncoded
	@POST("/system/user/changePassword")
	Observable<Result<String>> changePassword(@Field("phone") String phone,
											  @Field("authCode") String authCode,
											  @Field("password") String password);
	
	/**
	 * 获取所有的水印信息
	 */
	@GET("/system/user/all/watermark")
	Observable<Result<List<UserWaterMark>>> getAllWaterMarks();
	
	/**
	 * 查询用户水印信息
	 */
	@GET("/system/user/watermark")
	Observable<Result<UserWaterMark>> getUserWaterMark();
	
	/**
	 * 编辑用户的水印信息
	 */
	@FormUrlEncoded
	@POST("/system/user/editWatermark")
	Observable<Result<String>> editWatermark(@Field("wmId") String id);
	
	/**
	 * 下载水印包
	 */
	@GET
	Observable<ResponseBody> downloadWatermark(@Url String url);
	
	/**
	 * 绑定第三方登录
	 */
	@FormUrlEncoded
	@POST("/system/user/editBindings")
	Observable<Result<String>> editThirdLoginBind(@Field("type") int type,
												  @Field("token") String token,
												  @Field("appid") String appid,
												  @Field("openId") String openId);
	
}
