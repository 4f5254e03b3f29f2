/*
 * Holds a response's integer code, message text and one AppVersion payload.
 */
package com.valleto.qingchao.bean;

public class AppVersionResult {
    public Integer code;
    public String msg;
    public AppVersion data;
}
