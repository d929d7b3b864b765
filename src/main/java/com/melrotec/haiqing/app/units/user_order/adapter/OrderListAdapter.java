/*
 * Renders OrderListBean rows from item_order_list, each with its own nested RecyclerView of
 * products. Every ViewHolder creates one OrderProductItemAdapter in its constructor, and setData
 * swaps that adapter's contents for the bound order's products.
 */
package com.melrotec.haiqing.app.units.user_order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.user_order.model.OrderListBean;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.theme.Theme;

/**
 * The order list: number and status, the products (OrderProductItemAdapter), and the count with the amount. A tap on
 * a product counts as a tap on its order.
 */
public class OrderListAdapter extends RecyclerArrayAdapter<OrderListBean> {

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderListBean> {
        TextView tvNo, tvStatus, tvTotal;
        OrderProductItemAdapter products;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_list);
            tvNo = itemView.findViewById(R.id.tv_order_no);
            tvStatus = itemView.findViewById(R.id.tv_order_status);
            tvTotal = itemView.findViewById(R.id.tv_order_amount);
            tvStatus.setTextColor(Theme.instance().color(R.color.secondary));
            RecyclerView recycler = itemView.findViewById(R.id.recycler_product);
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            recycler.setAdapter(products = new OrderProductItemAdapter(getContext()));
            // Forwarding the product tap to itemView.performClick makes it run the same click
            // handling as the order row it belongs to.
            products.setOnItemClickListener(position -> itemView.performClick());
        }

        @Override
        public void setData(OrderListBean data) {
            tvNo.setText("订单号：" + data.no);
            tvStatus.setText(data.status_name);
            // For example, number 3 gives "共3件  合计" followed by the amount as DataStructureHelper
            // formats it.
            tvTotal.setText("共" + data.number + "件  合计" + DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
            // Clearing first is needed because holders are recycled. Without it, a reused row
            // would show the previous order's products plus the new ones, and it would stay stale
            // when the new order has no products.
            products.clear();
            if (data.products != null) products.addAll(data.products);
        }
    }
}
