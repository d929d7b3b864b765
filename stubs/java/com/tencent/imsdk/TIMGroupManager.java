// Stand-in for the Tencent IM SDK (com.tencent.imsdk): no IM service here; groups and messages live in this process only.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Map<String, Set<String>> members = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user joins the group (a group is made on its first join). */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user != null) {
            synchronized (this) {
                Set<String> set = members.get(groupId);
                if (set == null) members.put(groupId, set = new LinkedHashSet<>());
                set.add(user);
            }
        }
        TIMManager.reply(cb, user == null ? "not logged in" : null);
    }

    /** The accounts of the group's members. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<String>> cb) {
        List<String> list;
        synchronized (this) {
            Set<String> set = members.get(groupId);
            list = set == null ? null : new ArrayList<>(set);
        }
        TIMManager.post(() -> {
            if (list == null) cb.onError(-1, "no such group: " + groupId);
            else cb.onSuccess(list);
        });
    }

    synchronized boolean isMember(String groupId, String user) {
        Set<String> set = members.get(groupId);
        return set != null && set.contains(user);
    }
}
