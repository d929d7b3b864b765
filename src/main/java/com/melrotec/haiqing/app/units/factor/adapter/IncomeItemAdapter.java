/*
 * Shows FactorIncomeBean records as rows of an EasyRecyclerView list: OnCreateViewHolder gives
 * each new holder the item_factor_income layout, ButterKnife fills its three text fields, and
 * setData writes one record's nickname, description, number, time and money into them.
 */
package com.melrotec.haiqing.app.units.factor.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.factor.model.FactorIncomeBean;
import com.melrotec.haiqing.app.utils.theme.Theme;

public class IncomeItemAdapter extends RecyclerArrayAdapter<FactorIncomeBean> {
    public IncomeItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new IncomeItemAdapter.ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorIncomeBean> {
        @BindView(R.id.tv_income_title)
        TextView tvIncomeTitle;
        @BindView(R.id.tv_income_desc)
        TextView tvIncomeDesc;
        @BindView(R.id.tv_income_total)
        TextView tvIncomeTotal;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_income);
            ButterKnife.bind(this, itemView);
            // The total's color is taken from the theme once, when the holder is created, not per
            // record, so rows keep the color that was current when they were built.
            tvIncomeTotal.setTextColor(Theme.instance().color(R.color.active));
        }

        @Override
        public void setData(FactorIncomeBean data) {
            tvIncomeTitle.setText(data.nickname + "-" + data.description);
            // Joins a fixed label with the order number, four spaces, and then the time.
            tvIncomeDesc.setText("订单号：" + data.no + "    " + data.time);
            // Money is shown as given with a plus sign in front, e.g. "12.50" becomes "+12.50".
            tvIncomeTotal.setText("+" + data.money);
        }
    }
}
