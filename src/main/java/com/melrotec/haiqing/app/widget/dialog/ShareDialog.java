/*
 * The constructor resolves the title, text and url once from Pdu.dp config keys built from the
 * type. The sheet's two share buttons pass these values to UmengHelper together with the WeChat or
 * moments platform. When a result comes back the sheet closes and the success listener runs. On an
 * error a failure alert opens and the sheet stays open. Start and cancel events do nothing.
 */
package com.melrotec.haiqing.app.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.net.liantigou.pdu.Pdu;

import com.lxj.xpopup.core.BottomPopupView;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.pdu.widget.Alert;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.utils.UmengHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Bottom sheet that shares the app's link to WeChat friends or moments. The texts come from
 * c.other.share.&lt;type&gt; ({title, text, url}); a non-empty title or url given here replaces
 * the configured one. The listener hears of a completed share.
 */
public class ShareDialog extends BottomPopupView {
    private final Activity activity;
    private final String title;
    private final String text;
    private final String url;
    private OnShareSuccessListener shareSuccessListener;

    public ShareDialog(@NonNull Fragment fragment, String type, String title, String url) {
        this(fragment.requireActivity(), type, title, url);
    }

    /** Shares a question: its text as the title, with the link of c.other.share.share. */
    public ShareDialog(@NonNull Activity activity, TQuestion question) {
        // Passing an empty url makes the general constructor fall back to the configured link. An
        // empty question title likewise falls back to c.other.share.share.title.
        this(activity, "share", question.getTitle(), "");
    }

    public ShareDialog(@NonNull Activity activity, String type, String title, String url) {
        super(activity);
        this.activity = activity;
        String key = "c.other.share." + type;
        // Only the title and url can be overridden, and the text always comes from config. For
        // example, type "invite" with an empty title reads c.other.share.invite.title.
        this.title = TextUtils.isEmpty(title) ? Pdu.dp.get(key + ".title") : title;
        this.text = Pdu.dp.get(key + ".text");
        this.url = TextUtils.isEmpty(url) ? Pdu.dp.get(key + ".url") : url;
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener listener) {
        this.shareSuccessListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.btn_circle).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        // Cancel only closes the sheet, and the success listener is not called.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(SHARE_MEDIA platform) {
        // A new UMShareListener is made on each tap, so every attempt reports on its own. The
        // sheet is dismissed only in onResult.
        UmengHelper.getInstance(activity).share(platform, title, text, url, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                dismiss();
                if (shareSuccessListener != null) shareSuccessListener.onShareSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // There is no dismiss here, so after a failure the sheet stays open and either
                // platform can be tried again.
                Alert.open("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
