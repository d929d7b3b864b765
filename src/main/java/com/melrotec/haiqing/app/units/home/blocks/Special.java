/*
 * Builds the special-course block: a header with title, introduction and cover image, then a list
 * of products. Config is read per subject group from "p.home_block.special.<group>", and its
 * content array names keys looked up under "p.product.". getViewHolder creates the adapter that
 * bindUI attaches, so it must run first. Unlike the question-set block, bindUI returns true even
 * when the list ends up empty once a config exists, so the header stays visible.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项系列课程
 */
public class Special {
    private SpecialItemAdapter adapter;
    private Context context;
    public ViewHolder viewHolder;
    private String subject;

    public Special(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new SpecialItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_special, parent, false));

        return viewHolder;
    }

    public boolean bindUI(ViewHolder viewHolder) {
        String subjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        // Without config for the group, the whole block hides and bindUI reports false.
        JSONObject data = Pdu.dp.getJsonObject("p.home_block.special." + subjectgroup);
        if (data == null) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }

        viewHolder.tvTitle.setText(JsonUtil.getJsonData(data, "title"));
        viewHolder.tvDesc.setText(JsonUtil.getJsonData(data, "introduction"));

        // The cover image is loaded from the config's img value into the header.
        ImageLoad.load(context, viewHolder.ivCover, JsonUtil.getJsonData(data, "img"));

        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);
        // Cleared first, so rows from an earlier bind never stay.
        adapter.clear();

        // Stays null when the config has no content array, which the next check treats the same as
        // an empty one.
        List<String> allContentKey = null;
        if (data.getJSONArray("content") != null) {
            allContentKey = JSON.parseArray(data.getJSONArray("content").toJSONString(), String.class);
        }
        // With no content keys, the header stays shown and the list stays empty after the earlier
        // clear.
        if (allContentKey == null || allContentKey.size() <= 0) {
            return true;
        }

        List<ProductBean> dataList = new ArrayList<>();
        // Keys with no stored product object are skipped.
        for (int i = 0; i < allContentKey.size(); i++) {
            JSONObject tempData = Pdu.dp.getJsonObject("p.product." + allContentKey.get(i));
            if (tempData != null) {
                dataList.add(JSON.parseObject(tempData.toJSONString(), ProductBean.class));
            }
        }
        // Drops products not shown for this subject. i-- re-checks the element that moved into the
        // removed slot, so adjacent hidden items are both removed.
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).canShowSubject(subject)) {
                dataList.remove(i);
                i--;
            }
        }
        // Even when every product is filtered out, the block reports true with an empty list under
        // its header.
        if (dataList.size() <= 0) {
            return true;
        }

        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(dataList);

        ((SpecialItemAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
        });

        return true;
    }

    /**
     * Adapter over ProductBean rows; every view type gets the same row holder.
     */
    public static class SpecialItemAdapter extends RecyclerArrayAdapter<ProductBean> {
        public SpecialItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.iv_type)
            ImageView ivType;
            @BindView(R.id.tv_title)
            TextView tvTitle;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_special);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(ProductBean data) {
                // The type icon is a bitmap built by DataStructureHelper from the product's type
                // on each bind.
                ivType.setImageBitmap(DataStructureHelper.getInstance(getContext()).buildProductIcon(data.type));
                tvTitle.setText(data.name);
            }
        }
    }

    /**
     * Outer block holder; ButterKnife fills its header and list fields in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.rv)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
