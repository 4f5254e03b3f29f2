/*
 * Plain holder pairing an action string and a token with a UserInfo.
 */
package com.valleto.qingchao.api;

import com.valleto.qingchao.bean.UserInfo;

public class RegisterResult {
    public String action;
    public String token;
    public UserInfo userInfo;
}
