/*
 * Serves as a retryWhen handler: each upstream error either ends the stream with that error or,
 * after a growing delay, triggers a resubscription. The count of errors lives in retryCount, which
 * all errors handled by one instance share and which is never reset.
 */
package com.snail.base.http;

import com.snail.base.util.ApplicationContext;
import com.snail.base.util.NetworkUtil;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * func: 失败后的retry配置
 */

public class RxHttpRetry implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private static final String TAG = RxHttpRetry.class.getSimpleName();
    private int maxRetryCount = 3; //max retry count;
    private int retryDelay = 3; //retry delay step in seconds

    private int retryCount = 0;

    public RxHttpRetry(int maxRetryCount, int retryDelay) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelay = retryDelay;
    }

    public RxHttpRetry() {
        // The no-argument form allows at most 3 runs in total, with 10-second delay steps.
        this(3, 10);
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable.flatMap(new Func1<Throwable, Observable<Object>>() {
            @Override
            public Observable<Object> call(Throwable throwable) {
                // An unresolvable host fails at once with no retry, also when the call adapter has
                // wrapped it in a RetrofitException.
                if (throwable instanceof UnknownHostException || throwable.getCause() instanceof UnknownHostException) {
                    return Observable.error(throwable);
                }
                // just emits a single item, so zipping it with range yields one pair, and
                // retryCount grows by exactly 1 per error.
                return Observable.just(throwable)
                        .zipWith(Observable.range(1, maxRetryCount), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer i) {
                                retryCount++;
                                return i;
                            }
                        })
                        .concatMap(new Func1<Integer, Observable<?>>() {
                            @Override
                            public Observable<?> call(Integer i) {
                                // With maxRetryCount 3 and retryDelay 10, the first error waits 10
                                // s, the second 20 s, and the third ends the stream, so the source
                                // runs at most 3 times.
                                if (retryCount >= maxRetryCount) {
                                    return Observable.error(throwable);
                                }
                                // With no network the stream ends right away instead of waiting
                                // for a retry.
                                if (!NetworkUtil.netIsAvailable(ApplicationContext.getApplicationContext())) {
                                    return Observable.error(throwable);
                                }
                                // The timer's single emission is what tells retryWhen to subscribe
                                // to the source again.
                                return Observable.timer((long) retryCount * retryDelay, TimeUnit.SECONDS, Schedulers.immediate());
                            }
                        });
            }
        });
    }
}
