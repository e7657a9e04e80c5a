package com.snail.base.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述:线程切换
 */
public class RxSchedulers {

    /**
     * Subscribes on io and delivers on the main thread. The Transformer is raw on purpose: callers
     * apply it to Observable<Result<X>> while naming either X or Result<X> as the type argument,
     * and a raw type fits both.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer applyIoSchedulers() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
