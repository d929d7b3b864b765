/*
 * Home-page news block. getViewHolder creates a NewsItemAdapter and inflates the holder. bindUI
 * fills the header and reads NewsBean rows straight from p.home_block.news for the user's subject
 * group, with no subject filter. A tap runs the news-detail command built from the row's id.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.NewsBean;
import com.melrotec.haiqing.app.units.news.adapter.NewsItemAdapter;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.List;

/**
 * 资讯: the news rows of p.home_block.news.&lt;sg&gt;; a tap opens the article.
 */
public class News extends ListBlock {
    /**
     * Null until getViewHolder runs, which must come before bindUI.
     */
    private NewsItemAdapter adapter;
    public ViewHolder viewHolder;

    public News(Context context, String subject) {
        super(context, subject, "blocks_news");
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new NewsItemAdapter(context);
        viewHolder = new ViewHolder(inflate(parent));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder) {
        // A null block type always gives a vertical list.
        bindHeader(holder, null);
        holder.recyclerView.setAdapter(adapter);
        // Parsed directly as NewsBean rows; the result is null when nothing is stored at that
        // path.
        List<NewsBean> list = JsonUtil.toJSONArray(Pdu.dp.get("p.home_block.news." + Pdu.dp.get("p.user.profile.subjectgroup")), NewsBean.class);
        adapter.clear();
        // With a null list the adapter stays empty, and show() below hides the block.
        if (list != null) adapter.addAll(list);
        // DataStructureHelper builds the command from the news id; the row list only supplies the
        // id.
        adapter.setOnItemClickListener(position -> Pdu.cmd.run(context,
                DataStructureHelper.getInstance(context).buildNewsDetailCmd(adapter.getItem(position).id)));
        // Visibility comes from the adapter's count after filling, since list may be null.
        return show(holder, adapter.getCount() > 0);
    }

    public class ViewHolder extends Holder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
