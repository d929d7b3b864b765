// Stand-in for the Tencent IM SDK (com.tencent.imsdk): no IM service here; groups and messages live in this process only.
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender;
    long timestamp;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    /** The sender's account, set when the message is sent. */
    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return TextUtils.equals(sender, TIMManager.getInstance().getLoginUser());
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
