/*
 * Keeps the single line of text in step with two inputs: the active flag passed in by the refresh
 * layout, and a no-more-data flag remembered from setNoMoreData.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The load-more footer of every list: one line of text for idle, loading and "no more data".
 */
public class RefreshFooter extends TextView implements com.scwang.smartrefresh.layout.api.RefreshFooter {
    private boolean noMoreData;

    public RefreshFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xFF999999);
        setText("上拉加载更多");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, boolean active) {
        // The loading text takes precedence, so active true shows it even after
        // setNoMoreData(true). Once loading stops, the stored flag picks between the end text and
        // the idle prompt.
        setText(active ? "正在加载..." : noMoreData ? "没有更多数据了" : "上拉加载更多");
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        // Stores the flag so that later state changes keep the end text.
        return true;
    }
}
