/* Stand-in for Tencent IMSDK's V2TIMUserFullInfo (the served imsdk needs a native library). */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String nickName, faceUrl;
    private int allowType;

    public String getNickName() { return nickName; }

    public void setNickname(String nickName) { this.nickName = nickName; }

    public String getFaceUrl() { return faceUrl; }

    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }

    public void setAllowType(int allowType) { this.allowType = allowType; }
}
