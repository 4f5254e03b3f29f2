/* Stand-in for TUIKit demo's ProfileManager: the IM login and self profile of the in-memory V2TIMManager. */
package com.tencent.liteav.login;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    public static ProfileManager getInstance() { return INSTANCE; }

    public boolean isLogin() { return V2TIMManager.getInstance().getLoginUser() != null; }

    /** The logged-in user's model; never null, its fields are null before login or setSelfInfo. */
    public UserModel getUserModel() {
        UserModel m = new UserModel();
        V2TIMUserFullInfo self = V2TIMManager.getInstance().getSelfInfo();
        if (self != null) {
            m.userName = self.getNickName();
            m.userAvatar = self.getFaceUrl();
        }
        return m;
    }

    public static class UserModel {
        public String userName, userAvatar;
    }
}
