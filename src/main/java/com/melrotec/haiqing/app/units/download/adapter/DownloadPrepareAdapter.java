/*
 * The checked rows live in checks, a list of items kept apart from the views. Each bound check box
 * takes its state from checks, writes it back on click and then tells the listener. checkAll and
 * clear replace the whole selection. getChecks filters the current data against the selection, so
 * the result follows list order, not click order. VCacheBean does not override equals, so
 * membership is by identity.
 */
package com.melrotec.haiqing.app.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.download.model.VCacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos that may be downloaded, each with a check box; getChecks() gives the checked ones in list order.
 */
public class DownloadPrepareAdapter extends RecyclerArrayAdapter<VCacheBean> {
    /**
     * Items in the order the user checked them.
     */
    private final List<VCacheBean> checks = new ArrayList<>();
    private OperateListener operateListener;

    public DownloadPrepareAdapter(Context context) {
        super(context);
    }

    public List<VCacheBean> getChecks() {
        List<VCacheBean> list = new ArrayList<>();
        // Walks the data rather than checks, so the order is the list's and items no longer in the
        // data are dropped.
        for (VCacheBean item : getAllData()) if (checks.contains(item)) list.add(item);
        return list;
    }

    /** True when there are rows and every one is checked. */
    public boolean isCheckAll() {
        // Zero rows never count as all checked.
        return getCount() > 0 && checks.containsAll(getAllData());
    }

    public void checkAll(boolean check) {
        checks.clear();
        // Unchecking empties the whole selection; either way every row is redrawn.
        if (check) checks.addAll(getAllData());
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Drops the selection together with the rows.
        checks.clear();
        super.clear();
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<VCacheBean> {
        final CheckBox checkBox;
        final TextView tvName, tvDesc;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_download_prepare);
            checkBox = itemView.findViewById(R.id.checkBox);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setData(VCacheBean data) {
            tvName.setText(data.name);
            tvDesc.setText(data.time);
            // A recycled holder may have shown another item, so the box state is always reset from
            // checks.
            checkBox.setChecked(checks.contains(data));
            // A click listener rather than a change listener, so the setChecked call above never
            // adds or removes items.
            checkBox.setOnClickListener(v -> {
                // The box has already toggled when this runs, so isChecked is the new state.
                if (checkBox.isChecked()) checks.add(data);
                else checks.remove(data);
                if (operateListener != null) operateListener.onCheck(data);
            });
            itemView.setOnClickListener(v -> {
                if (operateListener != null) operateListener.onItemClick(data);
            });
        }
    }

    public interface OperateListener {
        void onItemClick(VCacheBean data);

        void onCheck(VCacheBean data);
    }
}
