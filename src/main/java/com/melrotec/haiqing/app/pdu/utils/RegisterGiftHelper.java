package com.melrotec.haiqing.app.pdu.utils;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.melrotec.haiqing.app.model.GiftDialogBean;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.widget.dialog.GiftDialog;

import cn.net.liantigou.pdu.Pdu;

/**
 * The gifts of a newly registered user: the server keeps them in the pool at p.user.register_gift ({title, content,
 * list:[{type,no,cmd,name,type_name,value,used}]}). open() shows them in GiftDialog once per user (noted locally at
 * l.register_gift.&lt;uniquecode&gt;), while one of them is still to get.
 */
public class RegisterGiftHelper {
    private final Activity activity;

    private RegisterGiftHelper(Activity activity) {
        this.activity = activity;
    }

    public static RegisterGiftHelper getInstance(Activity activity) {
        // Not a singleton: each call builds a new helper bound to the given activity.
        return new RegisterGiftHelper(activity);
    }

    public void open() {
        GiftDialogBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.user.register_gift"), GiftDialogBean.class);
        // Nothing is shown without a parsed gift list, and no popup is opened on a finishing
        // activity.
        if (bean == null || bean.list == null || activity.isFinishing()) return;
        boolean toGet = false;
        // toGet turns true as soon as one gift is not used yet; an empty list leaves it false.
        for (GiftDialogBean.Item item : bean.list) toGet |= !item.used;
        String shown = "l.register_gift." + Pdu.dp.get("p.user.profile.uniquecode");
        if (!toGet || Pdu.dp.get(shown) != null) return;
        // The mark is set before the dialog shows, so it is not shown again for this user however
        // it is closed.
        Pdu.dp.set(shown, "1");
        new XPopup.Builder(activity).asCustom(new GiftDialog(activity, "new", bean)).show();
    }
}
