/*
 * Binds OrderDetailsBean.Product items to rows of item_order_product. OnCreateViewHolder makes one
 * ViewHolder per row, the holder looks up its views once in its constructor, and setData refills
 * them each time a row is bound or recycled.
 */
package com.melrotec.haiqing.app.units.user_order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.user_order.model.OrderDetailsBean;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.ImageLoad;

/**
 * The products of one order on its details page: cover, name, type tag, and the amount with the count.
 */
public class OrderDetailsProductItemAdapter extends RecyclerArrayAdapter<OrderDetailsBean.Product> {

    public OrderDetailsProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderDetailsBean.Product> {
        ImageView ivCover;
        TextView tvName;
        SuperButton tvTag;
        TextView tvPrice;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_product);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTag = itemView.findViewById(R.id.tv_tag);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void setData(OrderDetailsBean.Product data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // Visibility is set on every bind, in both directions, because a recycled row may
            // still carry the state of an earlier product; the same holds for the tag below.
            ivCover.setVisibility(TextUtils.isEmpty(data.img) ? View.GONE : View.VISIBLE);
            tvName.setText(data.name);
            tvTag.setVisibility(!TextUtils.isEmpty(data.type) ? View.VISIBLE : View.GONE);
            tvTag.setText(data.type);
            // The amount is formatted by DataStructureHelper and the count is appended. For
            // example, number 2 gives the formatted price followed by " ×2".
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount) + " ×" + data.number);
        }
    }
}
