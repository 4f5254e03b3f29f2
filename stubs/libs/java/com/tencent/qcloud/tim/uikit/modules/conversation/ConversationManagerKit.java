/* Stand-in for TUIKit's ConversationManagerKit, over the in-memory V2TIMManager. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new ArrayList<>();

    private ConversationManagerKit() {
        V2TIMManager.getInstance().addListener(() -> {
            int n = V2TIMManager.getInstance().getTotalUnread();
            for (MessageUnreadWatcher w : new ArrayList<>(watchers)) w.updateUnread(n);
        });
    }

    public static ConversationManagerKit getInstance() { return INSTANCE; }

    public void loadConversation(IUIKitCallBack callBack) {
        if (V2TIMManager.getInstance().getLoginUser() == null)
            callBack.onError("ConversationManagerKit", V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        else callBack.onSuccess(new ConversationProvider(V2TIMManager.getInstance().getConversations()));
    }

    /** Toggles the pin of conversation. */
    public void setConversationTop(int index, ConversationInfo conversation) {
        V2TIMManager.getInstance().setTop(conversation, !conversation.isTop());
    }

    /** The watcher hears the current total at once and after every change. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.add(watcher);
        watcher.updateUnread(V2TIMManager.getInstance().getTotalUnread());
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
