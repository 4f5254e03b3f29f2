/*
 * An OkHttp interceptor that swaps each request body for a CountingRequestBody around it, so its
 * listener is told of progress as the body is written; requests without a body pass through
 * unchanged.
 */
package com.zentelio.http.file;

import com.zhy.http.okhttp.request.CountingRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上传进度拦截器: wraps the request body so that its listener hears the bytes written.
 */
public class UpLoadProgressInterceptor implements Interceptor {
    private final CountingRequestBody.Listener listener;

    public UpLoadProgressInterceptor(CountingRequestBody.Listener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Bodyless requests such as GET have nothing to count and go on as they are.
        if (request.body() == null) {
            return chain.proceed(request);
        }
        // Rebuilds the request with the same method and headers, changing only the body.
        Request counted = request.newBuilder()
                .method(request.method(), new CountingRequestBody(request.body(), listener))
                .build();
        return chain.proceed(counted);
    }
}
