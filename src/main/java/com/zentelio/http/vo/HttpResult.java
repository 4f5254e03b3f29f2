/*
 * A generic response envelope with a status code, a message and a typed payload, read only through
 * getters.
 */
package com.zentelio.http.vo;

/**
 * 接口返回的统一格式: {code, msg, data}
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
