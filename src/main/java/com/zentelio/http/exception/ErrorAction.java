/*
 * Default RxJava error handler: logs every throwable, then shows a long toast picked by exception
 * type (no connection, timeout, HTTP status or API error) and only logs anything else. onApiError
 * is public and not final, so a subclass can override how an ApiException is shown.
 */
package com.zentelio.http.exception;

import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import rx.functions.Action1;

/**
 * 接口异常默认处理
 */

public class ErrorAction implements Action1<Throwable> {

    @Override
    public void call(Throwable throwable) {
        Logger.e("异常日志", throwable);

        if (throwable instanceof ConnectException ||
                throwable instanceof UnknownHostException) {
            ToastUtils.showLong("network error");
        } else if (throwable instanceof SocketTimeoutException) {
            ToastUtils.showLong("connect timeout, retry");
        } else if (throwable instanceof HttpException) {
            // Shows the HTTP status in the text, e.g. a 500 reply becomes "service error (500)".
            ToastUtils.showLong("service error" + " (" + ((HttpException) throwable).code() + ")");
        } else if (throwable instanceof ApiException) {
            onApiError((ApiException) throwable);
        } else {
            Logger.e("未知错误: %s", throwable.getMessage());
        }

    }

    public void onApiError(ApiException throwable) {
        // Falls back to the code when there is no message, e.g. code 401 with a null message shows
        // "网络错误，错误码401".
        if (throwable.getMessage() != null) {
            ToastUtils.showLong(throwable.getMessage());
        } else {
            ToastUtils.showLong("网络错误，错误码" + throwable.getErrorCode());
        }
    }
}
