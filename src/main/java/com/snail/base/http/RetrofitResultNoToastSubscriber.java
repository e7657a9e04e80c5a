/*
 * Rx subscriber for Result responses that keeps server outcomes apart from thrown failures. onNext
 * treats code "0" as success and passes value to onSuccess, while other codes go to onTokenInvalid
 * or onResultCode, and -410 is dropped. onError reduces a thrown error to a RetrofitException with
 * a numeric code and passes it to onFailure, showing a toast for HTTP, I/O and parse errors.
 */
package com.snail.base.http;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.snail.base.R;
import com.snail.base.log.L;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.UnknownFormatConversionException;

import org.json.JSONException;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 注意一点在onSuccess 和 onFailure 和 onNext函数中处理逻辑要捕获异常
 */
public abstract class RetrofitResultNoToastSubscriber<T> extends Subscriber<Result<T>> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // API errors arrive wrapped by RxErrorHandlingCallAdapterFactory; map the original one.
        if (e instanceof RetrofitException && e.getCause() != null) {
            e = e.getCause();
        }
        // The HTTP status becomes the code, so a 404 response reaches onFailure as
        // RetrofitException(404).
        if (e instanceof HttpException) {
            HttpException httpError = (HttpException) e;
            RetrofitException resultException = new RetrofitException(httpError.code());
            L.e("RetrofitResult", "Retrofit Http Error" + e.toString());
            ToastUtils.showShort(ApplicationContext.getApplicationContext().getString(R.string.error_no_network));
            onFailure(resultException);
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof IOException) {
            RetrofitException resultException = new RetrofitException(999);
            L.e("RetrofitResult", "Retrofit Network Error" + e.toString());
            ToastUtils.showShort(ApplicationContext.getApplicationContext().getString(R.string.error_no_network));
            onFailure(resultException);
        } else if (e instanceof UnknownFormatConversionException || e instanceof JsonIOException || e instanceof JSONException || e instanceof JsonParseException || e instanceof JsonSyntaxException) {
            // Any of these parse failures becomes 1001.
            RetrofitException resultException = new RetrofitException(1001);
            L.e("RetrofitResult", "Retrofit Parse Error" + e.toString());
            ToastUtils.showShort(ApplicationContext.getApplicationContext().getString(R.string.error_no_network));
            onFailure(resultException);
        } else {
            // Errors matching no branch become 1000 and, unlike the branches above, show no toast.
            returnUnKnow(e);
        }
    }

    private void returnUnKnow(Throwable e) {
        RetrofitException resultException = new RetrofitException(1000);
        L.e("RetrofitResult", "Retrofit unknown Error" + e.toString());
        onFailure(resultException);
    }

    @Override
    public void onNext(Result<T> t) {
        // A null result is dropped with no callback at all.
        if (t != null) {
            // Only the exact string "0" means success; any other code, even one that parses to 0,
            // takes the else branch.
            if (TextUtils.equals("0", t.code)) {
                try {
                    onSuccess(t.value);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown inside onSuccess is sent on to onError as a
                    // RetrofitException that carries the response code and message.
                    onError(new RetrofitException(CommonUtil.toInt(t.code), t.msg));
                }
            } else {
                // Server error codes never reach onFailure; subclasses see them only through
                // onTokenInvalid, code 1016, or onResultCode.
                int resultCode = CommonUtil.toInt(t.code);
                switch (resultCode) {
                    case -410:
                        break;
                    case 1016:
                        onTokenInvalid();
                        break;
                    default:
                        onResultCode(resultCode, t);
                        break;
                }
            }
        }
    }

    /**
     * Token 失效需要处理的逻辑
     */
    protected void onTokenInvalid() {

    }

    /**
     * 错误码处理逻辑
     *
     * @param resultCode
     * @param data
     */
    protected void onResultCode(int resultCode, Result data) {

    }

    /**
     * 失败函数 在这里面单独处理错误
     *
     * @param e 错误回调
     */
    public void onFailure(RetrofitException e) {
        // The default only logs; subclasses override it to react to the code that onError chose.
        e.printStackTrace();
        L.e("RetrofitResult", "onError: " + e.toString());
    }


    /**
     * 成功后的回调方法
     */
    public abstract void onSuccess(T model);

}
