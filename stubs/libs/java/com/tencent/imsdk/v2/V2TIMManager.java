/*
 * Stand-in for Tencent IMSDK's V2TIMManager (the served imsdk needs a native library): an in-memory
 * IM service on this device. It holds the logged-in user, the self profile, the one-to-one
 * conversations (most recent first) with their messages, and the blacklist; listeners hear every
 * change on the main thread. receiveText simulates a message from the other side.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class V2TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014, ERR_INVALID_PARAMETERS = 6017;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private String loginUser;
    private V2TIMUserFullInfo self;
    private final List<ConversationInfo> conversations = new ArrayList<>();
    final Set<String> blacklist = new HashSet<>();
    private final List<Runnable> listeners = new ArrayList<>();

    public static V2TIMManager getInstance() { return INSTANCE; }

    public static V2TIMFriendshipManager getFriendshipManager() { return new V2TIMFriendshipManager(); }

    /** Runs r now on the main thread, else posts it there. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /** Another user id starts with an empty profile, no conversations and an empty blacklist. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "invalid userID or userSig");
            return;
        }
        if (!userID.equals(loginUser)) {
            self = new V2TIMUserFullInfo();
            conversations.clear();
            blacklist.clear();
        }
        loginUser = userID;
        changed();
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        changed();
        callback.onSuccess();
    }

    public String getLoginUser() { return loginUser; }

    /** The self profile, null when logged out. */
    public V2TIMUserFullInfo getSelfInfo() { return loginUser == null ? null : self; }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        self = info;
        callback.onSuccess();
    }

    public void addListener(Runnable l) { listeners.add(l); }

    public void removeListener(Runnable l) { listeners.remove(l); }

    /** Pinned first, then most recent first; empty when logged out. */
    public List<ConversationInfo> getConversations() {
        List<ConversationInfo> list = new ArrayList<>();
        if (loginUser == null) return list;
        for (ConversationInfo c : conversations) if (c.isTop()) list.add(c);
        for (ConversationInfo c : conversations) if (!c.isTop()) list.add(c);
        return list;
    }

    public List<V2TIMMessage> getMessages(String userID) {
        ConversationInfo c = find(userID);
        return c == null ? Collections.emptyList() : new ArrayList<>(c.messages);
    }

    /** Sends a text to userID; a new conversation is titled title. False when logged out. */
    public boolean sendText(String userID, String title, String text) {
        if (loginUser == null) return false;
        add(userID, title, new V2TIMMessage(loginUser, text), false);
        return true;
    }

    /** Simulates the other side: a text from userID arrives, unread, unless userID is blacklisted. */
    public void receiveText(String userID, String text) {
        runOnMain(() -> {
            if (loginUser != null && !blacklist.contains(userID))
                add(userID, userID, new V2TIMMessage(userID, text), true);
        });
    }

    public void markRead(String userID) {
        ConversationInfo c = find(userID);
        if (c != null && c.unRead > 0) {
            c.unRead = 0;
            changed();
        }
    }

    public void setTop(ConversationInfo c, boolean top) {
        c.top = top;
        changed();
    }

    public int getTotalUnread() {
        int n = 0;
        for (ConversationInfo c : conversations) n += c.unRead;
        return n;
    }

    private ConversationInfo find(String userID) {
        for (ConversationInfo c : conversations) if (c.getId().equals(userID)) return c;
        return null;
    }

    private void add(String userID, String title, V2TIMMessage m, boolean unread) {
        ConversationInfo c = find(userID);
        if (c == null) c = new ConversationInfo(userID, title);
        conversations.remove(c);
        conversations.add(0, c);
        c.messages.add(m);
        if (unread) c.unRead++;
        changed();
    }

    private void changed() {
        runOnMain(() -> {
            for (Runnable l : new ArrayList<>(listeners)) l.run();
        });
    }
}
