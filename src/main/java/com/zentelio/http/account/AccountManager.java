/*
 * Keeps the signed-in user's token, cookie, name, id and avatar in app preferences through
 * SPreferenceUtil, each stored under the name of a SignTag constant. One instance is created
 * lazily by the Holder class on the first getInstance call and shared from then on. Login state is
 * derived only from the token: isLogin is true when a non-empty token is stored, and checkAccount
 * picks one of two IUserChecker callbacks on that basis. logout calls
 * SPreferenceUtil.clearAppPreferences instead of removing these keys one by one.
 */
package com.zentelio.http.account;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.zentelio.http.utils.SPreferenceUtil;

/**
 * 账户管理
 */

public class AccountManager {
    private AccountManager(){

    }

    public AccountManager init(Context context){


        return this;
    }

    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        /**
         * Built once, when Holder is first loaded by getInstance; the JVM runs this class
         * initialisation a single time, so every caller gets the same object.
         */
        private static final AccountManager INSTANCE = new AccountManager();
    }

    /**
     * The constant names are the preference keys, so renaming a constant changes its key and
     * values stored under the old name are no longer found.
     */
    private enum SignTag {
        TOKEN,
        COOKIE,
        USERNAME,
        USERID,
        AVATAR,
    }

    //存储
    public void setToken(String token) {
        SPreferenceUtil.addCustomAppProfile(SignTag.TOKEN.name(), token);
    }

    //获取存储数据
    public String getToken() {
        return SPreferenceUtil.getCustomAppProfile(SignTag.TOKEN.name());
    }

    //存储
    public void setCookie(String cookie) {
        SPreferenceUtil.addCustomAppProfile(SignTag.COOKIE.name(), cookie);
    }

    //获取存储数据
    public String getCookie() {
        return SPreferenceUtil.getCustomAppProfile(SignTag.COOKIE.name());
    }

    //是否已登录（token不为空）
    public boolean isLogin() {
        // Both null and "" count as signed out; any other token, even one made of spaces, counts
        // as signed in.
        return !StringUtils.isEmpty(getToken());
    }

    //存储用户名
    public void setUsername(String username) {
        SPreferenceUtil.addCustomAppProfile(SignTag.USERNAME.name(), username);
    }

    //获取存储用户名
    public String getUsername() {
        return SPreferenceUtil.getCustomAppProfile(SignTag.USERNAME.name());
    }


    //存储用户ID
    public void setUserId(String userid) {
        SPreferenceUtil.addCustomAppProfile(SignTag.USERID.name(), userid);
    }

    //获取存储用户ID
    public String getUserID() {
        return SPreferenceUtil.getCustomAppProfile(SignTag.USERID.name());
    }


    //存储用户头像
    public void setUserAvatar(String avatar) {
        SPreferenceUtil.addCustomAppProfile(SignTag.AVATAR.name(), avatar);
    }

    //获取存储用户头像
    public String getUserAvatar() {
        return SPreferenceUtil.getCustomAppProfile(SignTag.AVATAR.name());
    }

    /**
     * 退出登录
     */
    public void logout() {
        SPreferenceUtil.clearAppPreferences();
    }


    /**
     * 检测是否操作的时候已登录
     */
    public void checkAccount(IUserChecker iUserChecker) {
        // Reads the token at call time and runs exactly one callback synchronously on the calling
        // thread; iUserChecker must not be null.
        if (isLogin()) {
            //已经登录了
            iUserChecker.onSignIn();
        } else {
            //未登录
            iUserChecker.onNotSignIn();
        }
    }
}
