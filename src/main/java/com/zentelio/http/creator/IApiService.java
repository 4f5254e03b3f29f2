/*
 * Retrofit service with a single download call: the full URL is passed per request, and @Streaming
 * keeps the body unbuffered, so the subscriber must read and close it.
 */
package com.zentelio.http.creator;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface IApiService {

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);


}
