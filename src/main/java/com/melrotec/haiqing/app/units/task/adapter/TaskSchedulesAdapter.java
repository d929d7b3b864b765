/*
 * Shows one cell per schedule day with month/day and a clock-in label. buildClockData sets each
 * Schedule's clock flag by comparing its date() with a list of day strings, then redraws. setData
 * colors a cell primary when clocked in and grey otherwise.
 */
package com.melrotec.haiqing.app.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.task.model.TaskBean;
import com.melrotec.haiqing.app.utils.theme.Theme;

import java.util.List;

/**
 * The schedule grid: one cell per day of the task, marked when the user clocked in that day.
 */
public class TaskSchedulesAdapter extends RecyclerArrayAdapter<TaskBean.Schedule> {
    public TaskSchedulesAdapter(Context context) {
        super(context);
    }

    /** Marks each day found in the clock-in days (yyyy-MM-dd); a null list clears every mark. */
    public void buildClockData(List<String> days) {
        // Matching is exact string equality on date(), so a day written in any other format never
        // matches.
        for (TaskBean.Schedule s : getAllData()) s.clock = days != null && days.contains(s.date());
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskBean.Schedule> {
        TextView tvDay, tvState;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_schedule);
            tvDay = itemView.findViewById(R.id.tv_schedule_day);
            tvState = itemView.findViewById(R.id.tv_schedule_state);
        }

        @Override
        public void setData(TaskBean.Schedule data) {
            tvDay.setText(data.month + "/" + data.day);
            // Clocked-in days get the clocked-in label. Days where isAfter is true show nothing,
            // and the rest get the not-clocked label.
            tvState.setText(data.clock ? "已打卡" : data.isAfter() ? "" : "未打卡");
            // Day and label share one color, primary only when clocked in.
            int color = Theme.instance().color(data.clock ? R.color.primary : R.color.common999);
            tvDay.setTextColor(color);
            tvState.setTextColor(color);
        }
    }
}
