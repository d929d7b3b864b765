/*
 * Shows the task list. A TaskBean with a null id is a separator row; every other bean is a task
 * row with title, date range, participant count and a state label. getViewType gives 1 or 0 from
 * the id, and OnCreateViewHolder builds the matching holder.
 */
package com.melrotec.haiqing.app.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.task.model.TaskBean;
import com.melrotec.haiqing.app.utils.StringUtils;
import com.melrotec.haiqing.app.utils.theme.Theme;

/**
 * Task rows; an empty TaskBean (no id) is drawn as the separator between doing and waiting tasks.
 */
public class TaskItemAdapter extends RecyclerArrayAdapter<TaskBean> {
    public TaskItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        return getItem(position).id == null ? 1 : 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The separator holder binds nothing, so its layout is shown as is.
        return viewType == 1 ? new BaseViewHolder<TaskBean>(parent, R.layout.item_task_separator) {
        } : new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskBean> {
        TextView tvTitle, tvTime, tvJoin, tvState;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task);
            tvTitle = itemView.findViewById(R.id.tv_task_title);
            tvTime = itemView.findViewById(R.id.tv_task_time);
            tvJoin = itemView.findViewById(R.id.tv_task_join);
            tvState = itemView.findViewById(R.id.tv_task_state);
        }

        @Override
        public void setData(TaskBean data) {
            tvTitle.setText(data.title);
            // Start and end are each formatted with the yyyy.MM.dd pattern and joined with " - ".
            tvTime.setText(StringUtils.conversionTime(data.starttime, "yyyy.MM.dd") + " - "
                    + StringUtils.conversionTime(data.endtime, "yyyy.MM.dd"));
            tvJoin.setText(data.join_num + "人参与");
            // waiting and doing each get their own label; any other type, done included, gets the
            // third.
            String state = "waiting".equals(data.type) ? "立即报名" : "doing".equals(data.type) ? "去打卡" : "已结束";
            tvState.setText(state);
            // Only "done" is greyed, so a row of unknown type shows the third label in the primary
            // color.
            tvState.setTextColor(Theme.instance().color("done".equals(data.type) ? R.color.common999 : R.color.primary));
        }
    }
}
