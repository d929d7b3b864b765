package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The pull-to-refresh header of every list: one line of text that tells whether a refresh is
 * running.
 */
public class CustomeRefreshHeader extends TextView implements RefreshHeader {

    public CustomeRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xFF999999);
        // Starts with the pull prompt until the layout reports a refresh.
        setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, boolean active) {
        // Shows the refreshing text while active and the pull prompt otherwise.
        setText(active ? "正在刷新..." : "下拉刷新");
    }
}
