/*
 * Lists question sets as wrongs rows in the same layout as the point list. Each QuestionListBean
 * is bound through WrongsPointAdapter.bindRow with kind qv and the set's no as key, and button and
 * row clicks go to the listener.
 */
package com.melrotec.haiqing.app.units.wrongs.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.wrongs.model.QuestionListBean;

/**
 * Question sets with wrong questions, shown like WrongsPointAdapter's rows; the counts come from
 * p.user.progress.qv.&lt;no&gt;.
 */
public class WrongsQvAdapter extends RecyclerArrayAdapter<QuestionListBean> {
    private OnOperationListener listener;

    public interface OnOperationListener {
        void onConsolidateClick(QuestionListBean data);

        void onWaitConsolidateClick(QuestionListBean data);

        void onItemClick(QuestionListBean data);
    }

    public WrongsQvAdapter(Context context) {
        super(context);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<QuestionListBean>(parent, R.layout.item_wrongs) {
            @Override
            public void setData(QuestionListBean data) {
                // The set's no, not its name, keys the counts under p.user.progress.qv; the name
                // is only the text shown.
                WrongsPointAdapter.bindRow(itemView, "qv", data.no, data.name, v -> {
                    // Checked at click time; without a listener, clicks on the buttons or on the
                    // row do nothing.
                    if (listener == null) return;
                    if (v.getId() == R.id.btn_consolidate) listener.onConsolidateClick(data);
                    else if (v.getId() == R.id.btn_wait_consolidate) listener.onWaitConsolidateClick(data);
                    else listener.onItemClick(data);
                });
            }
        };
    }
}
