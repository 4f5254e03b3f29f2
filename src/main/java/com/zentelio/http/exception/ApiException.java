/*
 * Unchecked exception for a response whose body reports a failure, carrying the server message, an
 * optional status code and optional response data. The shorter constructors leave code at 0 and
 * data at null.
 */
package com.zentelio.http.exception;

/**
 * Api错误异常定制
 */

public class ApiException extends RuntimeException {

    /**
     * 错误码
     */
    private int code;

    /**
     * 数据体
     */
    private Object data;

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public ApiException(String detailMessage, int code, Object data) {
        super(detailMessage);
        this.code = code;
        this.data = data;
    }

    public int getErrorCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
