/*
 * Lists knowledge points as wrongs rows. Each view holder binds a PointItemBean through bindRow,
 * which reads the user's counts from the data pool, fills in the name and the two count buttons,
 * and sends clicks on the buttons or on the row to the listener set by setOnOperationListener.
 * WrongsQvAdapter shares bindRow and passes its own kind and key.
 */
package com.melrotec.haiqing.app.units.wrongs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.PointItemBean;
import com.melrotec.haiqing.app.utils.theme.Theme;

/**
 * Knowledge points with wrong questions: the name and two buttons, consolidated and waiting, with the user's
 * counts from p.user.progress.point.&lt;key&gt; {wrong, wait}.
 */
public class WrongsPointAdapter extends RecyclerArrayAdapter<PointItemBean> {
    private OnOperationListener listener;

    public interface OnOperationListener {
        void onConsolidateClick(PointItemBean data);

        void onWaitConsolidateClick(PointItemBean data);

        void onItemClick(PointItemBean data);
    }

    public WrongsPointAdapter(Context context) {
        super(context);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the rows, which rereads the counts from the pool, so call it after the progress data
     * changes.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<PointItemBean>(parent, R.layout.item_wrongs) {
            @Override
            public void setData(PointItemBean data) {
                bindRow(itemView, "point", data.key, data.name, v -> {
                    // The listener is read at click time, so one set after binding still gets
                    // clicks; with none set, clicks do nothing.
                    if (listener == null) return;
                    // One click listener serves both buttons and the row; the view id picks the
                    // callback, and any other id, which means the row itself, counts as an item
                    // click.
                    if (v.getId() == R.id.btn_consolidate) listener.onConsolidateClick(data);
                    else if (v.getId() == R.id.btn_wait_consolidate) listener.onWaitConsolidateClick(data);
                    else listener.onItemClick(data);
                });
            }
        };
    }

    /** Fills a wrongs row; the counts come from p.user.progress.&lt;kind&gt;.&lt;key&gt;. */
    static void bindRow(View row, String kind, String key, String name, View.OnClickListener click) {
        // A missing entry gives null, and both counts then fall back to 0.
        JSONObject counts = Pdu.dp.getJsonObject("p.user.progress." + kind + "." + key);
        int wrong = counts == null ? 0 : counts.getIntValue("wrong");
        int wait = counts == null ? 0 : counts.getIntValue("wait");
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        TextView done = row.findViewById(R.id.btn_consolidate);
        TextView todo = row.findViewById(R.id.btn_wait_consolidate);
        // The consolidated count is wrong minus wait; for example, wrong 5 and wait 2 show 已巩固 3
        // and 待巩固 2.
        done.setText("已巩固 " + (wrong - wait));
        todo.setText("待巩固 " + wait);
        todo.setTextColor(Theme.instance().color(R.color.primary));
        done.setOnClickListener(click);
        todo.setOnClickListener(click);
        row.setOnClickListener(click);
    }
}
