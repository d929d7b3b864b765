/*
 * Base for the home list blocks. A subclass inflates the shared layout in getViewHolder. In bindUI
 * it calls bindHeader, fills its adapter and ends with show(). bindHeader reads the header config
 * for blockID and picks a horizontal or vertical layout. products() turns the user's subject-group
 * key list into ProductBean rows that pass the subject filter.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.units.home.model.BlockType;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared parts of the list blocks (Course, PhysicalGoods, News): a header from
 * u.home.main.&lt;blockID&gt; ({label, right:{text, cmd}}, the more button runs right.cmd) and a list
 * below it, laid out in one scrolling row when the block's overflow is "roll".
 */
public abstract class ListBlock {
    /**
     * Used for inflation, layout managers and running the more-button command.
     */
    protected Context context;
    /**
     * Filters rows in products() through ProductBean.canShowSubject.
     */
    protected String subject;
    /**
     * Picks the header config; for example, "blocks_course" reads u.home.main.blocks_course.
     */
    private final String blockID;

    ListBlock(Context context, String subject, String blockID) {
        this.context = context;
        this.subject = subject;
        this.blockID = blockID;
    }

    View inflate(ViewGroup parent) {
        // Every list block shares this layout, and Holder looks up tv_title, btn_more and rv in
        // it.
        return LayoutInflater.from(context).inflate(R.layout.blocks_question_set, parent, false);
    }

    void bindHeader(Holder holder, BlockType blockType) {
        JSONObject dp = Pdu.dp.getJsonObject("u.home.main." + blockID);
        holder.tvTitle.setText(JsonUtil.getJsonData(dp, "label"));
        String more = JsonUtil.getJsonData(dp, "right.cmd");
        holder.btnMore.setText(JsonUtil.getJsonData(dp, "right.text"));
        // The more button is hidden when right.cmd is empty; the click listener is still set.
        holder.btnMore.setVisibility(TextUtils.isEmpty(more) ? View.GONE : View.VISIBLE);
        holder.btnMore.setOnClickListener(v -> Pdu.cmd.run(context, more));
        // Horizontal only when blockType and its options exist and overflow is exactly "roll";
        // News passes null, so it is always vertical.
        boolean roll = blockType != null && blockType.options != null && TextUtils.equals(blockType.options.overflow, "roll");
        // A new layout manager is set on each bind, so a recycled view takes the current block's
        // direction.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, roll ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
    }

    /** The products p.product.&lt;key&gt; for the keys of p.home_block.&lt;kind&gt;.&lt;user's subject group&gt; that show for this subject. */
    List<ProductBean> products(String kind) {
        List<ProductBean> list = new ArrayList<>();
        // The path joins kind and the user's subject group; for example, "course" with group "sg1"
        // reads p.home_block.course.sg1, an array of product keys.
        JSONArray keys = Pdu.dp.getJsonArray("p.home_block." + kind + "." + Pdu.dp.get("p.user.profile.subjectgroup"));
        // A missing key array skips the loop and returns an empty list.
        for (int i = 0; keys != null && i < keys.size(); i++) {
            JSONObject data = Pdu.dp.getJsonObject("p.product." + keys.get(i));
            // Keys with no p.product entry are skipped.
            if (data == null) continue;
            // The object is serialised and parsed again to bind it to ProductBean.
            ProductBean p = JSON.parseObject(data.toJSONString(), ProductBean.class);
            // Order follows the key array; rows whose subject does not match are dropped.
            if (p.canShowSubject(subject)) list.add(p);
        }
        return list;
    }

    /** Shows the block when it has rows; returns whether it is shown. */
    static boolean show(Holder holder, boolean visible) {
        // Visibility is applied to the whole block view, not only the list.
        ViewHolderHelper.setRvVisibility(visible, holder.itemView);
        return visible;
    }

    /**
     * Views are found once in the constructor; package-private fields let the block classes set
     * them directly.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView btnMore;
        RecyclerView recyclerView;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnMore = itemView.findViewById(R.id.btn_more);
            recyclerView = itemView.findViewById(R.id.rv);
        }
    }

    /** Product rows: cover, name, summary and the price the block gives. */
    abstract static class ProductAdapter extends RecyclerArrayAdapter<ProductBean> {
        ProductAdapter(Context context) {
            super(context);
        }

        /**
         * Each block formats the price: Course through buildPrice, PhysicalGoods through
         * buildStoresPrice.
         */
        abstract CharSequence price(ProductBean product);

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<ProductBean>(parent, R.layout.item_blocks_product) {
                @Override
                public void setData(ProductBean data) {
                    // Cover, name, summary and price are set on every bind, so recycled rows hold
                    // no stale values.
                    ImageLoad.loadRound(getContext(), itemView.findViewById(R.id.iv_cover), data.img);
                    ((TextView) itemView.findViewById(R.id.tv_title)).setText(data.name);
                    ((TextView) itemView.findViewById(R.id.tv_desc)).setText(data.summary);
                    ((TextView) itemView.findViewById(R.id.tv_price)).setText(price(data));
                }
            };
        }
    }
}
