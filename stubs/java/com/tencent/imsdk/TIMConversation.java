// Stand-in for the Tencent IM SDK (com.tencent.imsdk): no IM service here; groups and messages live in this process only.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group chat; it keeps its messages for the life of the process. */
public class TIMConversation {
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends as the logged-in user, who must have joined the group. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        String error = user == null ? "not logged in" : !TIMGroupManager.getInstance().isMember(peer, user) ? "not a member of " + peer : null;
        if (error == null) store(msg, user);
        TIMManager.post(() -> {
            if (error == null) cb.onSuccess(msg);
            else cb.onError(-1, error);
        });
    }

    /** A message from another member (how a test speaks in the room): kept, and given to the message listeners. */
    public void receiveMessage(String sender, TIMMessage msg) {
        store(msg, sender);
        TIMManager.post(() -> {
            for (TIMMessageListener l : TIMManager.getInstance().messageListeners) l.onNewMessages(Collections.singletonList(msg));
        });
    }

    /** The latest messages, oldest first. */
    public void getLocalMessage(int count, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> list;
        synchronized (messages) {
            list = new ArrayList<>(messages.subList(Math.max(0, messages.size() - count), messages.size()));
        }
        TIMManager.post(() -> cb.onSuccess(list));
    }

    private void store(TIMMessage msg, String sender) {
        msg.sender = sender;
        msg.conversation = this;
        synchronized (messages) {
            messages.add(msg);
        }
    }
}
