/*
 * Immutable event holding a type, the SDK error code and, for a login, the auth code.
 */
package com.valleto.qingchao.wxapi;

/**
 * 微信回调的 EventBus 事件；type: 1 登录, 2 分享, 3 支付
 */
public class WeiXin {
    private final int type, errCode;
    private final String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() { return type; }
    public int getErrCode() { return errCode; }
    public String getCode() { return code; }
}
