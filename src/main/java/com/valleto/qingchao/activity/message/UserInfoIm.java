package com.valleto.qingchao.activity.message;

import com.blankj.utilcode.util.SPUtils;
import com.valleto.qingchao.activity.message.utils.Constants;

/**
 * The IM login state kept on the device; MainActivity turns auto login on after a successful IM login.
 */
public class UserInfoIm {
    private static final UserInfoIm INSTANCE = new UserInfoIm();

    public static UserInfoIm getInstance() {
        return INSTANCE;
    }

    public void setAutoLogin(boolean autoLogin) {
        SPUtils.getInstance(Constants.USERINFO).put(Constants.AUTO_LOGIN, autoLogin);
    }
}
