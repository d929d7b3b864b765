/*
 * Lists FactorPromoterBean records: each holder uses the item_factor_promoter layout, binds its
 * views with ButterKnife and paints the commission button in the theme's primary color. setData
 * loads the portrait as a circular image, sets the name, and then chooses one of two layouts
 * according to isRole().
 */
package com.melrotec.haiqing.app.units.factor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.factor.model.FactorPromoterBean;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.theme.Theme;

public class PromoteItemAdapter extends RecyclerArrayAdapter<FactorPromoterBean> {
    public PromoteItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PromoteItemAdapter.ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorPromoterBean> {
        @BindView(R.id.iv_user_avatar)
        ImageView ivUserAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_commission_rate)
        SuperButton tvCommissionRate;
        @BindView(R.id.tv_user_tag)
        TextView tvUserTag;
        @BindView(R.id.iv_arrow_right)
        ImageView ivArrowRight;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_promoter);
            ButterKnife.bind(this, itemView);
            // The button's shape color is set once per holder, so it follows the theme that was in
            // effect when the holder was created.
            tvCommissionRate.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
        }

        @Override
        public void setData(FactorPromoterBean data) {
            ImageLoad.loadCircle(getContext(), ivUserAvatar, data.portrait);
            tvUserName.setText(data.nickname);

            // Holders are reused for other records, so both branches set every view they touch.
            // When role is "1", the rate, the arrow and a tag with member count and total spend
            // are shown; otherwise the rate and arrow are hidden and the tag shows only total
            // spend. Dropping a setVisibility call would let a reused row keep the previous
            // record's state.
            if (data.isRole()) {
                tvCommissionRate.setVisibility(View.VISIBLE);
                tvCommissionRate.setText(data.scale);
                ivArrowRight.setVisibility(View.VISIBLE);
                tvUserTag.setText("下级会员：" + data.number + "    总消费：" + data.amount + "元");
            } else {
                tvCommissionRate.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                tvUserTag.setText("总消费：" + data.amount + "元");
            }

        }
    }
}
