/*
 * Shared constants: two broadcast-style action strings, the app folder under external storage, the
 * API error string for a logged-out user, and status codes 200 and 401, defined both here and in
 * ApiConstant.
 */
package com.zentelio.http.constant;

import android.os.Environment;

public interface Constant {
    String ACTION_UPDATE_APP_UPDATE = "acttion_update_app_update";
    /**
     * app地址
     * 外部存储根路径 + /mini_user
     */
    String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/mini_user");
    String ACTION_UPDATE_APP_AGREE = "acttion_update_app_argee";

    /**
     * api错误码：用户未登录
     */
    String API_TOKEN_EXPIRE_ERROR = "user_not_logged";



    interface ApiConstant {
        int SUCCESS_CODE = 200;

        int AUTHOR_EXPIRED = 401;
    }

    /**
     * BooleanResultFunc compares response codes against this top-level value, not
     * ApiConstant.SUCCESS_CODE.
     */
    int SUCCESS_CODE = 200;

    int AUTHOR_EXPIRED = 401;

}
