/* Stand-in for Tencent IMSDK's V2TIMMessage: a text message held by the in-memory V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public final String sender, text;
    public final long timestamp = System.currentTimeMillis();

    V2TIMMessage(String sender, String text) {
        this.sender = sender;
        this.text = text;
    }
}
