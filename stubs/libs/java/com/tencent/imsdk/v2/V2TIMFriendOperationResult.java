/* Stand-in for Tencent IMSDK's V2TIMFriendOperationResult (the served imsdk needs a native library). */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    private final String userID;

    V2TIMFriendOperationResult(String userID) { this.userID = userID; }

    public String getUserID() { return userID; }
}
