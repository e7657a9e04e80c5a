/*
 * Checks under Robolectric how the result subscribers route a server Result by its code, and how
 * failures from real requests reach them. One test feeds hand-made Results to both Retrofit
 * subscriber kinds and records each callback in the shared calls list. The others send requests
 * through RetrofitClient.createApi and compare the RetrofitException code, the recorded callbacks
 * and the toast count. The offline test changes the shadowed connectivity and restores it in
 * finally, so later tests see a network again.
 */
package com.snail.base.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talbedor.magicjoy.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result-code rules of the subscribers, and the error codes that API calls made through
 * RetrofitClient.createApi reach them with.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * A bare GET to any absolute URL, typed as a String Result, lets each test aim at an endpoint
     * of its choice.
     */
    interface Probe {
        @GET
        Observable<Result<String>> get(@Url String url);
    }

    /**
     * Each subscriber appends one line per callback here, so a test checks the order and kind of
     * callbacks as one list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void resultCodesReachTheirCallbacks() {
        // Toasts are counted as a difference from this start value, so the check does not depend
        // on toasts shown before.
        int toasts = ShadowToast.shownToastCount();
        // Both subscriber kinds get the same four Results. Code 0 reaches onSuccess with the
        // value, 1016 reaches onTokenInvalid, -410 reaches no callback, and 1006 reaches
        // onResultCode with its number.
        for (Subscriber<Result<String>> subscriber : Arrays.asList(withToast(), noToast())) {
            subscriber.onNext(result("0", "new-token"));
            subscriber.onNext(result("1016", "登录已失效"));
            subscriber.onNext(result("-410", "ignored"));
            subscriber.onNext(result("1006", "密码错误"));
        }
        assertEquals(Arrays.asList("success new-token", "token invalid", "code 1006",
                "success new-token", "token invalid", "code 1006"), calls);
        // Only RetrofitResultSubscriber tells the user, and only of the failed result code.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void apiErrorsArriveWithTheirCodes() throws Exception {
        String base = Backend.server().baseUrl();
        // Opening a socket on port 0 takes a free port, and closing it at once leaves a port with
        // no listener.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Not found, a 200 answer that is no JSON, and a port nothing listens on.
        String[] urls = {base + "no/such/endpoint", base + "files/head.png", "http://127.0.0.1:" + closed.getLocalPort() + "/"};
        // The codes line up with urls by index. The HTTP status passes through as 404, an
        // unparsable 200 body becomes 1001, and a refused connection becomes 999.
        int[] codes = {404, 1001, 999};
        Probe probe = RetrofitClient.createApi(Probe.class);
        for (int i = 0; i < urls.length; i++) {
            try {
                probe.get(urls[i]).toBlocking().first();
                fail(urls[i]);
            } catch (RetrofitException e) {
                assertEquals(urls[i], codes[i], e.code);
            }
            // Cleared, so the list holds only this URL's three failures.
            calls.clear();
            probe.get(urls[i]).subscribe(withToast());
            probe.get(urls[i]).subscribe(noToast());
            probe.get(urls[i]).subscribe(nativeResult());
            String failure = "failure " + codes[i];
            // This is checked right after subscribing, so all three subscriber kinds must already
            // have got onFailure, in subscription order, with the blocking call's code.
            assertEquals(urls[i], Arrays.asList(failure, failure, failure), calls);
        }
    }

    /** Offline, a request fails at once with 999 and the user is told on the main thread. */
    @Test
    public void offlineRequestFailsWithNetworkCode() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        try {
            RetrofitClient.createApi(Probe.class).get(Backend.server().baseUrl()).toBlocking().first();
            fail();
        } catch (RetrofitException e) {
            assertEquals(999, e.code);
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        // Runs what was posted to the main looper, where the toast about the missing network is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownHostIsNotRetried() {
        final int[] attempts = {0};
        Observable<Object> request = Observable.defer(new Func0<Observable<Object>>() {
            @Override
            public Observable<Object> call() {
                // Counts subscriptions. retryWhen subscribes to the deferred source again for
                // every retry, so a count of one means the failure was not retried.
                attempts[0]++;
                // As the call adapter delivers a failed host lookup.
                return Observable.error(RxErrorHandlingCallAdapterFactory.asRetrofitException(new UnknownHostException("nohost")));
            }
        });
        try {
            request.retryWhen(new RxHttpRetry(3, 1)).toBlocking().first();
            fail();
        } catch (RetrofitException e) {
            assertEquals(999, e.code);
        }
        assertEquals(1, attempts[0]);
    }

    /**
     * msg and value both get the text, so one argument serves as the success value for code 0 and
     * as the message otherwise.
     */
    private static Result<String> result(String code, String msgOrValue) {
        Result<String> result = new Result<>();
        result.code = code;
        result.msg = msgOrValue;
        result.value = msgOrValue;
        return result;
    }

    private RetrofitResultSubscriber<String> withToast() {
        return new RetrofitResultSubscriber<String>() {
            @Override
            public void onSuccess(String model) {
                calls.add("success " + model);
            }

            @Override
            protected void onTokenInvalid() {
                calls.add("token invalid");
            }

            @Override
            protected void onResultCode(int resultCode, Result data) {
                calls.add("code " + resultCode);
            }

            @Override
            public void onFailure(RetrofitException e) {
                calls.add("failure " + e.code);
            }
        };
    }

    private RetrofitResultNoToastSubscriber<String> noToast() {
        return new RetrofitResultNoToastSubscriber<String>() {
            @Override
            public void onSuccess(String model) {
                calls.add("success " + model);
            }

            @Override
            protected void onTokenInvalid() {
                calls.add("token invalid");
            }

            @Override
            protected void onResultCode(int resultCode, Result data) {
                calls.add("code " + resultCode);
            }

            @Override
            public void onFailure(RetrofitException e) {
                calls.add("failure " + e.code);
            }
        };
    }

    private RetrofitNativeResultSubscriber<Result<String>> nativeResult() {
        return new RetrofitNativeResultSubscriber<Result<String>>() {
            @Override
            public void onSuccess(Result<String> result) {
                calls.add("success " + result.value);
            }

            @Override
            public void onFailure(RetrofitException e) {
                calls.add("failure " + e.code);
            }
        };
    }
}
