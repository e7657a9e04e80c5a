/*
 * Builds one shared OkHttp client and a Gson setup in a static initializer, then hands out
 * Retrofit service proxies that use them. Every request passes the interceptors in the order
 * added: common headers with device ID, version and bearer token; a connectivity check that fails
 * at once; the User-Agent; and, in debuggable builds, body logging last. Responses are converted
 * by StringConverterFactory first and then Gson, where Result types go through Deserializer; calls
 * are wrapped by RxErrorHandlingCallAdapterFactory.
 */
package com.snail.base.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.snail.base.R;
import com.snail.base.common.UserManager;
import com.snail.base.log.L;
import com.snail.base.util.AppUtil;
import com.snail.base.util.ApplicationContext;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.NetworkUtil;
import com.snail.base.util.SecurePreferences;
import com.snail.base.util.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * This default instance holds only until the end of the static block, which replaces it with
     * the configured client.
     */
    private static OkHttpClient okHttpsClient = new OkHttpClient();

    /**
     * Pretty printing, a fixed date pattern with a literal Z and null serialization apply to every
     * Gson that createApi builds from this builder.
     */
    static GsonBuilder gsonBuilder = new GsonBuilder()
            .setPrettyPrinting()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls();


    static {
        // Registering on the shared builder means every Gson made later by createApi routes Result
        // types through Deserializer.
        gsonBuilder.registerTypeAdapter(Result.class, new Deserializer());

        // ApplicationContext.context must be set before this class first loads, because the 10 MiB
        // response cache is placed in its cache directory here.
        OkHttpClient.Builder httpsBuilder = new OkHttpClient().newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .cache(new Cache(ApplicationContext.context.getCacheDir(), 10 * 1024 * 1024))
                .addInterceptor(new CommonHeaderInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Without a network, chain.proceed is skipped, so the request is never
                        // sent and the call fails at once.
                        if (!NetworkUtil.netIsAvailable(ApplicationContext.getApplicationContext())) {
                            // This runs on an OkHttp thread: the toast goes to the main looper, so the
                            // request fails with 999 instead of staying in a loop of its own.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showLong(ApplicationContext.getApplicationContext().getString(R.string.error_no_network));
                                }
                            });
                            // 999 is the same code RetrofitResultNoToastSubscriber assigns to I/O
                            // failures.
                            throw new RetrofitException(999);
                        }
                        return chain.proceed(chain.request());
                    }
                })
                .addInterceptor(new UserAgentInterceptor());


        // Added after the other interceptors, so the logged request already carries the headers
        // they set.
        if (AppUtil.isDebuggable()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel
                    (HttpLoggingInterceptor.Level.BODY);
            httpsBuilder.addInterceptor(loggingInterceptor);
        }

        okHttpsClient = httpsBuilder.build();

    }


    /**
     * Each call builds a new Retrofit and a new Gson but shares okHttpsClient, so the connection
     * pool, cache and interceptors are common to all services.
     */
    public static <T> T createApi(final Class<T> clazz) {
        // The base URL comes from a system property when set, otherwise the fixed default;
        // Retrofit tries converter factories in the order added, so StringConverterFactory gets
        // the first chance at each type.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("magicjoy.api.base", "https://servers.app.example"))
                .client(okHttpsClient)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build()
                .create(clazz);
    }

    /**
     * Interceptor上下文参数，如果登录过后的参数每次请求都带上
     */
    public static final class CommonHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request mRequest = chain.request();

            // Version and device ID are looked up again on every request rather than cached.
            String versionNumber = CommonUtil.getVersion(ApplicationContext.context);
            String versionType = "android";
            String tokenStr;
            // Same choice as UserManager.getUserToken: the in-memory user's token when non-empty,
            // otherwise the one stored under "token".
            if (UserManager.getInstance().getUser() != null && !TextUtils.isEmpty(UserManager.getInstance().getUser().token)) {
                tokenStr = UserManager.getInstance().getUser().token;
            } else {
                tokenStr = SecurePreferences.getInstance().getString("token");
            }
            // Only whether a token exists is logged, never its value.
            L.d("CommonHeaderInterceptor intercept tokenStr--->" + (TextUtils.isEmpty(tokenStr) ? "empty" : "***"));
            // Each header is removed before it is added, so a value set on the service method is
            // replaced, not duplicated; with an empty token the Authorization value is just
            // "Bearer ".
            Request mRequestNew = mRequest.newBuilder()
                    .removeHeader("deviceId")
                    .addHeader("deviceId", CommonUtil.getDeviceId(ApplicationContext.getApplicationContext()))
                    .removeHeader("versionType")
                    .addHeader("versionType", versionType)
                    .removeHeader("versionNumber")
                    .addHeader("versionNumber", versionNumber)
                    .removeHeader("Authorization")
                    .addHeader("Authorization", TextUtils.concat("Bearer ", tokenStr).toString())
                    .build();
            return chain.proceed(mRequestNew);
        }
    }

    public static final class UserAgentInterceptor implements Interceptor {

        /**
         * Computed once in the constructor; the client builds one instance in the static block, so
         * this text stays fixed for as long as the class is loaded.
         */
        private final String userAgentHeaderValue;

        public UserAgentInterceptor() {
            this.userAgentHeaderValue = getUserAgent();
        }

        private String getUserAgent() {
            // With release 9, version 1.0 and version code 10, the builder produces "Android 9app
            // version1.0 code10 " followed by the manufacturer, a space and the product.
            StringBuilder sb = new StringBuilder()
                    .append("Android ").append(android.os.Build.VERSION.RELEASE).append("app")
                    .append(" version").append(CommonUtil.getVersion(ApplicationContext.context));
                    sb.append(" code").append(CommonUtil.getVersionCode(ApplicationContext.context)).append(" ");
            sb.append(Build.MANUFACTURER)
                    .append(" ")
                    .append(Build.PRODUCT);
            return sb.toString();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request originalRequest = chain.request();
            Request mRequestNew = originalRequest.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgentHeaderValue)
                    .build();
            return chain.proceed(mRequestNew);
        }
    }

    public static class Deserializer<T> implements JsonDeserializer<Result<T>> {

        @Override
        public Result<T> deserialize(JsonElement jElement, Type type,
                                     JsonDeserializationContext jdContext) throws JsonParseException {
            // A new Gson has no adapter registered for Result, so parsing here does not call this
            // deserializer again, and the builder's date pattern and null settings do not apply
            // inside Result.
            return new Gson().fromJson(jElement, type);
        }
    }

}
