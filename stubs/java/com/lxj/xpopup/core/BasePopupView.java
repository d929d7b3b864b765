// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A popup: the view inflates getImplLayoutId() into itself, calls onCreate() once, and is shown in
 * a Dialog window (centred, or below the atView). dismiss() closes it and calls onDismiss().
 */
public class BasePopupView extends FrameLayout {
    private boolean hasShadowBg = true;
    private View atView;
    private int offsetX;
    private boolean created;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() { return 0; }
    protected void onCreate() { }
    protected void onDismiss() { }
    /** Sizes in pixels; 0 means no limit / the default size. */
    protected int getMaxWidth() { return 0; }
    protected int getMaxHeight() { return 0; }
    protected int getPopupWidth() { return 0; }
    protected int getPopupHeight() { return 0; }

    int gravity() { return Gravity.CENTER; }

    int defaultWidth() { return ViewGroup.LayoutParams.WRAP_CONTENT; }

    public void setPopupInfo(boolean hasShadowBg, View atView, int offsetX) {
        this.hasShadowBg = hasShadowBg;
        this.atView = atView;
        this.offsetX = offsetX;
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) return this;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        int width = getPopupWidth() > 0 ? getPopupWidth() : defaultWidth();
        int height = getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The popup is shown in a plain Dialog, without the library's own popup animations such as
        // a bottom popup sliding up.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this, new ViewGroup.LayoutParams(width, height));
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(width, height);
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (atView != null) {
            int[] location = new int[2];
            atView.getLocationOnScreen(location);
            attrs.gravity = Gravity.TOP | Gravity.START;
            attrs.x = location[0] + offsetX;
            attrs.y = location[1] + atView.getHeight();
        } else {
            attrs.gravity = gravity();
        }
        window.setAttributes(attrs);
        if (hasShadowBg) window.setDimAmount(0.5f);
        else window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setOnDismissListener(d -> onDismiss());
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(limit(widthSpec, getMaxWidth()), limit(heightSpec, getMaxHeight()));
    }

    private static int limit(int spec, int max) {
        if (max <= 0 || (MeasureSpec.getMode(spec) != MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(spec) <= max)) return spec;
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }
}
