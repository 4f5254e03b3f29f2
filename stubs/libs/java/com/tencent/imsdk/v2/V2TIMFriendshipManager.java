/* Stand-in for Tencent IMSDK's V2TIMFriendshipManager: the blacklist of the in-memory V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    /**
     * Both callbacks run synchronously, before this method returns; the IMSDK calls back
     * asynchronously once its server replies.
     */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (im.getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            im.blacklist().add(id);
            results.add(new V2TIMFriendOperationResult(id));
        }
        callback.onSuccess(results);
    }
}
