// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view. Pulling down at the top (or autoRefresh) shows the header and calls the
 * refresh listener; pushing up at the end (or autoLoadMore) shows the footer and calls the
 * load-more listener. The header and footer come from the static creators.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshInitializer sInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) { sInitializer = initializer; }
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) { sHeaderCreator = creator; }
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) { sFooterCreator = creator; }

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private int state = IDLE;
    private boolean enableRefresh = true, enableLoadMore, enableAutoLoadMore = true, pureScroll;
    private boolean loadWhenNotFull = true, headerMovesContent = true, noMoreData;
    private int headerHeight, footerHeight, reboundDuration = 300;
    private float dragRate = 0.5f, downY;
    private boolean dragging;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final RefreshHeader header;
    private final RefreshFooter footer;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = dp(60);
        footerHeight = dp(50);
        if (sInitializer != null) sInitializer.initialize(context, this);
        // With no creator set, this stub has no header or footer at all and pulls only shift the
        // content, while the library falls back to a built-in default header and footer.
        header = sHeaderCreator == null ? null : sHeaderCreator.createRefreshHeader(context, this);
        footer = sFooterCreator == null ? null : sFooterCreator.createRefreshFooter(context, this);
        if (header != null) addView(header.getView());
        if (footer != null) addView(footer.getView());
    }

    private int dp(float v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if ((header == null || v != header.getView()) && (footer == null || v != footer.getView())) return v;
        }
        return null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        View c = content();
        if (c != null) {
            measureChild(c, widthSpec, heightSpec);
            if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) h = c.getMeasuredHeight();
            if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) w = c.getMeasuredWidth();
        }
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        if (header != null) header.getView().measure(exactW, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        if (footer != null) footer.getView().measure(exactW, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        View c = content();
        if (c != null) c.layout(0, 0, w, h);
        if (header != null) header.getView().layout(0, -headerHeight, w, 0);
        if (footer != null) footer.getView().layout(0, h, w, h + footerHeight);
    }

    /** Moves the content and the header/footer by the given offset (down is positive). */
    private void offset(float y) {
        View c = content();
        if (c != null && (y <= 0 || headerMovesContent)) c.setTranslationY(y);
        if (header != null) header.getView().setTranslationY(Math.max(y, 0));
        if (footer != null) footer.getView().setTranslationY(Math.min(y, 0));
    }

    /** Whether the content, or a shown view inside it (a list wrapped in a state layout), can scroll that way. */
    private static boolean scrolls(View v, int direction) {
        if (v.canScrollVertically(direction)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (child.getVisibility() == VISIBLE && scrolls(child, direction)) return true;
        }
        return false;
    }

    private boolean canRefresh() { return enableRefresh && !pureScroll && state == IDLE; }

    private boolean canLoadMore() {
        View c = content();
        boolean full = c != null && (scrolls(c, -1) || scrolls(c, 1));
        return enableLoadMore && !pureScroll && !noMoreData && state == IDLE && (full || loadWhenNotFull);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            dragging = (dy > slop && canRefresh() && !scrolls(c, -1))
                    || (dy < -slop && canLoadMore() && !scrolls(c, 1));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && enableAutoLoadMore
                && scrolls(c, -1) && !scrolls(c, 1)) {
            // Auto load-more starts here only when a finger lifts while the content is scrolled to
            // its end, whereas the library also starts it when scrolling or a fling carries the
            // list to its end.
            autoLoadMore();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        float y = (ev.getY() - downY) * dragRate;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            offset(Math.max(-footerHeight, Math.min(y, headerHeight * 2)));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            offset(0);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                if (y >= headerHeight) autoRefresh();
                else if (y <= -footerHeight / 2f) autoLoadMore();
            }
        }
        return true;
    }

    @Override
    public boolean autoRefresh() {
        if (!canRefresh()) return false;
        state = REFRESHING;
        noMoreData = false;
        if (footer != null) footer.setNoMoreData(false);
        offset(headerHeight);
        if (header != null) header.onStateChanged(this, true);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!canLoadMore()) return false;
        state = LOADING;
        offset(-footerHeight);
        if (footer != null) footer.onStateChanged(this, true);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            offset(0);
            if (header != null) header.onStateChanged(this, false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            offset(0);
            if (footer != null) footer.onStateChanged(this, false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        if (footer != null) footer.setNoMoreData(true);
        return this;
    }

    @Override public RefreshLayout setEnableRefresh(boolean enabled) { enableRefresh = enabled; return this; }
    @Override public RefreshLayout setEnableLoadMore(boolean enabled) { enableLoadMore = enabled; return this; }
    @Override public RefreshLayout setEnableAutoLoadMore(boolean enabled) { enableAutoLoadMore = enabled; return this; }
    @Override public RefreshLayout setEnablePureScrollMode(boolean enabled) { pureScroll = enabled; return this; }
    @Override public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) { loadWhenNotFull = enabled; return this; }
    @Override public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) { headerMovesContent = enabled; return this; }
    @Override public RefreshLayout setHeaderHeight(float dp) { headerHeight = dp(dp); requestLayout(); return this; }
    @Override public RefreshLayout setFooterHeight(float dp) { footerHeight = dp(dp); requestLayout(); return this; }
    @Override public RefreshLayout setDragRate(float rate) { dragRate = rate; return this; }
    /** Kept for callers; the header and footer move without animation here. */
    @Override public RefreshLayout setReboundDuration(int millis) { reboundDuration = millis; return this; }
    @Override public RefreshLayout setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; return this; }
    @Override public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) { loadMoreListener = listener; return this; }
}
