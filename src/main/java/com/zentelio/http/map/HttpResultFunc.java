/*
 * An RxJava map step that unwraps the server's HttpResult envelope, letting data through only when
 * the code equals Constant.SUCCESS_CODE.
 */
package com.zentelio.http.map;

import com.zentelio.http.constant.Constant;
import com.zentelio.http.exception.ApiException;
import com.zentelio.http.vo.HttpResult;

import rx.functions.Func1;

/**
 * 接口数据统一处理: returns data, or throws ApiException for any code other than 200.
 */
public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {

    @Override
    public T call(HttpResult<T> tHttpResult) {
        if (tHttpResult.getCode() != Constant.SUCCESS_CODE) {
            // The message, code and data all go into the exception, so the error path can still
            // read a payload the server sent with a failure.
            throw new ApiException(tHttpResult.getMsg(), tHttpResult.getCode(), tHttpResult.getData());
        }
        return tHttpResult.getData();
    }
}
