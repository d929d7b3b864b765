// Stand-in for tab_expand (com.loper7.tab_expand): only the members this app calls.
package com.loper7.tab_expand.text;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Gives each tab of a TabLayout a text view whose size and boldness follow whether the tab is
 * selected. Bind after the tabs exist (after setupWithViewPager).
 */
public class BaseText {
    private TabLayout tabLayout;
    private boolean selectBold, normalBold;
    private float selectSize = 14, normalSize = 14;

    public BaseText() {
    }

    public BaseText bindTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    public BaseText setSelectTextBold(boolean bold) { selectBold = bold; return this; }
    public BaseText setNormalTextBold(boolean bold) { normalBold = bold; return this; }
    /** Sizes in sp. */
    public BaseText setSelectTextSize(float sp) { selectSize = sp; return this; }
    public BaseText setNormalTextSize(float sp) { normalSize = sp; return this; }

    public void bind() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView text = new TextView(tabLayout.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(tab.getText());
            if (tabLayout.getTabTextColors() != null) text.setTextColor(tabLayout.getTabTextColors());
            tab.setCustomView(text);
            style(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { style(tab); }
            @Override public void onTabUnselected(TabLayout.Tab tab) { style(tab); }
            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });
    }

    private void style(TabLayout.Tab tab) {
        if (!(tab.getCustomView() instanceof TextView)) return;
        TextView text = (TextView) tab.getCustomView();
        boolean selected = tab.isSelected();
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : normalSize);
        text.setTypeface(Typeface.DEFAULT, (selected ? selectBold : normalBold) ? Typeface.BOLD : Typeface.NORMAL);
    }
}
