/* Stand-in for TUIKit's TUIKit entry point, over the in-memory V2TIMManager. */
package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, callback(callback));
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(callback(callback));
    }

    private static V2TIMCallback callback(IUIKitCallBack cb) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() { cb.onSuccess(null); }

            @Override
            public void onError(int code, String desc) { cb.onError("TUIKit", code, desc); }
        };
    }
}
