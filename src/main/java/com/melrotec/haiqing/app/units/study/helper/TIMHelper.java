/*
 * Joins a Tencent IM chat group and reports its member count to a listener. init replaces the
 * shared instance at once, logs in with the data's account and sig and, after a successful login,
 * applies to join data.chatroom. After a successful join it calls refreshGroupNumber. Errors at
 * each step are logged and nothing else happens. getInstance returns null until init has been
 * called.
 */
package com.melrotec.haiqing.app.units.study.helper;

import android.content.Context;

import com.melrotec.haiqing.app.units.study.model.StudyBaseBean;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * The live page's chat room over Tencent IM (set up by MainPage): init logs the user in with the room's account and
 * joins the room; the member count goes to the listener.
 */
public class TIMHelper {
    /**
     * Set by init; each call replaces the previous helper.
     */
    private static TIMHelper instance;
    private final StudyBaseBean.ChatRoom.Data data;
    private OnGroupMemberChangedListener listener;

    private TIMHelper(StudyBaseBean.ChatRoom.Data data) {
        this.data = data;
    }

    public static void init(Context context, StudyBaseBean.ChatRoom.Data data) {
        TIMHelper helper = new TIMHelper(data);
        // Set before login completes, so getInstance returns this helper even if the login or the
        // join fails later.
        instance = helper;
        TIMManager.getInstance().login(data.user.account, data.user.sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.d("im login->" + desc);
            }

            @Override
            public void onSuccess() {
                // Joining is attempted only after the login succeeds.
                TIMGroupManager.getInstance().applyJoinGroup(data.chatroom, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.d("im join->" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        // Uses the captured helper, which may no longer be the shared instance if
                        // init ran again meanwhile.
                        helper.refreshGroupNumber();
                    }
                });
            }
        });
    }

    public static TIMHelper getInstance() {
        return instance;
    }

    public void refreshGroupNumber() {
        TIMGroupManager.getInstance().getGroupMembers(data.chatroom, new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int code, String desc) {
                Logger.d("im members->" + desc);
            }

            @Override
            public void onSuccess(List<String> members) {
                // With no listener set, the count is dropped; set the listener before the join
                // completes to get the first count.
                if (listener != null) listener.onChanged(members.size());
            }
        });
    }

    public void setOnGroupMemberChangedListener(OnGroupMemberChangedListener listener) {
        this.listener = listener;
    }

    public interface OnGroupMemberChangedListener {
        void onChanged(long num);
    }
}
