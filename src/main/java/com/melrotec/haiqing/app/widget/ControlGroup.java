/*
 * Lays out tabs in a horizontal row where each tab gets an equal share of the width, and keeps the
 * checked tab in step with a ViewPager. A tap goes through select, which moves the pager without
 * animation, checks the tab and notifies the listener. A page change from swiping only checks the
 * matching tab. Checking a tab calls back into onTabChecked, which unchecks every other tab.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page's bottom bar: a row of ControlTabs of equal width. With a bound ViewPager, tapping a tab shows its
 * page, and showing a page checks its tab; only one tab is checked at a time.
 */
public class ControlGroup extends LinearLayout {
    private final List<ControlTab> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Pages beyond the number of tabs leave the tab checks unchanged.
            if (position < tabs.size()) tabs.get(position).setCheck(true);
        }
    };

    public ControlGroup(Context context) {
        this(context, null);
    }

    public ControlGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public ControlTab getTab(int index) {
        return tabs.get(index);
    }

    public void addTab(ControlTab tab) {
        // Each tab's index is fixed when it is added, so tabs map to pages in the order they were
        // added. clear empties the list, so numbering starts again from 0.
        final int index = tabs.size();
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(v -> select(index));
    }

    public void clear() {
        tabs.clear();
        removeAllViews();
    }

    public void bindViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so that its page changes no longer move the checks
        // here.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void select(int index) {
        // When the page actually changes, setCurrentItem fires onPageSelected, which checks the
        // same tab again, so setCheck can run twice for one tap.
        if (viewPager != null) viewPager.setCurrentItem(index, false);
        tabs.get(index).setCheck(true);
        if (listener != null) listener.onTabSelect(tabs.get(index), index);
    }

    /**
     * Package-private; ControlTab.setCheck(true) calls this when this group is the tab's parent.
     */
    void onTabChecked(ControlTab checked) {
        for (ControlTab tab : tabs) {
            if (tab != checked && tab.isCheck()) tab.setCheck(false);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelect(ControlTab tab, int index);
    }
}
