/*
 * Presenter for the account screens: each public method sends one request through AuthHttpManager
 * and reports the result to the view only when the view implements the matching AuthContract
 * listener interface. A successful login saves the returned token and then syncs the user's
 * watermark record. The local path of the downloaded watermark image is kept in SecurePreferences,
 * keyed by the current token string. Third-party login and binding first authorize through
 * ThirdPartyLoginHelper, then pass the returned token and openId to the login or bind request. Ten
 * requests are tied to the presenter through addSubscription, while the watermark request and the
 * image download are subscribed directly. onErrorHandler, called from several failure paths, turns
 * a 404 into a no-network toast.
 */
package com.talbedor.magicjoy.module.auth.mvp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.login.ThirdPartyLoginHelper;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.auth.data.model.UserWaterMark;
import com.talbedor.magicjoy.module.auth.data.source.http.AuthHttpManager;
import com.talbedor.magicjoy.module.auth.mvp.contract.AuthContract;
import com.talbedor.magicjoy.module.auth.util.AuthHelper;
import com.snail.base.common.User;
import com.snail.base.common.UserManager;
import com.snail.base.constant.C;
import com.snail.base.http.Result;
import com.snail.base.http.RetrofitException;
import com.snail.base.http.RetrofitResultNoToastSubscriber;
import com.snail.base.http.RetrofitResultSubscriber;
import com.snail.base.http.RxSchedulers;
import com.snail.base.log.L;
import com.snail.base.mvp.BasePresenter;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.FileUtil;
import com.snail.base.util.GsonUtil;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.StorageUtil;
import com.snail.base.util.ToastUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Every callback reads the view field at the moment it fires, so results of requests still in
 * flight go to whichever view setView installed last.
 */
public class AuthPresenter extends BasePresenter<AuthContract.View> {

    /**
     * Hands the view to BasePresenter and also assigns it through setView, so the view field is
     * set here whatever the superclass constructor does with it.
     */
    public AuthPresenter(AuthContract.View view) {
        super(view);
        setView(view);
    }


    /**
     * Replaces the view that later callbacks report to; with a null view every instanceof check
     * fails and callbacks skip the view.
     */
    public void setView(AuthContract.View view) {
        this.view = view;
    }

