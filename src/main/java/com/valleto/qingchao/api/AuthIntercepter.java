/*
 * Adds headers to requests passing through OkHttp and watches responses for an expired-token code.
 * intercept() sets User-Agent from the tag given to Builder and adds Cookie and token headers when
 * the library's AccountManager holds them. It then proceeds, stores any JSESSIONID Set-Cookie
 * value and, only if a token was sent, peeks at the body. When the body's code equals
 * Constant.AUTHOR_EXPIRED, the app's AccountManager logs out on the main thread and the current
 * screen jumps to LoginActivity.
 */
package com.valleto.qingchao.api;

import com.blankj.utilcode.util.StringUtils;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.util.AppManager;
import com.zentelio.http.account.AccountManager;
import com.zentelio.http.constant.Constant;
import com.zentelio.http.interceptors.BaseInterceptor;
import com.valleto.qingchao.activity.login.LoginActivity;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @Description 添加请求头(User-Agent、Cookie、token)并处理token过期
 */
public class AuthIntercepter extends BaseInterceptor {
    private String APP_TAG;

    /**
     * APP_TAG is fixed at build time; if Builder.appTag() was never called, it stays null and that
     * null goes into User-Agent.
     */
    private AuthIntercepter(Builder builder) {
        APP_TAG = builder.appTag;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request()
                .newBuilder()
                .addHeader("User-Agent", APP_TAG);

        if (!StringUtils.isEmpty(AccountManager.getInstance().getCookie()))
            builder.addHeader("Cookie", AccountManager.getInstance().getCookie());

        String token = AccountManager.getInstance().getToken();
        if (!StringUtils.isEmpty(token))
            builder.addHeader("token", token);

        Request request = builder.build();

        Response response = null;
        try {
            response = chain.proceed(request);

            // 简单的缓存cookie
            Observable.from(response.headers("Set-Cookie"))
                    .filter(s -> s.contains("JSESSIONID"))
                    .subscribe(s -> {
                        Logger.d("cookie updated");
                        // Each matching header overwrites the stored cookie, so when several
                        // JSESSIONID headers arrive the last one wins; the full header text is
                        // kept.
                        AccountManager.getInstance().setCookie(s);
                    });

            if (!StringUtils.isEmpty(token)) {//本地存有token才进行处理
                handleTokenExpired(response);
            }

        } catch (IOException e) {
            // Logged and rethrown so the caller still sees the network failure.
            Logger.e(e.getMessage());
            throw e;
        }

        return response;
    }

    private void handleTokenExpired(Response response) {
        ResponseBody responseBody = response.body();
        BufferedSource source = Objects.requireNonNull(responseBody).source();
        try {
            // Buffers the whole body; reading from a clone of the buffer leaves the original bytes
            // for whoever consumes the response later.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();

        Charset charset = Charset.forName("UTF-8");

        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }

        String body = buffer.clone().readString(Objects.requireNonNull(charset));

        try {
            JSONObject jsonObject = new JSONObject(body);

            // A missing or null code is ignored; a body that isn't JSON throws JSONException,
            // which is only printed.
            if (!jsonObject.isNull("code")) {
                int code = jsonObject.getInt("code");
                if (Constant.AUTHOR_EXPIRED == code) {
                    // Acts only while the library's AccountManager reports a login; observeOn
                    // moves logout and navigation from OkHttp's thread to the UI thread.
                    Observable.just(null).filter(o -> AccountManager.getInstance().isLogin())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o2 -> {//清除本地登录信息
                                Logger.d("过期处理..");
                                // The app's logout, which also logs the IM service out.
                                com.valleto.qingchao.AccountManager.getInstance().logout();
                                BaseActivity activity = (BaseActivity) AppManager.getInstance().currentActivity();
                                activity.jump(LoginActivity.class);
                            }, throwable -> Logger.e(throwable.getMessage()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 构造器
     */
    public static final class Builder {
        private String appTag;

        public Builder appTag(String val) {
            appTag = val;
            return this;
        }

        public AuthIntercepter build() {
            return new AuthIntercepter(this);
        }
    }
}
