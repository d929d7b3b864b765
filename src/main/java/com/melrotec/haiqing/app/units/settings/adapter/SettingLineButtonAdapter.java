/*
 * Shows the settings LineButton entries as tappable rows. Each holder inflates
 * item_setting_line_button and binds its views through ButterKnife. In setData it writes the
 * entry's name to the label and forwards row taps, with the data position, to the adapter's item
 * click listener.
 */
package com.melrotec.haiqing.app.units.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.settings.viewmodel.SettingViewModel;

public class SettingLineButtonAdapter extends RecyclerArrayAdapter<SettingViewModel.LineButton> {
    
    public SettingLineButtonAdapter(Context context) {
        super(context);
    }
    
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }
    
    /**
     * Declared as an inner, non-static class so setData can read the enclosing adapter's
     * mItemClickListener.
     */
    class ViewHolder extends BaseViewHolder<SettingViewModel.LineButton> {
        
        @BindView(R.id.tv_lable)
        TextView tvLabel;
        @BindView(R.id.border)
        View     border;
        
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_setting_line_button);
            ButterKnife.bind(this, itemView);
        }
        
        @Override
        public void setData(SettingViewModel.LineButton data) {
            tvLabel.setText(data.name);
            // The listener is set again on every bind, so a recycled row reports its current data
            // position. With no listener registered, a tap does nothing.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