    /**
     * @param userName 手机号
     * @param password 密码
     * @param type     登陆方式：2:QQ 3：微信 4：微博
     */
    public void login(String userName, String password, @NonNull String token, String appId, String openId, @NonNull String type) {

        // The request yields the session token string. Login callbacks reach the view only if it
        // implements AuthContract.onLoginListener, but the token is saved either way.
        addSubscription(AuthHttpManager.getInstance().
                login(userName, password, token, appId, openId, type)
                .compose(RxSchedulers.<String>applyIoSchedulers())
                .subscribe(new RetrofitResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The old token must be read before saveUserToken below overwrites it,
                        // because getUserWatermarkInfo looks up the previously downloaded image
                        // path under the old token's key.
                        String oldToken = AuthHelper.getUserToken();
                        L.d("登录成功----");
                        // Updates the in-memory user only when one is already loaded; otherwise
                        // only the stored token changes.
                        if (UserManager.getInstance().getUser() != null) {
                            UserManager.getInstance().getUser().token = data;
                        }
                        AuthHelper.saveUserToken(data);
                        // Not awaited: onLoginSuccess below fires at once, while the watermark
                        // request and any image download finish later.
                        getUserWatermarkInfo(oldToken, data);


                        if (view != null && view instanceof AuthContract.onLoginListener) {
                            ((AuthContract.onLoginListener) view).onLoginSuccess();
                        }
                    }

                    @Override
                    protected void onResultCode(int resultCode, Result result) {
                        // Runs the base handling for a non-success result code, then treats every
                        // such code as a failed login.
                        super.onResultCode(resultCode, result);
                        if (view != null && view instanceof AuthContract.onLoginListener)
                            ((AuthContract.onLoginListener) view).onLoginFailure();
                    }

                    @Override
                    public void onFailure(RetrofitException e) {
                        // Only a 404 shows a toast here, but every transport failure is still
                        // reported as onLoginFailure.
                        onErrorHandler(e);
                        if (view != null && view instanceof AuthContract.onLoginListener) {
                            ((AuthContract.onLoginListener) view).onLoginFailure();
                        }
                    }
                }));
    }


    /**
     * 获取用户水印标记,并下载用户未下载图片
     *
     * @param oldToken （去掉token相关的下载地址）
     */
    private void getUserWatermarkInfo(String oldToken, String newToken) {
        // Image path saved for the previous token, read before that entry is moved to the new
        // token further down; an empty value forces a download below.
        final String oldPath = SecurePreferences.getInstance().getString(oldToken);

        AuthHttpManager.getInstance().getUserWatermarkInfo().
                subscribe(new RetrofitResultNoToastSubscriber<UserWaterMark>() {
                    @Override
                    public void onSuccess(UserWaterMark data) {
                        // With no watermark from the server, both the cached watermark JSON and
                        // the old token's image path are dropped.
                        if (data == null) {
                            SecurePreferences.getInstance().remove(C.auth.json_user_watermark_info);
                            SecurePreferences.getInstance().remove(oldToken);
                        } else {
                            // The cached JSON is the server record saved at the end of this branch
                            // on an earlier login. If nothing is cached, no comparison is made and
                            // only the empty-path check below can start a download.
                            String json = SecurePreferences.getInstance().getString(C.auth.json_user_watermark_info);

                            if (!TextUtils.isEmpty(json)) {
                                UserWaterMark oldWatermark =
                                        GsonUtil.fromJson(json, UserWaterMark.class);
                                // Example: cached id "5" with updateTime "a" against server id "5"
                                // with updateTime "b" downloads the image; the same id and
                                // updateTime do not.
                                if ((oldWatermark != null && data != null) && (
                                        !TextUtils.equals(oldWatermark.id, data.id) // 水印变化
                                                || (TextUtils.equals(oldWatermark.id, data.id) // 更新时间修改
                                                && !TextUtils.equals(oldWatermark.updateTime, data.updateTime))
                                )
                                        ) {
                                    // 水印变化
                                    download(data.url, newToken);
                                }
                            }
                            // A download is also started when no image path is stored under the
                            // old token.
                            if (TextUtils.isEmpty(oldPath)) {
                                download(data.url, newToken);
                            }
                            // The local file path is keyed by token. Here the old token's entry
                            // moves to newToken; a download started above stores its new path there
                            // once done.
                            SecurePreferences.getInstance().remove(oldToken);
                            if (!TextUtils.isEmpty(oldPath)) {
                                SecurePreferences.getInstance().put(newToken, oldPath);
                            }
                            // Saves the server's watermark id as the selected one and caches the
                            // whole record for the comparison on the next login.
                            SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, data.id);
                            SecurePreferences.getInstance().put(C.auth.json_user_watermark_info, GsonUtil.toJson(data));
                        }
                    }

                    @Override
                    protected void onResultCode(int resultCode, Result result) {
                        super.onResultCode(resultCode, result);
                        // Codes 1013 and 1014 reset the selected watermark id to "0" and drop the
                        // old token's image path, leaving the cached watermark JSON in place; any
                        // other code changes nothing here.
                        switch (resultCode) {
                            case 1013:
                            case 1014:
                                SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, "0");
                                SecurePreferences.getInstance().remove(oldToken);
                                break;
                        }
                    }
                });
    }

    /**
     * Downloads the image at url and stores its local file path in SecurePreferences under key;
     * getUserWatermarkInfo passes the new token as key. The file name comes from url.hashCode(),
     * so the same url always maps to the same file and a repeat download overwrites it; a hash of
     * -42, for example, gives <cache>/lidx/-42.jpg.
     */
    private void download(final String url, final String key) {
        AuthHttpManager.getInstance().download(url).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                L.d("----下载水印 失败！！！！");
                // On failure, null is stored under the key in place of a path.
                SecurePreferences.getInstance().put(key, null);
            }

            @Override
            public void onNext(ResponseBody response) {
                if (response != null) {
                    // The hash can be negative, so the file name may start with a minus sign; the
                    // concatenation keeps it as written.
                    final String watermarkPath = TextUtils.concat(
                            StorageUtil.getCacheDirectory(ApplicationContext.getApplicationContext()),
                            "/lidx/", "" + url.hashCode(), ".jpg").toString();
                    File f = new File(watermarkPath);
                    // Creates the lidx directory on first use so the file below can be created.
                    if (f.getParentFile() != null && !f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    // An IOException from createNewFile is only printed, and the copy below still
                    // runs.
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileUtil.copy(response.byteStream(), f);
                    // The path is saved only after FileUtil.copy has returned.
                    SecurePreferences.getInstance().put(key, watermarkPath);
                    L.d("----下载水印地址----" + watermarkPath);
                }

            }
        });
    }


    /**
     * Authorizes platformName through ThirdPartyLoginHelper and, when both a token and an openId
     * come back, logs in with type "2", "3" or "4" for "QQ", "Wechat" or "SinaWeibo", passing null
     * for userName and password. Any other platform name does nothing after authorization.
     */
    public void loginByThirdParty(final String platformName) {
        ThirdPartyLoginHelper.authorize(platformName, new ThirdPartyLoginHelper.ThirdPartyLoginListener() {
            @Override
            public void onSuccess(String tokenId, String openId) {
                Log.d(TAG, "onSuccess: ");
                System.out.println("onSuccess qq openId--->" + openId);
                // An empty token or openId is handled as an authorization error, which shows the
                // retry toast.
                if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(openId)) {
                    if (TextUtils.equals(platformName, "QQ")) {
                        login(null, null, tokenId, "YOUR_QQ_APP_ID", openId, "2");
                    } else if (TextUtils.equals(platformName, "Wechat")) {
                        login(null, null, tokenId, null, openId, "3");
                    } else if (TextUtils.equals(platformName, "SinaWeibo")) {
                        login(null, null, tokenId, null, openId, "4");
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onCancel() {
                // Cancellation only logs, and the view gets no callback.
                Log.d(TAG, "onCancel: ");
                System.out.println("onCancel");
            }

            @Override
            public void onError() {
                System.out.println("onError");
                Log.d(TAG, "onError: ");
                ToastUtils.showShort("授权失败，请重试");
            }
        });

    }


    /**
     * 注册用户
     *
     * @param phone        手机号
     * @param nickname     昵称
     * @param password     密码
     * @param sex          性别
     * @param authCode     验证码
     * @param headIconPath 头像地址
     */
    public void register(String phone, String nickname, String password, String sex, String authCode, String headIconPath) {
        // On success the returned data is written directly under the preference key "token", and
        // the view is told through onRegisterListener.
        addSubscription(AuthHttpManager.getInstance().
                register(phone, nickname, password, sex, authCode, headIconPath)
                .subscribe(new RetrofitResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        L.d("注册成功！");
                        SecurePreferences.getInstance().put("token", data);
                        if (view != null && view instanceof AuthContract.onRegisterListener)
                            ((AuthContract.onRegisterListener) view).onRegisterSuccess();
                    }

                    @Override
                    protected void onResultCode(int resultCode, Result result) {
                        super.onResultCode(resultCode, result);
                        if (view != null && view instanceof AuthContract.onRegisterListener)
                            ((AuthContract.onRegisterListener) view).onRegisterFailure();
                    }

                    @Override
                    public void onFailure(RetrofitException e) {
                        // Base failure handling runs first, then the 404 toast, then
                        // onRegisterFailure.
                        super.onFailure(e);
                        onErrorHandler(e);
                        if (view != null && view instanceof AuthContract.onRegisterListener)
                            ((AuthContract.onRegisterListener) view).onRegisterFailure();
                    }
                }));
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // A null user from the server is ignored: nothing is stored, and the view gets neither
        // success nor failure.
        addSubscription(AuthHttpManager.getInstance().
                getUserInfo().subscribe(new RetrofitResultSubscriber<User>(getContext()) {

                    @Override
                    public void onSuccess(User data) {
                        if (data != null) {
                            // The server's user object is given the stored token before it is
                            // cached, so UserManager and the saved JSON both carry the current
                            // token.
                            data.token = AuthHelper.getUserToken();
                            UserManager.getInstance().setUser(data);
                            final String userJson = GsonUtil.toJson(data);
                            // The watermark id is stored as text, so a value of 7 becomes "7", in
                            // the same key that getUserWatermarkInfo writes.
                            SecurePreferences.getInstance().put(C.auth.user_watermark_select_id, "" + data.watermarkId);
                            AuthHelper.saveUserId(data.id);
                            // The JSON is built again here, and userJson from above is what the
                            // view receives.
                            SecurePreferences.getInstance().put("json_user_info", GsonUtil.toJson(data));
                            if (view != null && view instanceof AuthContract.onGetUserInfoListener) {
                                ((AuthContract.onGetUserInfoListener) view).onGetUserInfoSuccess(userJson);
                            }
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null && view instanceof AuthContract.onTokenInvalidListener)
                            ((AuthContract.onTokenInvalidListener) view).onTokenInvalid();
                    }

                    @Override
                    public void onFailure(RetrofitException e) {
                        onErrorHandler(e);
                        if (view != null && view instanceof AuthContract.onGetUserInfoListener) {
                            ((AuthContract.onGetUserInfoListener) view).onGetUserInfoFailure();
                        }
                    }
                }));
    }

    /**
     * 更改昵称
     *
     * @param name 名字
     */
    public void changeNickname(String name) {
        // Success passes no data to the view. Failure runs the base failure handling but not the
        // 404 toast of onErrorHandler.
        addSubscription(AuthHttpManager.getInstance().changeNickname(name).subscribe(new RetrofitResultSubscriber<String>() {


            @Override
            public void onSuccess(String data) {
                if (view != null && view instanceof AuthContract.onChangeNicknameListener) {
                    ((AuthContract.onChangeNicknameListener) view).onChangeNicknameSuccess();
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null && view instanceof AuthContract.onTokenInvalidListener)
                    ((AuthContract.onTokenInvalidListener) view).onTokenInvalid();

            }

            @Override
            public void onFailure(RetrofitException e) {
                super.onFailure(e);
                if (view != null && view instanceof AuthContract.onChangeNicknameListener)
                    ((AuthContract.onChangeNicknameListener) view).onChangeNicknameFailure();
            }
        }));
    }

    /**
     * 更改性别
     */
    public void changeSex(final String sex) {
        // sex is captured so onChangeSexSuccess reports the same value that was sent.
        addSubscription(AuthHttpManager.getInstance().
                editSex(sex).compose(RxSchedulers.<String>applyIoSchedulers())
                .subscribe(new RetrofitResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (view != null && view instanceof AuthContract.onChangeSexListener) {
                            ((AuthContract.onChangeSexListener) view).onChangeSexSuccess(sex);
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null && view instanceof AuthContract.onTokenInvalidListener)
                            ((AuthContract.onTokenInvalidListener) view).onTokenInvalid();
                    }

                    @Override
                    public void onFailure(RetrofitException e) {
                        super.onFailure(e);
                        if (view != null && view instanceof AuthContract.onChangeSexListener)
                            ((AuthContract.onChangeSexListener) view).onChangeSexFailure();
                    }
                }));
    }

    /**
     * 修改密码
     *
     * @param oldPsw 旧密码
     * @param newPsw 新密码
     * @param type   修改类型
     */
    public void editPassword(String oldPsw, @NonNull String newPsw, int type) {
        // On success the server returns a new token, which replaces the stored one before the view
        // is told.
        addSubscription(AuthHttpManager.getInstance().editPassword(oldPsw, newPsw, type).compose(RxSchedulers.<String>applyIoSchedulers()).subscribe(new RetrofitResultSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                AuthHelper.saveUserToken(data);
                if (view != null && view instanceof AuthContract.onEditPasswordListener)
                    ((AuthContract.onEditPasswordListener) view).onEditPasswordSuccess();
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null && view instanceof AuthContract.onTokenInvalidListener)
                    ((AuthContract.onTokenInvalidListener) view).onTokenInvalid();
            }

            @Override
            public void onFailure(RetrofitException e) {
                super.onFailure(e);
                if (view != null && view instanceof AuthContract.onEditPasswordListener)
                    ((AuthContract.onEditPasswordListener) view).onEditPasswordFailure();
            }
        }));
    }

    /**
     * 修改手机号码
     */
    public void editPhone(final String phone, String code) {
        // The phone number sent is passed back to the view on success; failure shows the 404 toast
        // and then reports onChangePhoneFailure.
        addSubscription(AuthHttpManager.getInstance().editPhone(phone, code).subscribe(new RetrofitResultSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                if (view != null && view instanceof AuthContract.onChangePhoneListener) {
                    ((AuthContract.onChangePhoneListener) view).onChangePhoneSuccess(phone);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null && view instanceof AuthContract.onTokenInvalidListener)
                    ((AuthContract.onTokenInvalidListener) view).onTokenInvalid();
            }

            @Override
            public void onFailure(RetrofitException e) {
                onErrorHandler(e);
                if (view != null && view instanceof AuthContract.onChangePhoneListener) {
                    ((AuthContract.onChangePhoneListener) view).onChangePhoneFailure();
                }
            }
        }));
    }


    /**
     * 获取短信验证码
     *
     * @param phone 手机号
     * @param type  验证码类型
     */
    public void getSmsCode(String phone, int type) {
        // A transport failure reports error code -1. A non-success server result reports its own
        // resultCode through the same onGetSmsCodeError callback, so the view tells the two apart
        // by the code.
        addSubscription(AuthHttpManager.getInstance().getSmsCode(phone, type).subscribe(new RetrofitResultSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                if (view != null && view instanceof AuthContract.onSmsCodeListener) {
                    ((AuthContract.onSmsCodeListener) view).onGetSmsCode();
                }
            }

            @Override
            public void onFailure(RetrofitException e) {
                onErrorHandler(e);
                if (view != null && view instanceof AuthContract.onSmsCodeListener) {
                    ((AuthContract.onSmsCodeListener) view).onGetSmsCodeError(-1);
                }

            }

            @Override
            protected void onResultCode(int resultCode, Result result) {
                super.onResultCode(resultCode, result);

                L.d("getSmsCode--->" + resultCode);
                if (view != null && view instanceof AuthContract.onSmsCodeListener) {
                    ((AuthContract.onSmsCodeListener) view).onGetSmsCodeError(resultCode);
                }
            }
        }));
    }


    /**
     * 错误处理，404 时提示无网络
     */
    private void onErrorHandler(RetrofitException e) {
        // Only a RetrofitException with code 404 produces the no-network toast; null or any other
        // code is ignored.
        if (e != null && e.code == 404) {
            ToastUtils.showShort(R.string.error_no_network);
        }
    }

    /**
     * Failure only triggers the 404 toast. The view's onChangePasswordListener hears only of
     * success.
     */
    public void forgetPassword(String phone, String authCode, String newPsw) {
        addSubscription(AuthHttpManager.getInstance().forgetPassword(phone, authCode, newPsw)
                .compose(RxSchedulers.<String>applyIoSchedulers())
                .subscribe(new RetrofitResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (view != null && view instanceof AuthContract.onChangePasswordListener) {
                            ((AuthContract.onChangePasswordListener) view).onChangePswSuccess();
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null && view instanceof AuthContract.onTokenInvalidListener)
                            ((AuthContract.onTokenInvalidListener) view).onTokenInvalid();
                    }

                    @Override
                    public void onFailure(RetrofitException e) {
                        onErrorHandler(e);
                    }
                }));
    }

    /**
     * 绑定三方登录
     */
    public void bindThirdParty(final String platformName) {

        // Uses the same authorization and platform mapping as loginByThirdParty, but binds the
        // returned token and openId through editThirdLoginBind, with int type 2, 3 or 4 in place
        // of a string.
        ThirdPartyLoginHelper.authorize(platformName, new ThirdPartyLoginHelper.ThirdPartyLoginListener() {
            @Override
            public void onSuccess(String tokenId, String openId) {
                Log.d(TAG, "onSuccess: ");
                System.out.println("onSuccess qq openId--->" + openId);
                if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(openId)) {

                    if (TextUtils.equals(platformName, "QQ")) {
                        editThirdLoginBind(2, tokenId, "YOUR_QQ_APP_ID", openId);
                    } else if (TextUtils.equals(platformName, "Wechat")) {
                        editThirdLoginBind(3, tokenId, null, openId);
                    } else if (TextUtils.equals(platformName, "SinaWeibo")) {
                        editThirdLoginBind(4, tokenId, null, openId);
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: ");
                System.out.println("onCancel");

            }

            @Override
            public void onError() {
                System.out.println("onError");
                Log.d(TAG, "onError: ");
                ToastUtils.showShort("授权失败，请重试");
            }
        });
    }

    /**
     * type 绑定类型 2:QQ 3:微信 4:微博
     * appid 应用id，QQ绑定时传入
     */
    private void editThirdLoginBind(final int type, String token, String appid, String openId) {
        // type is passed back to onBindThirdLoginSuccess so the view learns which platform was
        // bound; a failure gives onBindThirdLoginFailure without the 404 toast.
        addSubscription(AuthHttpManager.getInstance().
                editThirdLoginBind(type, token, appid, openId).compose(RxSchedulers.<String>
                applyIoSchedulers()).subscribe(new RetrofitResultSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                if (view != null && view instanceof AuthContract.onBindThirdLoginListener) {
                    ((AuthContract.onBindThirdLoginListener) view).onBindThirdLoginSuccess(type);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null && view instanceof AuthContract.onTokenInvalidListener)
                    ((AuthContract.onTokenInvalidListener) view).onTokenInvalid();
            }

            @Override
            public void onFailure(RetrofitException e) {

                if (view != null && view instanceof AuthContract.onBindThirdLoginListener) {
                    ((AuthContract.onBindThirdLoginListener) view).onBindThirdLoginFailure();
                }
            }
        }));
    }


}
