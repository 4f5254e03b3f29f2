/*
 * Stand-in for Tencent IMSDK's V2TIMManager (the served imsdk needs a native library): an in-memory
 * IM service in this process. Each user keeps a self profile, one-to-one conversations (most recent
 * first) with their messages, and a blacklist across logins; the device shows the logged-in user's.
 * A sent message also lands, unread, with its recipient unless the recipient blacklisted the
 * sender. Listeners hear every change on the main thread. receiveText simulates a message from the
 * other side.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014, ERR_INVALID_PARAMETERS = 6017;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private String loginUser;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();

    private static final class Account {
        V2TIMUserFullInfo self = new V2TIMUserFullInfo();
        final List<ConversationInfo> conversations = new ArrayList<>();
        final Set<String> blacklist = new HashSet<>();
    }

    public static V2TIMManager getInstance() { return INSTANCE; }

    public static V2TIMFriendshipManager getFriendshipManager() { return new V2TIMFriendshipManager(); }

    /** Runs r now on the main thread, else posts it there. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /** A user id's first login starts with an empty profile, no conversations and an empty blacklist. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "invalid userID or userSig");
            return;
        }
        loginUser = userID;
        changed();
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        changed();
        if (callback != null) callback.onSuccess();
    }

    public String getLoginUser() { return loginUser; }

    /** The self profile, null when logged out. */
    public V2TIMUserFullInfo getSelfInfo() { return loginUser == null ? null : me().self; }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        me().self = info;
        callback.onSuccess();
    }

    public void addListener(Runnable l) { listeners.add(l); }

    public void removeListener(Runnable l) { listeners.remove(l); }

    /** Pinned first, then most recent first; empty when logged out. */
    public List<ConversationInfo> getConversations() {
        List<ConversationInfo> list = new ArrayList<>();
        if (loginUser == null) return list;
        for (ConversationInfo c : me().conversations) if (c.isTop()) list.add(c);
        for (ConversationInfo c : me().conversations) if (!c.isTop()) list.add(c);
        return list;
    }

    public List<V2TIMMessage> getMessages(String userID) {
        ConversationInfo c = find(userID);
        return c == null ? Collections.emptyList() : new ArrayList<>(c.messages);
    }

    /** Sends a text to userID; a new conversation is titled title. False when logged out. */
    public boolean sendText(String userID, String title, String text) {
        if (loginUser == null) return false;
        V2TIMMessage m = new V2TIMMessage(loginUser, text);
        add(me(), userID, title, m, false);
        deliver(userID, m);
        return true;
    }

    /** Simulates the other side: a text from userID reaches the logged-in user. */
    public void receiveText(String userID, String text) {
        runOnMain(() -> {
            if (loginUser != null) deliver(loginUser, new V2TIMMessage(userID, text));
        });
    }

    /** Lands m, unread, in to's conversation with its sender, titled with the sender's nickname when set. */
    private void deliver(String to, V2TIMMessage m) {
        Account recipient = account(to);
        if (recipient.blacklist.contains(m.sender)) return;
        String nick = account(m.sender).self.getNickName();
        add(recipient, m.sender, nick == null || nick.isEmpty() ? m.sender : nick, m, true);
    }

    /** The logged-in user's blacklist. */
    Set<String> blacklist() { return me().blacklist; }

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
        if (loginUser == null) return n;
        for (ConversationInfo c : me().conversations) n += c.unRead;
        return n;
    }

    private Account account(String userID) { return accounts.computeIfAbsent(userID, k -> new Account()); }

    private Account me() { return account(loginUser); }

    private ConversationInfo find(String userID) {
        return loginUser == null ? null : find(me(), userID);
    }

    private static ConversationInfo find(Account owner, String userID) {
        for (ConversationInfo c : owner.conversations) if (c.getId().equals(userID)) return c;
        return null;
    }

    private void add(Account owner, String userID, String title, V2TIMMessage m, boolean unread) {
        ConversationInfo c = find(owner, userID);
        if (c == null) c = new ConversationInfo(userID, title);
        owner.conversations.remove(c);
        owner.conversations.add(0, c);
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
