/* Stand-in for TUIKit's ConversationInfo: a one-to-one conversation held by the in-memory V2TIMManager. */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationInfo {
    private final String id;
    public final String title;
    public final List<V2TIMMessage> messages = new ArrayList<>();
    public int unRead;
    public boolean top;

    public ConversationInfo(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() { return id; }

    public boolean isTop() { return top; }

    public V2TIMMessage getLastMessage() { return messages.get(messages.size() - 1); }
}
