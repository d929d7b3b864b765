/*
 * Home-page block of courses. getViewHolder creates the price-aware adapter and inflates the
 * holder, so it must run before bindUI. bindUI fills the header, attaches the adapter and replaces
 * its rows with products("course") for the subject. It then sets the tap to open the course and
 * returns whether the block is shown.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.net.liantigou.pdu.Pdu;

import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.model.TeacherBean;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.units.home.Home;
import com.melrotec.haiqing.app.units.home.model.BlockType;
import com.melrotec.haiqing.app.utils.DataStructureHelper;

import java.util.List;

/**
 * 课程: the courses of p.home_block.course.&lt;sg&gt; for this subject; a tap opens the course.
 */
public class Course extends ListBlock {
    /**
     * Null until getViewHolder runs; bindUI depends on it.
     */
    private ProductAdapter adapter;
    public ViewHolder viewHolder;

    public Course(Context context, String subject) {
        super(context, subject, "blocks_course");
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        // The price text comes from DataStructureHelper.buildPrice, which is given a new Home unit
        // together with the product.
        adapter = new ProductAdapter(context) {
            @Override
            CharSequence price(ProductBean product) {
                return DataStructureHelper.getInstance(context).buildPrice(new Home(), product);
            }
        };
        viewHolder = new ViewHolder(inflate(parent));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder, BlockType blockType) {
        bindHeader(holder, blockType);
        // The adapter is attached on every bind, so a recycled holder always shows this block's
        // rows.
        holder.recyclerView.setAdapter(adapter);
        List<ProductBean> list = products("course");
        // Clear then add, so binding again replaces the rows rather than adding to them.
        adapter.clear();
        adapter.addAll(list);
        adapter.setOnItemClickListener(position -> Pdu.cmd.run(context, "openUnit://course?no=" + adapter.getItem(position).no));
        // The block is hidden when no course passes the subject filter.
        return show(holder, list.size() > 0);
    }

    /** The round avatars of a product's teachers. */
    public static class TeacherAvatarAdapter extends RecyclerArrayAdapter<TeacherBean> {
        public TeacherAvatarAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<TeacherBean>(parent, R.layout.item_teacher_avatar) {
                @Override
                public void setData(TeacherBean data) {
                    // itemView is cast to ImageView, so the root of item_teacher_avatar has to be
                    // an ImageView.
                    ImageLoad.loadCircle(getContext(), (ImageView) itemView, data.avatar);
                }
            };
        }
    }

    /**
     * An inner class, so it needs a Course instance; it adds nothing to Holder.
     */
    public class ViewHolder extends Holder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
