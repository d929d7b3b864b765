/*
 * Builds, in code, an icon above an 11sp label and draws both from a Build. setCheck picks the
 * normal or focus icon and colour ids and resolves them through Theme, so theme overrides apply.
 * When a tab is checked inside a ControlGroup, it asks the group to uncheck the other tabs. build
 * can be called before or after the tab is added, because it re-applies the current check state
 * with the new ids.
 */
package com.melrotec.haiqing.app.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.theme.Theme;

/**
 * A tab of the main page's bottom bar: an icon over a label, drawn normal or focused. Checking a tab
 * inside a ControlGroup unchecks the others.
 */
public class ControlTab extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    /**
     * Starts as an empty Build whose ids are all 0, so a setCheck call before build leaves the
     * icon and the text colour alone.
     */
    private Build build = new Build();
    private boolean check;

    public ControlTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = DisplayUtil.dip2px(context, 24);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ControlTab build(Build build) {
        this.build = build;
        text.setText(build.text);
        // Re-applies the current state so the new icons and colours show at once.
        setCheck(check);
        return this;
    }

    public void setCheck(boolean check) {
        this.check = check;
        int iconId = check ? build.focusIcon : build.normalIcon;
        // An id of 0 means not set, and the current image stays.
        if (iconId != 0) icon.setImageBitmap(Theme.instance().icon(iconId));
        int colorId = check ? build.focusColor : build.normalColor;
        if (colorId != 0) text.setTextColor(Theme.instance().color(colorId));
        // Only checking notifies the group, never unchecking, so the group's uncheck loop calling
        // back into this method stops here.
        if (check && getParent() instanceof ControlGroup) ((ControlGroup) getParent()).onTabChecked(this);
    }

    public boolean isCheck() {
        return check;
    }

    /** What a tab shows: icons and text colours for the normal and the focused state, and its label. */
    public static class Build {
        /**
         * These are resource ids, and 0, the Java default, stands for not set.
         */
        private int normalIcon, focusIcon, normalColor, focusColor;
        private String text;

        public Build setIcon(@DrawableRes int normal, @DrawableRes int focus) {
            normalIcon = normal;
            focusIcon = focus;
            return this;
        }

        public Build setTextColor(@ColorRes int normal, @ColorRes int focus) {
            normalColor = normal;
            focusColor = focus;
            return this;
        }

        public Build setText(String text) {
            this.text = text;
            return this;
        }
    }
}
