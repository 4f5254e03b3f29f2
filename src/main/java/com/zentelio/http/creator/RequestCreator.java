/*
 * Builds one shared Retrofit client for the app. The OkHttp client and the Retrofit instance sit
 * in nested holder classes, so both are built on the first getRetrofitClient call, and AppConfig
 * must hold API_HOST and NET_LOG_DEBUG by then, with INTERCEPTOR optional. The OkHttp client
 * receives the configured interceptors, then a logging interceptor when enabled, the SSL setup
 * from HttpsUtils and 30-second connect, read and write timeouts. Retrofit then adds Gson
 * conversion and RxJava Observable support on top of that client.
 */
package com.zentelio.http.creator;

import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.GsonBuilder;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.zentelio.http.config.AppConfig;
import com.zentelio.http.config.ConfigKeys;
import com.zentelio.http.https.HttpsUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit  请求
 */

public final class RequestCreator {
    //设备型号#系统版本号
    public static final String APP_TAG = DeviceUtils.getModel() + "#" + DeviceUtils.getSDKVersionName();

    /**
     * Logs at BASIC level through Platform.INFO under the tags "Request" and "Response"; the one
     * shown caller is addLoggingInterceptor.
     */
    private static LoggingInterceptor getLoggingInterceptor() {
        return new LoggingInterceptor.Builder()
                .loggable(true)
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .response("Response")
                .build();
    }


    /**
     * The first call loads RetrofitHolder, whose initialiser in turn loads OKHttpHolder and builds
     * the HTTP client.
     */
    public static Retrofit getRetrofitClient() {
        return RetrofitHolder.RETROFIT_CLIENT;
    }

    private static final class OKHttpHolder {
        private static final int DEFAULT_TIMEOUT = 30;
        /**
         * Static fields initialise in the order written: this builder and INTERCEPTORS must stay
         * above OK_HTTP_CLIENT, otherwise addInterceptor would see them as null while the client
         * is being built.
         */
        private static final OkHttpClient.Builder HTTP_CLIENT_BUILDER = new OkHttpClient.Builder();

        @SuppressWarnings("unchecked")
        private static final ArrayList<Interceptor> INTERCEPTORS = AppConfig.getConfiguration(ConfigKeys.INTERCEPTOR);
        private static final OkHttpClient OK_HTTP_CLIENT =
                addInterceptor()
                        .sslSocketFactory(HttpsUtils.initSSLSocketFactory(), HttpsUtils.initTrustManager())
                        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .build();

        private static OkHttpClient.Builder addInterceptor() {
            // A missing or empty interceptor list just adds nothing, and the client is still
            // built.
            if (INTERCEPTORS != null && !INTERCEPTORS.isEmpty()) {
                for (Interceptor interceptor : INTERCEPTORS) {
                    HTTP_CLIENT_BUILDER.addInterceptor(interceptor);
                }
            }
            // Added after the custom interceptors, so the log shows each request as those
            // interceptors have already changed it.
            addLoggingInterceptor();
            return HTTP_CLIENT_BUILDER;
        }

        /**
         * 添加日志拦截器
         */
        private static void addLoggingInterceptor() {
            // NET_LOG_DEBUG must already be set to a Boolean, because it is unboxed straight into
            // a primitive here.
            final boolean isNetLogDebug = AppConfig.getConfiguration(ConfigKeys.NET_LOG_DEBUG);
            if (isNetLogDebug) {
                HTTP_CLIENT_BUILDER.addInterceptor(RequestCreator.getLoggingInterceptor());//日志拦截
            }
        }
    }

    private static final class RetrofitHolder {
        private static final Retrofit RETROFIT_CLIENT =
                new Retrofit.Builder()
                        .client(OKHttpHolder.OK_HTTP_CLIENT)
                        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl((String) AppConfig.getConfiguration(ConfigKeys.API_HOST))
                        .build();
    }

}
