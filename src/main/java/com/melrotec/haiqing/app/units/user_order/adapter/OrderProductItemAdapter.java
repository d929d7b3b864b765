/*
 * Shows the products of an order as list rows: OnCreateViewHolder makes one ViewHolder per row,
 * the holder inflates item_order_product and binds its views with ButterKnife, and setData fills
 * the cover, name and type tag from an OrderListBean.Product.
 */
package com.melrotec.haiqing.app.units.user_order.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.melrotec.haiqing.app.units.user_order.model.OrderListBean;
import com.melrotec.haiqing.app.utils.ImageLoad;

public class OrderProductItemAdapter extends RecyclerArrayAdapter<OrderListBean.Product> {

    public OrderProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderListBean.Product> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tag)
        SuperButton tvTag;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_product);
            // Runs after super has inflated itemView, so the bound fields are set before setData
            // reads them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(OrderListBean.Product data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // The image load is still requested for an empty img, but the cover is then set GONE
            // so the row keeps no space for it; e.g. img "" hides it, while any non-empty value
            // shows it.
            ivCover.setVisibility(TextUtils.isEmpty(data.img) ? View.GONE : View.VISIBLE);
            tvName.setText(data.name);
            // The tag is visible only for a non-empty type; its text is set either way.
            tvTag.setVisibility(!TextUtils.isEmpty(data.type) ? View.VISIBLE:View.GONE);
            tvTag.setText(data.type);
        }
    }
}
