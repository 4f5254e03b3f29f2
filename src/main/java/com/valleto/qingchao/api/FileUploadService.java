/*
 * Keeps one lazily created instance and can assemble a Retrofit client for uploads. Its OkHttp
 * stack runs an auth interceptor, then a progress interceptor that reports to the given listener.
 * JSON is parsed by Gson and calls come back as RxJava observables.
 */
package com.valleto.qingchao.api;

import com.google.gson.GsonBuilder;
import com.zentelio.http.config.AppConfig;
import com.zentelio.http.config.ConfigKeys;
import com.zentelio.http.creator.RequestCreator;
import com.zentelio.http.file.UpLoadProgressInterceptor;
import com.zhy.http.okhttp.request.CountingRequestBody;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FileUploadService {

    /**
     * Connect timeout in seconds; only the connect phase is set here, and read and write timeouts
     * are left at OkHttp's own values.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    private FileUploadService(){

    }

    public static FileUploadService getInstance (){
        return FileUploadService.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE only when getInstance first touches this class,
     * so creation is lazy and needs no locking.
     */
    public static class InstanceHolder{
        private static final FileUploadService INSTANCE = new FileUploadService();
    }


    /**
     * The base URL is read from app configuration and cast to String, so a non-String value fails
     * with ClassCastException. Dates in replies must match the year-month-day hour:minute:second
     * pattern.
     */
    private Retrofit buildUploadClient(CountingRequestBody.Listener listener) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(
                new AuthIntercepter.Builder()
                        .appTag(RequestCreator.APP_TAG)
                        .build()
        );
        httpClientBuilder.addInterceptor(
                new UpLoadProgressInterceptor(listener)
        );

        return new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(
                        GsonConverterFactory.create(
                                new GsonBuilder()
                                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                        .create()
                        )
                )
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl((String) AppConfig.getConfiguration(ConfigKeys.API_HOST))
                .build();
    }


}
