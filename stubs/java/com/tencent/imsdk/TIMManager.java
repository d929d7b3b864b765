// Stand-in for the Tencent IM SDK (com.tencent.imsdk): no IM service here; groups and messages live in this process only.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private TIMSdkConfig config;
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** False for a missing config or app id. */
    public synchronized boolean init(Context context, TIMSdkConfig config) {
        if (config == null || config.getSdkAppId() <= 0) return false;
        this.config = config;
        return true;
    }

    /** The user signature cannot be checked here; any non-empty one is taken. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        String error;
        synchronized (this) {
            error = config == null ? "sdk not initialized" : TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig) ? "no account or signature" : null;
            if (error == null) loginUser = identifier;
        }
        reply(cb, error);
    }

    public void logout(TIMCallBack cb) {
        synchronized (this) {
            loginUser = null;
        }
        reply(cb, null);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The group chat with this group id. */
    public synchronized TIMConversation getConversation(String groupId) {
        TIMConversation c = conversations.get(groupId);
        if (c == null) conversations.put(groupId, c = new TIMConversation(groupId));
        return c;
    }

    static void reply(TIMCallBack cb, String error) {
        if (cb == null) return;
        post(() -> {
            if (error == null) cb.onSuccess();
            else cb.onError(-1, error);
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
