/*
 * Login response: the UserInfo plus an app token and sign values.
 */
package com.valleto.qingchao.bean;

public class LoginResult {
    public UserInfo user;
    public String apptoken;
    public String userSign;//用户标识
    public String openidSign;//openid标识
    public String action;    //回调接口
}
