package com.snail.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.snail.base.R;
import com.snail.base.log.L;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.ToastUtils;

import rx.Subscriber;

/**
 * Handles a Result the way RetrofitResultNoToastSubscriber does, and also tells the user: the
 * server's message for a failed result code, and the no-network hint for a failed request.
 * Toasts are shown on the main thread, since some callers receive results on io.
 * 注意一点在onSuccess 和 onFailure 和 onNext函数中处理逻辑要捕获异常
 */
public abstract class RetrofitResultSubscriber<T> extends Subscriber<Result<T>> {
    /**
     * The context the toast texts are read from; the application context when none is given.
     */
    private final Context context;

    public RetrofitResultSubscriber() {
        this(null);
    }

    public RetrofitResultSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {

    }

    /**
     * Errors of the API calls arrive already mapped by RxErrorHandlingCallAdapterFactory; any
     * other error is mapped the same way here. Every code but 1000 (unknown) also shows the
     * no-network hint, as the NoToast twin does for those failures.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        RetrofitException resultException = RxErrorHandlingCallAdapterFactory.asRetrofitException(e);
        L.e("RetrofitResult", "Retrofit Error" + resultException.toString());
        if (resultException.code != 1000) {
            showToast(getContext().getString(R.string.error_no_network));
        }
        onFailure(resultException);
    }

    @Override
    public void onNext(Result<T> t) {
        // A null result is silently ignored, and no callback fires.
        if (t != null) {
            // Only the string code "0" counts as success.
            if (TextUtils.equals("0", t.code)) {
                try {
                    onSuccess(t.value);
                } catch (Exception e) {
                    // A failure inside onSuccess is reported as an unknown error (1000).
                    e.printStackTrace();
                    onFailure(new RetrofitException(1000, t.msg, e));
                }
            } else {
                int resultCode = CommonUtil.toInt(t.code);
                switch (resultCode) {
                    // -410 is swallowed with no callback and no toast.
                    case -410:
                        break;
                    // 1016 goes only to onTokenInvalid, whose overrides lead the user to log in
                    // again.
                    case 1016:
                        onTokenInvalid();
                        break;
                    default:
                        if (!TextUtils.isEmpty(t.msg)) {
                            showToast(t.msg);
                        }
                        onResultCode(resultCode, t);
                        break;
                }
            }
        }
    }

    private Context getContext() {
        return context != null ? context : ApplicationContext.getApplicationContext();
    }

    private void showToast(final String message) {
        if (CommonUtil.checkUiThread()) {
            ToastUtils.showShort(message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(message);
                }
            });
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
        // The default only logs. Override it to react to a failure.
        e.printStackTrace();
        L.e("RetrofitResult", "onError: " + e.toString());
    }

    /**
     * 成功后的回调方法
     */
    public abstract void onSuccess(T model);
}
