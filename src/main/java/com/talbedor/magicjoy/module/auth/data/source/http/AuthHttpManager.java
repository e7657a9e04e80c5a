/*
 * Wraps AuthApi calls with thread scheduling and, for watermarks, retries. Each method takes the
 * shared proxy from AuthApiManager and returns a cold Observable, so nothing is sent until the
 * caller subscribes. Most calls go through RxSchedulers.applyIoSchedulers, the watermark calls set
 * their own subscribe thread and RxHttpRetry, and login adds nothing. register also turns a local
 * avatar path and text fields into multipart parts.
 */
package com.talbedor.magicjoy.module.auth.data.source.http;

import android.support.annotation.NonNull;

import com.talbedor.magicjoy.module.auth.data.model.UserWaterMark;
import com.snail.base.common.User;
import com.snail.base.http.Result;
import com.snail.base.http.RxHttpRetry;
import com.snail.base.http.RxSchedulers;

import java.io.File;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AuthHttpManager {
	
	private volatile static AuthHttpManager instance;
	
	private AuthHttpManager() {
	}
	
	/**
	 * Double-checked locking: volatile lets the unlocked first check see a fully built instance,
	 * and the second check inside the lock stops two racing threads from each creating one.
	 */
	public static AuthHttpManager getInstance() {
		if (instance == null) {
			synchronized (AuthHttpManager.class) {
				if (instance == null) {
					instance = new AuthHttpManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 登录
	 */
	public Observable<Result<String>> login(String uname, String password,
											@NonNull String token, String appid, String openId,
											@NonNull String type) {
		// No scheduler or retry is added, so the caller picks the threads.
		return AuthApiManager.getApi()
				.login(uname, password, token, appid, openId, type);
	}
	
	/**
	 * 获取水印信息
	 */
	public Observable<Result<UserWaterMark>> getUserWatermarkInfo() {
		return AuthApiManager.getApi().getUserWaterMark()
				.subscribeOn(Schedulers.io())
				.retryWhen(new RxHttpRetry());
	}
	
	/**
	 * 下载水印包
	 */
	public Observable<ResponseBody> download(String url) {
		// Subscribes on a fresh thread and sets no observing scheduler, so subscribers get the
		// body off the main thread unless they switch.
		return AuthApiManager.getApi().downloadWatermark(url)
				.retryWhen(new RxHttpRetry(1, 3))
				.subscribeOn(Schedulers.newThread());
	}
	
	/**
	 * 注册
	 */
	public Observable<Result<String>> register(String phone, String nickname,
											   String password, String sex,
											   String authCode, String headIconPath) {
		// A null path throws here; a missing file fails only when the body is written, so it
		// reaches the subscriber as an error.
		File f = new File(headIconPath);
		MediaType multipartForm = MediaType.parse("multipart/form-data;charset=utf-8");
		RequestBody reqFile = RequestBody.create(multipartForm, f);
		MultipartBody.Part fileBody = MultipartBody.Part.createFormData("headIcon", f.getName(), reqFile);
		// String fields are encoded with the utf-8 charset from the media type, while the nickname
		// is first turned into bytes with the platform default charset; the avatar part keeps its
		// local file name, e.g. a.jpg.
		return AuthApiManager.getApi().register(
				RequestBody.create(multipartForm, phone),
				RequestBody.create(multipartForm, nickname.getBytes(Charset.defaultCharset())),
				RequestBody.create(multipartForm, password),
				RequestBody.create(multipartForm, sex),
				RequestBody.create(multipartForm, authCode),
				fileBody)
				.compose(RxSchedulers.<Result<String>>applyIoSchedulers());
	}
	
	/**
	 * 获取个人信息
	 */
	public Observable<Result<User>> getUserInfo() {
		return AuthApiManager.getApi()
				.getUserInfo()
				.compose(RxSchedulers.applyIoSchedulers());
	}
	
	/**
	 * 修改昵称
	 */
	public Observable<Result<String>> changeNickname(String name) {
		return AuthApiManager.getApi()
				.editNickname(name)
				.compose(RxSchedulers.applyIoSchedulers());
	}
	
	/**
	 * 修改性别
	 */
	public Observable<Result<String>> editSex(String sex) {
		return AuthApiManager.getApi()
				.editSex(sex)
				.compose(RxSchedulers.applyIoSchedulers());
	}
	
	/**
	 * 修改密码
	 */
	public Observable<Result<String>> editPassword(String oldPsw, @NonNull String newPsw,
												   int type) {
		return AuthApiManager.getApi()
				.editPassword(oldPsw, newPsw, type)
				.compose(RxSchedulers.applyIoSchedulers());
	}
	
	/**
	 * 修改手机号码
	 */
	public Observable<Result<String>> editPhone(String phone, String code) {
		return AuthApiManager.getApi()
				.editPhone(phone, code)
				.compose(RxSchedulers.applyIoSchedulers());
	}
	
	/**
	 * 获取短信验证码
	 */
	public Observable<Result<String>> getSmsCode(String phone, int type) {
		return AuthApiManager.getApi()
				.getSmsCode(phone, type)
				.compose(RxSchedulers.applyIoSchedulers());
	}
	
	/**
	 * 忘记密码
	 */
	public Observable<Result<String>> forgetPassword(String phone, String authCode, String newPsw) {
		return AuthApiManager.getApi()
				.changePassword(phone, authCode, newPsw)
				.compose(RxSchedulers.applyIoSchedulers());
	}
	
	/**
	 * 绑定第三方登录
	 */
	public Observable<Result<String>> editThirdLoginBind(int type,
														 String token, String appid, String openId) {
		return AuthApiManager.getApi()
				.editThirdLoginBind(type, token, appid, openId)
				.compose(RxSchedulers.applyIoSchedulers());
	}
}
