package com.snail.base.http;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.UnknownFormatConversionException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;

/**
 * RxJavaCallAdapterFactory whose Observables fail only with a RetrofitException, so every API
 * error reaches the subscribers with its code already set.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJavaCallAdapterFactory original = RxJavaCallAdapterFactory.create();

    private RxErrorHandlingCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    /**
     * Returns null, as the wrapped factory does, for return types it cannot adapt.
     */
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        return wrapped == null ? null : new RxCallAdapterWrapper<>(wrapped);
    }

    /**
     * The same codes the subscribers use: the HTTP status for a non-2xx response, 999 for
     * network, 1001 for parsing and 1000 for anything else. A RetrofitException keeps its code.
     * HttpException is tested first because it carries the status.
     */
    static RetrofitException asRetrofitException(Throwable throwable) {
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        if (throwable instanceof HttpException) {
            return new RetrofitException(((HttpException) throwable).code(), "non-200 HTTP ERROR", throwable);
        }
        if (throwable instanceof IOException) {
            return new RetrofitException(999, "NETWORK ERROR", throwable);
        }
        // JsonParseException covers Gson's JsonSyntaxException and JsonIOException as well.
        if (throwable instanceof UnknownFormatConversionException
                || throwable instanceof JSONException
                || throwable instanceof JsonParseException) {
            return new RetrofitException(1001, "PARSE ERROR", throwable);
        }
        return new RetrofitException(1000, "UNKNOWN ERROR", throwable);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> wrapped;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(CallAdapter<?, ?> wrapped) {
            this.wrapped = (CallAdapter<R, ?>) wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        /**
         * Every API method returns an rx.Observable.
         */
        @Override
        public Object adapt(Call<R> call) {
            return mapErrors((Observable<?>) wrapped.adapt(call));
        }

        private static <T> Observable<T> mapErrors(Observable<T> observable) {
            return observable.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                @Override
                public Observable<? extends T> call(Throwable throwable) {
                    return Observable.error(asRetrofitException(throwable));
                }
            });
        }
    }
}
