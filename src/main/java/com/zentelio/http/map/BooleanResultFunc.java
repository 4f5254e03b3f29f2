/*
 * Turns an HttpResult into a Boolean inside an Rx chain. Any code other than 200 is thrown as
 * ApiException with the message, code and data, which ErrorAction can then report.
 */
package com.zentelio.http.map;

import com.zentelio.http.constant.Constant;
import com.zentelio.http.exception.ApiException;
import com.zentelio.http.vo.HttpResult;

import rx.functions.Func1;

/**
 * 接口数据统一处理
 */

public class BooleanResultFunc<T> implements Func1<HttpResult<T>, Boolean> {
    /**
     * 请求数据返回Boolean
     */

    @Override
    public Boolean call(HttpResult<T> tHttpResult) {
        if (tHttpResult.getCode() != Constant.SUCCESS_CODE) {
            throw new ApiException(tHttpResult.getMsg(), tHttpResult.getCode(), tHttpResult.getData());
        }
        // Always true at this point, because every non-200 code has already thrown above.
        return tHttpResult.getCode() == Constant.SUCCESS_CODE;
    }
}
