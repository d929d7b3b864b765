package com.melrotec.haiqing.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {
    /** setStatusBar mode: the page draws behind a transparent status bar. */
    public static final int TRANSPARENT = -101;

    /** Mode -101 makes the status bar transparent with the page drawn under it; any other value is the bar colour. */
    public static void setStatusBar(Activity activity, int mode) {
        Window window = activity.getWindow();
        // The translucent flag would stop setStatusBarColor from taking effect, so it is cleared
        // first. The draws flag lets the window paint the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mode == TRANSPARENT) {
            View decor = window.getDecorView();
            // Existing flags, such as the light-icon one, are kept. The layout then extends under
            // the bar, so the page must pad its own top, e.g. with setStatusBarViewHeight.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(mode);
        }
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; every other visibility flag is kept as it was.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Makes a placeholder view as tall as the status bar. */
    public static void setStatusBarViewHeight(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = getStatusBarHeight(view.getContext());
        if (params == null) {
            // A view that has no layout params yet gets full width and the bar's height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** The status bar plus a 48dp title bar. */
    public static int getStatusTitleBarHeight(Context context) {
        return getStatusBarHeight(context) + DisplayUtil.dip2px(context, 48);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24dp when the platform dimension is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DisplayUtil.dip2px(context, 24);
    }
}
