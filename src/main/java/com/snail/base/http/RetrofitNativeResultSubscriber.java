/*
 * Adapts an RxJava Subscriber so callers implement onSuccess for non-null results and may override
 * onFailure, which receives every error converted into a RetrofitException with a category code.
 * onError unwraps a RetrofitException that has a cause, then classifies the error in a fixed order
 * (HTTP, network I/O, parse, anything else), logs it and passes the wrapped exception to
 * onFailure.
 */
package com.snail.base.http;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.snail.base.R;
import com.snail.base.log.L;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.UnknownFormatConversionException;

import org.json.JSONException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class RetrofitNativeResultSubscriber<T> extends Subscriber<T> {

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
        // An HTTP error keeps the server's status code, so a 404 response reaches onFailure as a
        // RetrofitException with code 404.
        if (e instanceof HttpException) {
            HttpException httpError = ((HttpException) e);
            RetrofitException resultException = new RetrofitException(httpError.code(), "non-200 HTTP ERROR", httpError);

            L.e("RetrofitResult", "Retrofit Http Error" + e.toString());
            onFailure(resultException);
        } else if ((e instanceof UnknownHostException)
                || (e instanceof SocketTimeoutException)
                || (e instanceof IOException)) {
            // Any IOException, including failed host lookups and timeouts, is reported under code
            // 999.
            RetrofitException resultException = new RetrofitException(999, "NETWORK ERROR", e);
            L.e("RetrofitResult", "Retrofit Network Error" + e.toString());
            // Network failures are the only case that also shows the user a short toast.
            ToastUtils.showShort(ApplicationContext.getApplicationContext().getString(R.string.error_no_network));
            onFailure(resultException);
        } else if ((e instanceof UnknownFormatConversionException)
                || (e instanceof JsonIOException)
                || (e instanceof JSONException)
                || (e instanceof JsonParseException)
                || (e instanceof JsonSyntaxException)) {
            // Gson and org.json parse failures map to code 1001, kept apart from the 1000 used for
            // unclassified errors.
            RetrofitException resultException = new RetrofitException(1001, "PARSE ERROR", e);
            L.e("RetrofitResult", "Retrofit Parse Error" + e.toString());
            onFailure(resultException);
        } else {
            returnUnKnow(e);
        }
    }

    private void returnUnKnow(Throwable e) {
        RetrofitException resultException = new RetrofitException(1000, "UNKNOWN ERROR", e);
        L.e("RetrofitResult", "Retrofit unknown Error" + e.toString());
        onFailure(resultException);
    }

    @Override
    public void onNext(T t) {
        // Null items are dropped without calling onSuccess, so implementations never receive null.
        if (t != null) {
            onSuccess(t);
        }
    }

    public abstract void onSuccess(T t);

    /**
     * The default only logs; subclasses override it to react to failures.
     */
    public void onFailure(RetrofitException e) {
        e.printStackTrace();
        L.e("RetrofitResult", "onError: " + e.toString());
    }

}
