/*
 * Links an update check to the page that should show its result. update sends this build's version
 * code and name, keeps rt.d only when it holds a params object, and shows the dialog at once if a
 * page is already waiting. open shows options that are already kept; otherwise it holds the page
 * weakly so a later answer can show there. Both paths clear options, so one answer opens one
 * dialog.
 */
package com.melrotec.haiqing.app.pdu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.melrotec.haiqing.app.App;
import com.melrotec.haiqing.app.pdu.widget.Alert;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.widget.dialog.UpdateDialog;

import java.io.File;
import java.lang.ref.WeakReference;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * The dialogs of the app's life cycle: update() asks the server (life_dialog/init with this version) whether a newer
 * version exists; open(activity) then shows UpdateDialog with the server's options, once, whichever comes first.
 */
public class LifeDialogHelper {
    private static LifeDialogHelper instance;
    /** rt.d of the last answer when it offers a newer version ({"params":{title,content,btns}}), else null. */
    private String options;
    /**
     * Weak, so a waiting page that has closed can still be garbage-collected.
     */
    private WeakReference<Activity> waiting = new WeakReference<>(null);

    public static LifeDialogHelper getInstance() {
        if (instance == null) instance = new LifeDialogHelper();
        return instance;
    }

    public void update() {
        Context context = App.Companion.getContext();
        // No check runs before App.onCreate has set the context.
        if (context == null) return;
        JSONObject req = new JSONObject();
        // If the package lookup fails, the request still goes out, with an empty object.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            req.put("version_code", info.versionCode);
            req.put("version_name", info.versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Cleared before the request, so an open call made meanwhile waits instead of showing the
        // previous answer.
        options = null;
        new Api(context, "life_dialog/init", req.toJSONString(), new ApiCallBack() {
            @Override
            public void onResponse(String reply, boolean dpIsUpdated) {
                String d = JsonUtil.getJsonData(reply, "rt.d");
                JSONObject json = JsonUtil.toJSONObject(d);
                // A reply whose rt.d is {"params":{...}} keeps that text in options. Any other
                // rt.d, or none, leaves nothing to show.
                options = json != null && json.getJSONObject("params") != null ? d : null;
                Activity activity = waiting.get();
                // Shows at once only when a page called open earlier and is still alive. Otherwise
                // the next open shows it.
                if (options != null && activity != null && !activity.isFinishing()) open(activity);
            }

            @Override
            public void onError(String error) {
                // A failed check leaves nothing to show, and a waiting page stays waiting.
                options = null;
            }
        }).request();
    }

    public void open(Activity activity) {
        if (options == null) {
            // Replaces any earlier waiting page, so only the latest caller gets a late answer.
            waiting = new WeakReference<>(activity);
            return;
        }
        String shown = options;
        // Taken and cleared before showing, so a second open or a late answer cannot show it
        // twice.
        options = null;
        waiting.clear();
        // On a finishing page the answer is dropped, not kept for another page.
        if (activity.isFinishing()) return;
        new XPopup.Builder(activity).asCustom(new UpdateDialog(activity, shown, new UpdateDialog.OnClickButtonListener() {
            @Override
            public void onClick(String downloadUrl, String storeUrl, UpdateDialog dialog) {
                // A download link takes priority; the store command runs only when there is no
                // link.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    dialog.startDownLoad(downloadUrl);
                } else {
                    dialog.dismiss();
                    Pdu.cmd.run(activity, storeUrl);
                }
            }

            @Override
            public void onInstall(String path) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can open the package, the alert shows where the file was saved.
                try {
                    activity.startActivity(intent);
                } catch (RuntimeException e) {
                    Alert.open("安装包已下载：" + path);
                }
            }

            @Override
            public void onCancel(String cmd) {
                // Runs the command that the dialog passes back on cancel, as given.
                Pdu.cmd.run(activity, cmd);
            }
        })).show();
    }
}
