/*
 * Shows store products as line rows in an EasyRecyclerView array adapter. OnCreateViewHolder
 * creates a ViewHolder, which inflates the row layout and binds its views once. setData then fills
 * the cover, tag, name, summary, buyer count and price from a ProductBean on each bind.
 * SpaceItemDecoration spaces the rows and reads the item count from the RecyclerArrayAdapter
 * attached to the RecyclerView.
 */
package com.melrotec.haiqing.app.units.stores.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.theme.Theme;

public class StoresItemAdapter  extends RecyclerArrayAdapter<ProductBean>{

    public StoresItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Gives each item the same left, top and right inset, but a bottom inset only for the last
     * item, so two neighbouring items are separated by a single top inset rather than two.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            // Casts whatever adapter the RecyclerView holds to RecyclerArrayAdapter. Example: with
            // 5 items and no other rows, only layout position 4 keeps its bottom inset of space,
            // and positions 0 to 3 get 0.
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;

            }

        }
    }


    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_buy_number)
        TextView tvBuyNumber;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_physical_goods_line);
            // Binding must come before the colour call, because tvPrice is null until ButterKnife
            // assigns it. The price colour is set once per holder since it does not depend on the
            // bean.
            ButterKnife.bind(this, itemView);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // An empty or null tag hides the tag button. Its text is still set, so a recycled row
            // doesn't keep the previous product's tag.
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            // A missing or "0" view_number clears the text. Otherwise, for example, "12" is shown
            // followed by the purchase suffix.
            if (TextUtils.isEmpty(data.view_number) || TextUtils.equals("0", data.view_number)) {
                tvBuyNumber.setText("");
            } else {
                tvBuyNumber.setText(data.view_number + "人已购买");
            }
            tvName.setText(data.name);
            tvDesc.setText(data.summary);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
        }
    }
}
