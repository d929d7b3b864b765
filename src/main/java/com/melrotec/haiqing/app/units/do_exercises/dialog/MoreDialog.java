/*
 * Builds the content of the more popup in code: one rounded vertical list with a row for each
 * folded menu in the bound config. Font and theme each get a captioned row of choices; every other
 * menu gets a single text named through ExercisesMenuAdapter.label. onCreate reads the config and
 * question once, so the bind calls must come before the popup builds its content. Choices dismiss
 * the popup before the listener hears of them.
 */
package com.melrotec.haiqing.app.units.do_exercises.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.melrotec.haiqing.app.units.do_exercises.adapter.ExercisesMenuAdapter;
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

/**
 * The menus folded out of the bar: share and collect (collect toggles the question's flag first), the font
 * size (1.0/1.2/1.4, saved here) and the look (day, night, eye care).
 */
public class MoreDialog extends BasePopupView {
    /**
     * FONTS and SCALES are parallel by index: the name at i sets the scale at i.
     */
    private static final String[] FONTS = {"标准", "大", "特大"};
    private static final float[] SCALES = {TPConfig.Menu.FONT_SCALE_1, TPConfig.Menu.FONT_SCALE_2, TPConfig.Menu.FONT_SCALE_3};
    /**
     * The index of a name here is the type passed to onThemeClick, from 0 to 2.
     */
    private static final String[] THEMES = {"日间", "夜间", "护眼"};
    /**
     * A default, so onCreate has a config to read when bindMenus was never called.
     */
    private TPConfig config = new TPConfig();
    private Object question;
    private OnItemClickListener onItemClickListener;

    public MoreDialog(Context context) {
        super(context);
    }

    public MoreDialog bindMenus(TPConfig config) {
        this.config = config;
        return this;
    }

    public MoreDialog bindQuestion(Object question) {
        this.question = question;
        return this;
    }

    public MoreDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    protected void onCreate() {
        ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 8, colors.getBackground()));
        addView(list);
        for (TPConfig.Menu menu : config.getFlodMenus()) {
            if (TPConfig.Menu.FONT.equals(menu.type)) {
                LinearLayout row = row(list, "字号");
                // A size is marked as chosen only when the saved scale equals its constant
                // exactly.
                float now = TPConfig.Menu.getFontScale(getContext());
                for (int i = 0; i < FONTS.length; i++) {
                    // Copied into a local so each lambda keeps its own value rather than the loop
                    // index.
                    float scale = SCALES[i];
                    text(row, FONTS[i], now == scale).setOnClickListener(v -> {
                        // Saved before dismissing, and the same scale is then passed to the
                        // listener.
                        TPConfig.Menu.setFontScale(getContext(), scale);
                        dismiss();
                        if (onItemClickListener != null) onItemClickListener.onFontClick(scale);
                    });
                }
            } else if (TPConfig.Menu.THEME.equals(menu.type)) {
                LinearLayout row = row(list, "主题");
                for (int i = 0; i < THEMES.length; i++) {
                    int type = i;
                    // No theme is marked as chosen; the index alone goes to the listener.
                    text(row, THEMES[i], false).setOnClickListener(v -> {
                        dismiss();
                        if (onItemClickListener != null) onItemClickListener.onThemeClick(type);
                    });
                }
            } else {
                // Read when the popup is built; a collected question shows "取消收藏" instead of the
                // usual label.
                boolean collected = question instanceof TQuestion && ((TQuestion) question).getCollect();
                String label = TPConfig.Menu.COLLECT.equals(menu.type) && collected ? "取消收藏" : ExercisesMenuAdapter.label(menu.type);
                // A null caption gives a row with no leading label, just the one tappable text.
                text(row(list, null), label, false).setOnClickListener(v -> {
                    if (TPConfig.Menu.COLLECT.equals(menu.type)) {
                        // Without a TQuestion the tap returns here, without dismissing or telling
                        // the listener.
                        if (!(question instanceof TQuestion)) return;
                        ((TQuestion) question).setCollect(!collected);
                    }
                    dismiss();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(menu);
                });
            }
        }
    }

    private LinearLayout row(LinearLayout list, String label) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        list.addView(row);
        // The caption uses the lighter common999 colour so it stands apart from the choices.
        if (label != null) text(row, label, false).setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
        return row;
    }

    private TextView text(LinearLayout row, String text, boolean chosen) {
        ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
        TextView view = new TextView(getContext());
        // 10dp of padding on every side, turned into pixels.
        int pad = DisplayUtil.dip2px(getContext(), 10);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        // The chosen option takes the primary colour; the others use common333.
        view.setTextColor(chosen ? colors.getPrimary() : colors.getCommon333());
        row.addView(view);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(TPConfig.Menu data);

        void onFontClick(float fontScale);

        void onThemeClick(int type);
    }
}
