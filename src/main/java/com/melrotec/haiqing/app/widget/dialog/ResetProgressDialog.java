package com.melrotec.haiqing.app.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.melrotec.haiqing.app.R;

/**
 * Asks how to practise an item: start it, or, once begun, continue where it was left or reset its
 * progress first. Either button closes the dialog and tells the listener.
 */
public class ResetProgressDialog extends CenterPopupView {
    private String name;
    private boolean started;
    private OnOperateListener onOperateListener;

    public ResetProgressDialog(Context context) {
        super(context);
    }

    /** started: the item has progress that can be continued or reset. */
    public ResetProgressDialog bindData(String name, boolean started) {
        // onCreate reads name and started, so set them before the dialog is first shown.
        this.name = name;
        this.started = started;
        return this;
    }

    public ResetProgressDialog setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reset_progress;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(name);
        ((TextView) findViewById(R.id.tv_desc)).setText(started ? "已有练习进度，继续上次的进度还是重新开始？" : "开始练习吧");
        TextView start = findViewById(R.id.btn_start);
        // When started, the same button means continue. onStart is called either way, and the
        // listener tells the cases apart by started.
        start.setText(started ? "继续练习" : "开始练习");
        start.setOnClickListener(v -> {
            // Closes first, then reports, the same way the reset button does.
            dismiss();
            if (onOperateListener != null) onOperateListener.onStart();
        });
        View reset = findViewById(R.id.btn_reset);
        // Without progress there is nothing to reset, so only the start button shows.
        reset.setVisibility(started ? View.VISIBLE : View.GONE);
        reset.setOnClickListener(v -> {
            dismiss();
            if (onOperateListener != null) onOperateListener.onReset();
        });
    }

    public interface OnOperateListener {
        void onReset();

        void onStart();
    }
}
