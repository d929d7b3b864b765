/*
 * Home-page block of physical goods, laid out like Course. getViewHolder creates a ProductAdapter
 * priced with store prices, so it must run before bindUI. bindUI replaces its rows with
 * products("physicalgoods") for the subject, sets the tap to open the store product, and shows the
 * block only when there are rows.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.units.home.model.BlockType;
import com.melrotec.haiqing.app.utils.DataStructureHelper;

import java.util.List;

/**
 * 实物商品: the goods of p.home_block.physicalgoods.&lt;sg&gt; for this subject; a tap opens the
 * product page of the store.
 */
public class PhysicalGoods extends ListBlock {
    private ProductAdapter adapter;
    public ViewHolder viewHolder;

    public PhysicalGoods(Context context, String subject) {
        super(context, subject, "blocks_physicalgoods");
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        // Store prices come from buildStoresPrice, not buildPrice as in Course.
        adapter = new ProductAdapter(context) {
            @Override
            CharSequence price(ProductBean product) {
                return DataStructureHelper.getInstance(context).buildStoresPrice(product);
            }
        };
        viewHolder = new ViewHolder(inflate(parent));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder, BlockType blockType) {
        bindHeader(holder, blockType);
        holder.recyclerView.setAdapter(adapter);
        // Keys come from p.home_block.physicalgoods for the user's subject group and are filtered
        // by subject.
        List<ProductBean> list = products("physicalgoods");
        adapter.clear();
        adapter.addAll(list);
        adapter.setOnItemClickListener(position -> Pdu.cmd.run(context, "openUnit://stores_product?no=" + adapter.getItem(position).no));
        // The block is hidden when no goods pass the subject filter.
        return show(holder, list.size() > 0);
    }

    public class ViewHolder extends Holder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
