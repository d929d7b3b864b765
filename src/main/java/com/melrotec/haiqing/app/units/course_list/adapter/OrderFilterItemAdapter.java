/*
 * Lists CourseListViewModel.Order.Content entries as one-line text rows: each entry is bound to a
 * ViewHolder built from item_text_line, and only its name is shown.
 */
package com.melrotec.haiqing.app.units.course_list.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.course_list.viewmodel.CourseListViewModel;

public class OrderFilterItemAdapter extends RecyclerArrayAdapter<CourseListViewModel.Order.Content> {

    public OrderFilterItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same holder type, whatever viewType is.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<CourseListViewModel.Order.Content> {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_text_line);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(CourseListViewModel.Order.Content data) {
            // Only name is displayed; a null name leaves the TextView empty.
            tvTitle.setText(data.name);
        }
    }

}
