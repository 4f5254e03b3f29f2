/*
 * Keeps the signed-in account's token, user sign and user info as string entries in
 * SPreferenceUtil, keyed by SignTag names, behind one lazily created instance. User info is stored
 * as Gson JSON and read back into a UserInfo. Login state comes from the token alone, and
 * checkAccount picks the IUserChecker callback from that state. logout clears the app preferences
 * and then logs out of the IM SDK.
 */
package com.valleto.qingchao;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zentelio.http.account.IUserChecker;
import com.zentelio.http.utils.SPreferenceUtil;
import com.valleto.qingchao.bean.UserInfo;

/**
 * 账户管理
 *
 */
public class AccountManager {

    /**
     * Each constant's name() is the preference key, so renaming a constant orphans values saved
     * under the old name.
     */
    private enum SignTag {
        TOKEN,
        USERINFO,USERSIGN;
    }

    /**
     * Ignores the context and returns the singleton, so it only serves call chaining.
     */
    public AccountManager init(Context context) {
        return this;
    }

    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder is loaded, and INSTANCE built, on the first getInstance call.
     */
    private static final class Holder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    private AccountManager() {
    }

    public void setToken(String token) {
        SPreferenceUtil.addCustomAppProfile(SignTag.TOKEN.name(), token);
    }

    public String getToken() {
        return SPreferenceUtil.getCustomAppProfile(SignTag.TOKEN.name());
    }

    public void setUserSign(String usersign) {
        SPreferenceUtil.addCustomAppProfile(SignTag.USERSIGN.name(), usersign);
    }

    public String getUserSign() {
        return SPreferenceUtil.getCustomAppProfile(SignTag.USERSIGN.name());
    }

    /**
     * Serializes the whole object with a fresh Gson and logs the JSON at error level before
     * storing it.
     */
    public void setUserInfo(UserInfo userInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        LogUtils.e(json);
        SPreferenceUtil.addCustomAppProfile(SignTag.USERINFO.name(), json);
    }

    public UserInfo getUserInfo() {
        String jsonString = SPreferenceUtil.getCustomAppProfile(SignTag.USERINFO.name());

        //如果 jsonString 是一个JSON字符串 & 非空，则解析成对象后，返回此对象
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, for example before any setUserInfo call,
        // and the check below then yields a default UserInfo instead of null.
        UserInfo userInfo = gson.fromJson(jsonString, UserInfo.class);
        if (userInfo == null) {
            return new UserInfo();
        }

        return userInfo;
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        // Only the token is checked; the user sign and user info play no part in login state.
        return !StringUtils.isEmpty(getToken());
    }

    /**
     * 退出
     */
    public void logout() {
        SPreferenceUtil.clearAppPreferences();
        // The IM service is logged out too, so that the next account logs in to IM as itself.
        V2TIMManager.getInstance().logout(null);
    }

    /**
     * 检查登录与回调
     */
    public void checkAccount(IUserChecker checker) {
        // Exactly one of the two callbacks runs, synchronously on the caller's thread.
        if (isLogin()) checker.onSignIn();
        else checker.onNotSignIn();
    }
}
