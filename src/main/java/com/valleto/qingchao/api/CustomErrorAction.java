/*
 * Extends ErrorAction's API-error handling, running the base handler first, then reading the error
 * code.
 */
package com.valleto.qingchao.api;

import com.zentelio.http.exception.ApiException;
import com.zentelio.http.exception.ErrorAction;

public class CustomErrorAction extends ErrorAction {
    @Override
    public void onApiError(ApiException throwable) {
        super.onApiError(throwable);
        throwable.getErrorCode();
    }
}
