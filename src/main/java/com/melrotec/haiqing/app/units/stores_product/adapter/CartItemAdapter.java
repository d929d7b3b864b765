/*
 * Shows the shopping cart as ProductBean rows with a check icon, quantity editor, delete area and
 * cover image, and keeps check state and quantities in the beans themselves. A row action first
 * updates its bean where needed, then redraws the list through notifyDataSetChanged, and then
 * tells the one CartOperateListener, if set. checkAll, isCheckAll, getChecks and total all read
 * the same check flags, so a caller can refresh its select-all state and sum after each callback.
 */
package com.melrotec.haiqing.app.units.stores_product.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;
import com.melrotec.haiqing.app.widget.EditQuantityView;

import java.util.ArrayList;
import java.util.List;

public class CartItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * Null until setCartOperateListener is called. Every callback site checks for null, so rows
     * still toggle and redraw without a listener.
     */
    private CartOperateListener cartOperateListener;

    public CartItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    /**
     * Rows get no side or top inset; only the last row gets a bottom inset. Example: with space
     * 20, a pixel gap of 20 is left under the final row and none between rows.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;

            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;

            }

        }
    }


    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_check_all)
        ImageView ivCheckAll;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tag)
        SuperButton tvTag;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.quantityView)
        EditQuantityView quantityView;
        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_stores_cart);
            ButterKnife.bind(this, itemView);
            // Theme-derived colours, shapes and icons are applied once per holder here rather than
            // in setData, since none of them depend on the bean.
            tvTag.setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f))
                    .setUseShape();
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
        }


        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvTag.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvTag.setText(data.tag);
            tvName.setText(data.name);
            quantityView.setQuantity(data.buyNumber);
            quantityView.setCanInput(false);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
            // The icon follows the bean's check flag. The click handler below flips the flag and
            // redraws the whole list, so this line runs again and shows the new icon.
            ivCheckAll.setImageBitmap(Theme.instance().icon(data.check ? R.drawable.ic_btn_select : R.drawable.ic_btn_normal));
            // Listeners are replaced on every bind and capture this bind's bean, so a recycled row
            // always acts on the product it currently shows.
            ivCheckAll.setOnClickListener(v -> {
                data.check = !data.check;
                notifyDataSetChanged();
                if (cartOperateListener != null) {
                    cartOperateListener.onCheck(data);
                }
            });
            // curNum is written to buyNumber and the list redrawn only when upOrDown is true. The
            // listener is told in both cases, so when upOrDown is false it receives the bean with
            // its old buyNumber.
            quantityView.setOnQuantityChangedListener((upOrDown, curNum) -> {
                if (upOrDown) {
                    data.buyNumber = curNum;
                    notifyDataSetChanged();
                }
                if (cartOperateListener != null) {
                    cartOperateListener.onQuantityChanged(upOrDown, data);
                }
            });
            // Deleting is left entirely to the listener; the adapter removes nothing from its own
            // data here.
            flDelete.setOnClickListener(v -> {
                if (cartOperateListener != null) {
                    cartOperateListener.onDelete(data);
                }
            });
            ivCover.setOnClickListener(v -> {
                if (cartOperateListener != null) {
                    cartOperateListener.onItemClick(data);
                }
            });
        }
    }

    /**
     * Sets the check flag of every item currently in the adapter, then redraws once at the end
     * instead of once per item.
     */
    public void checkAll(boolean checkAll) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).check = checkAll;
        }
        notifyDataSetChanged();
    }

    /**
     * An empty cart counts as not all checked. Otherwise the loop returns false at the first
     * unchecked bean, and true only if none is found.
     */
    public boolean isCheckAll() {
        if (getCount() == 0) {
            return false;
        }
        for (int i = 0; i < getCount(); i++) {
            if (!getItem(i).check) {
                return false;
            }
        }
        return true;
    }


    /**
     * Collects the checked beans in adapter order. The list holds the adapter's own bean objects,
     * so changing them changes what the rows show.
     */
    public List<ProductBean> getChecks() {
        List<ProductBean> productBeans = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).check) {
                productBeans.add(getItem(i));
            }
        }
        return productBeans;
    }

    /**
     * For each checked bean with at least one case, adds the first case's amount times buyNumber;
     * other beans add nothing. Example: amounts "12.5" and "3" with buyNumbers 2 and 4 give 25 +
     * 12 = 37.0. Double.parseDouble throws if an amount is null or not numeric.
     */
    public double total() {
        double total = 0;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).check && getItem(i).case_list != null && getItem(i).case_list.size() > 0) {
                total += Double.parseDouble(getItem(i).case_list.get(0).amount) * getItem(i).buyNumber;
            }
        }
        return total;
    }


    public void setCartOperateListener(CartOperateListener cartOperateListener) {
        this.cartOperateListener = cartOperateListener;
    }

    /**
     * onCheck, and onQuantityChanged when upOrDown is true, arrive after the adapter has already
     * updated the bean. onDelete and onItemClick pass the bean unchanged.
     */
    public interface CartOperateListener {
        void onCheck(ProductBean productBean);

        void onQuantityChanged(boolean upOrDown, ProductBean productBean);

        void onDelete(ProductBean productBean);

        void onItemClick(ProductBean productBean);
    }
}
