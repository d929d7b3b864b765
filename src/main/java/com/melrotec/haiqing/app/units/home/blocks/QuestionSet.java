/*
 * Builds the question-set block on the home screen. Header texts and the more button come from one
 * config object. The list holds products named by the user's subject group, filtered by subject.
 * getViewHolder creates the adapter that bindUI later attaches, so it must come first. bindUI
 * hides the row through ViewHolderHelper and returns false when nothing is left to show, or
 * returns true once items and the click route are in place.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.units.home.Home;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.utils.ViewHolderHelper;
import com.melrotec.haiqing.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * 题单组合
 */
public class QuestionSet {
    private Context context;
    private String subject;
    private QuestionSetItemAdapter adapter;
    public ViewHolder viewHolder;

    public QuestionSet(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new QuestionSetItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_question_set, parent, false));

        return viewHolder;
    }

    public boolean bindUI(ViewHolder viewHolder) {
        // This object supplies label, right.text and right.cmd; the more button reads right.cmd
        // from it when clicked.
        JSONObject dp = Pdu.dp.getJsonObject("u.home.main.blocks_question_set");

        viewHolder.tvTitle.setText(JsonUtil.getJsonData(dp, "label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(dp, "right.text"));
        viewHolder.btnMore.setOnClickListener(v -> Pdu.cmd.run(context, JsonUtil.getJsonData(dp, "right.cmd")));

        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        // 根据考试组，返回配置信息
        String subjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        // The group is appended to the key, e.g. group "g1" reads "p.home_block.question_set.g1".
        // Each entry of that array is then used as a key under "p.product.".
        JSONArray blockData = Pdu.dp.getJsonArray("p.home_block.question_set." + subjectgroup);
        // Missing or empty config hides the block before any product lookup.
        if (blockData == null || blockData.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }

        List<ProductBean> dataList = new ArrayList<>();
        // Keys with no stored product object are skipped rather than added as empty rows.
        for (int i = 0; i < blockData.size(); i++) {
            JSONObject data = Pdu.dp.getJsonObject("p.product." + blockData.get(i));
            if (data != null) {
                dataList.add(JSON.parseObject(data.toJSONString(), ProductBean.class));
            }
        }
        // Drops products not shown for this subject. The i-- after remove re-checks the element
        // that shifted into slot i: removing index 1 of [A,B,C] moves C to index 1, and the next
        // pass tests it.
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).canShowSubject(subject)) {
                dataList.remove(i);
                i--;
            }
        }
        // If filtering left nothing, the block hides just as it does with no config.
        if (dataList.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }

        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(dataList);

        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
            // Opens the question_set unit with the clicked product's no in the query, looked up by
            // position from the attached adapter at click time.
            Pdu.cmd.run(context, "openUnit://question_set?no=" + ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position).no);
        });

        return true;
    }

    /**
     * Adapter over ProductBean rows; every view type gets the same row holder.
     */
    public static class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {
        public QuestionSetItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_price)
            TextView tvPrice;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_question_set);
                ButterKnife.bind(this, itemView);

                // Price colour comes from the current theme's secondary colour, set once per
                // holder rather than on each bind.
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            }

            @Override
            public void setData(ProductBean data) {
                tvDesc.setText(data.summary);
                tvTitle.setText(data.name);
                // Price text is built by DataStructureHelper from the product, with a new Home
                // instance passed on each bind.
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Home(), data));
            }
        }
    }

    /**
     * Outer block holder; ButterKnife fills its fields in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_more)
        TextView btnMore;
        @BindView(R.id.rv)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
