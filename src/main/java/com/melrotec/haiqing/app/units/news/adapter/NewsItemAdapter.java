/*
 * Lists NewsBean items, with one ViewHolder per row inflated from item_blocks_news. setData uses
 * img and img_type to pick which of two cover views to show. It loads the image into both views,
 * then writes the title, counts and time as text.
 */
package com.melrotec.haiqing.app.units.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.NewsBean;
import com.melrotec.haiqing.app.utils.ImageLoad;

public class NewsItemAdapter extends RecyclerArrayAdapter<NewsBean> {
    public NewsItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<NewsBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_browse)
        TextView tvBrowse;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.tv_like)
        TextView tvLike;
        @BindView(R.id.btn_like)
        LinearLayout btnLike;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_cover_big)
        ImageView ivCoverBig;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_news);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(NewsBean data) {
            // An empty or null image URL hides both covers, whatever img_type says.
            if (TextUtils.isEmpty(data.img)) {
                ivCover.setVisibility(View.GONE);
                ivCoverBig.setVisibility(View.GONE);
            } else {
                // img_type 1 shows the small cover and 2 the big one, while any other value hides
                // both; e.g. img_type 2 with a non-empty img shows only ivCoverBig.
                switch (data.img_type) {
                    default:
                        ivCover.setVisibility(View.GONE);
                        ivCoverBig.setVisibility(View.GONE);
                        break;
                    case 1:
                        ivCover.setVisibility(View.VISIBLE);
                        ivCoverBig.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivCover.setVisibility(View.GONE);
                        ivCoverBig.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // Both views always receive the image, and the visibility set above decides which one
            // is seen.
            ImageLoad.loadRound(getContext(),ivCover,data.img);
            ImageLoad.loadRound(getContext(),ivCoverBig,data.img);
            tvTitle.setText(data.title);
            // Prefixing an empty string turns each count into a String, so setText never takes the
            // int overload that treats its argument as a resource id.
            tvBrowse.setText("" + data.view_number);
            tvComment.setText(""+data.comment);
            tvLike.setText(""+data.praise);
            tvTime.setText(data.time);
        }
    }
}
