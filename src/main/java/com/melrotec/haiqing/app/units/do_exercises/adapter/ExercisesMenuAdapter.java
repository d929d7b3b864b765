/*
 * Feeds the exercise page's bar to a RecyclerView, one item per menu in the config's unflod list,
 * each drawn as a theme-tinted icon with a label. Three pieces of state steer binding: the current
 * question, the cover flag, and the one timer view held on the timer menu, which moves into
 * whichever holder binds that menu. Callers push changes through bindQuestion, cover and
 * loadTheme, and each of these rebinds every item. Taps and countdown ends leave through
 * OnOperateListener; while no listener is set they are dropped without error.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;
import com.melrotec.haiqing.app.widget.TimeRunTextView;

import java.util.List;

/**
 * The menus in the bar (the unfolded ones). The timer menu gets one running TimeRunTextView (Menu.timer): up
 * from submit_time, or down from surplus_time, telling onTimerFinished at 0; each second adds to submit_time.
 * Collect toggles the current question's flag before the listener hears of it.
 */
public class ExercisesMenuAdapter extends RecyclerView.Adapter<ExercisesMenuAdapter.ViewHolder> {
    private final Context context;
    private final List<TPConfig.Menu> menus;
    /**
     * Typed Object, so a page without a TQuestion can be bound; collect then shows as not
     * collected and its taps are ignored.
     */
    private Object question;
    /**
     * Only changes the alpha of the share and collect items; their click handling is the same
     * either way.
     */
    private boolean cover;
    private OnOperateListener onOperateListener;

    public ExercisesMenuAdapter(Context context, TPConfig config) {
        this.context = context;
        this.menus = config.getUnflodMenus();
        TPConfig.Menu timer = config.getTimerMenu();
        // Started once, when the adapter is built, so rebinding never restarts it; the view waits
        // on the menu until onBindViewHolder attaches it.
        if (timer != null) startTimer(timer);
    }

    private void startTimer(TPConfig.Menu menu) {
        // Any timer type other than TIMER_DOWN counts up.
        boolean down = TPConfig.Menu.TIMER_DOWN.equals(menu.getTimerType());
        TimeRunTextView timer = new TimeRunTextView(context);
        // Each tick records elapsed time on the menu first; only a countdown is checked for its
        // end, so an up-count never finishes here.
        timer.setOnTimeRunningListener(time -> {
            menu.addSubmitTimerDate();
            if (down && time <= 0) {
                // Cancelled whether or not a listener is set, so a countdown stops at zero even on
                // a page that does not listen.
                timer.cancel();
                if (onOperateListener != null) onOperateListener.onTimerFinished(menu);
            }
        });
        menu.timer = timer;
        // A countdown starts from the time left, an up-count from the time already used; for
        // example, a 600 limit with 200 used starts the countdown at 400.
        timer.startTime(down ? menu.getSurplusDate() : menu.getSubmitTimerDate(), down);
    }

    /**
     * Public so MoreDialog shows the same names; an unknown type falls back to the type string
     * itself.
     */
    public static String label(String type) {
        switch (type) {
            case TPConfig.Menu.SHARE: return "分享";
            case TPConfig.Menu.COLLECT: return "收藏";
            case TPConfig.Menu.DRAFT: return "草稿";
            case TPConfig.Menu.TIMER: return "计时";
            case TPConfig.Menu.SHEET: return "答题卡";
            case TPConfig.Menu.MORE: return "更多";
            case TPConfig.Menu.FONT: return "字号";
            case TPConfig.Menu.THEME: return "主题";
        }
        return type;
    }

    /**
     * Types without their own icon, font and theme among them, all use the more icon.
     */
    private static int icon(String type) {
        switch (type) {
            case TPConfig.Menu.SHARE: return R.drawable.ic_exercise_menu_share;
            case TPConfig.Menu.COLLECT: return R.drawable.ic_exercise_menu_collect;
            case TPConfig.Menu.DRAFT: return R.drawable.ic_exercise_menu_draft;
            case TPConfig.Menu.TIMER: return R.drawable.ic_exercise_menu_timer;
            case TPConfig.Menu.SHEET: return R.drawable.ic_exercise_menu_sheet;
        }
        return R.drawable.ic_exercise_menu_more;
    }

    /**
     * Colours are read afresh in every bind, so a full rebind is all a theme change needs.
     */
    public void loadTheme() {
        notifyDataSetChanged();
    }

    public void bindQuestion(Object question) {
        this.question = question;
        notifyDataSetChanged();
    }

    /** On a cover page share and collect have nothing to act on. */
    public void cover(boolean cover) {
        this.cover = cover;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false takes layout params from the parent without attaching; RecyclerView
        // attaches the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exercise_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TPConfig.Menu menu = menus.get(position);
        ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
        // True only for the collect menu on a TQuestion whose flag is set; that item is tinted
        // primary and gets the "已收藏" label.
        boolean collected = TPConfig.Menu.COLLECT.equals(menu.type) && question instanceof TQuestion && ((TQuestion) question).getCollect();
        holder.ivIcon.setImageBitmap(Theme.instance().icon(icon(menu.type)));
        ThemeModel.Companion.tintImage(holder.ivIcon, collected ? colors.getPrimary() : colors.getAppBarContent());
        holder.tvName.setText(collected ? "已收藏" : label(menu.type));
        holder.tvName.setTextColor(colors.getAppBarContent());
        // Holders are recycled, so a timer left over from an earlier bind is cleared before
        // deciding whether this item hosts it.
        holder.frameTimer.removeAllViews();
        boolean isTimer = TPConfig.Menu.TIMER.equals(menu.type) && menu.timer != null;
        holder.tvName.setVisibility(isTimer ? View.GONE : View.VISIBLE);
        if (isTimer) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // timer is taken off the holder that showed it last.
            if (menu.timer.getParent() != null) ((ViewGroup) menu.timer.getParent()).removeView(menu.timer);
            menu.timer.setTextColor(colors.getAppBarContent());
            holder.frameTimer.addView(menu.timer);
        }
        boolean idle = cover && (TPConfig.Menu.COLLECT.equals(menu.type) || TPConfig.Menu.SHARE.equals(menu.type));
        holder.itemView.setAlpha(idle ? 0.4f : 1f);
        // Re-set on every bind so that the click acts on this menu.
        holder.itemView.setOnClickListener(v -> {
            if (TPConfig.Menu.COLLECT.equals(menu.type)) {
                // Without a TQuestion the collect tap is dropped entirely, and the listener is not
                // told.
                if (!(question instanceof TQuestion)) return;
                ((TQuestion) question).setCollect(!((TQuestion) question).getCollect());
                // The position is read at click time because the holder may have moved since it
                // was bound.
                notifyItemChanged(holder.getAdapterPosition());
            }
            // Every menu reaches the listener, including collect after its flag has flipped, and
            // share even while dimmed on a cover.
            if (onOperateListener != null) onOperateListener.onItemClick(menu);
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onItemClick(TPConfig.Menu data);

        void onTimerFinished(TPConfig.Menu data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final FrameLayout frameTimer;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_menu_icon);
            tvName = itemView.findViewById(R.id.tv_menu_name);
            frameTimer = itemView.findViewById(R.id.frame_timer);
        }
    }
}
