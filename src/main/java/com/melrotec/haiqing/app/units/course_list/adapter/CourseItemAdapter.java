/*
 * Shows a list of ProductBean courses as either grid cards or line rows, chosen once per adapter
 * by the type string passed to the constructor. Both holders bind their views through ButterKnife,
 * tint the tag badge and the price from the current Theme, and format the price with
 * DataStructureHelper. Line rows also resolve each teacher id through Pdu.dp into TeacherBean
 * avatars shown in a nested horizontal list. SpaceItemDecoration spaces the items of a two-column
 * grid.
 */
package com.melrotec.haiqing.app.units.course_list.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.App;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.model.TeacherBean;
import com.melrotec.haiqing.app.units.course_list.Course_list;
import com.melrotec.haiqing.app.units.home.blocks.Course;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CourseItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    /**
     * Decides the holder for every item: "img" gives grid cards, and any other value, including
     * null, gives line rows.
     */
    private String type;

    public CourseItemAdapter(Context context, String type) {
        super(context);

        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so a single adapter never mixes the two layouts.
        if (TextUtils.equals(type, "img")) {
            return new GridViewHolder(parent);
        } else {
            return new LineViewHolder(parent);
        }
    }

    class GridViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.parent)
        LinearLayout parent;

        public GridViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_grid);
            ButterKnife.bind(this, itemView);

            // Colours are applied once when the holder is created, so a later theme change shows
            // only on newly created holders.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // A null or empty tag hides the badge.
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            // For example, view_number 120 is shown as "120人学习".
            tvLearnNumber.setText(data.view_number + "人学习");
            tvName.setText(data.name);
            // A new Course_list instance is passed on each bind as the unit for price formatting.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data));
        }
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;

        /**
         * Holds the avatar adapter of the most recent bind; each setData replaces it.
         */
        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);

            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            tvLearnNumber.setText(data.view_number + "人学习");
            tvName.setText(data.name);
            // A fresh layout manager and avatar adapter are created on every bind, so avatars from
            // a recycled row's earlier item do not carry over.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));
            tvDesc.setText(data.summary);
            tvModus.setText(data.prompt);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data));
            if (data.teachers != null) {
                List<TeacherBean> teacherBeans = new ArrayList<>();
                for (int i = 0; i < data.teachers.size(); i++) {
                    // Teacher ids with no stored record are skipped, so the avatar row can show
                    // fewer teachers than the product lists.
                    JSONObject teacherJson = Pdu.dp.getJsonObject("p.teacher." + data.teachers.get(i));
                    if (teacherJson != null) {
                        teacherBeans.add(JSON.parseObject(teacherJson.toJSONString(), TeacherBean.class));
                    }
                }
                adapter.addAll(teacherBeans);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's height the same when a product has no
                // teachers.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Gives each item space on all sides, halves it on the inner edge between two columns, and
     * keeps bottom space only for the last item.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            // The top becomes space plus 8dp converted to pixels; requireNonNull throws if the app
            // context is not yet available.
            outRect.top = space + DisplayUtil.dip2px(Objects.requireNonNull(App.Companion.getContext()), 8);

            // Even positions count as the left column and odd positions as the right. With space
            // 20, item 0 gets left 20 and right 10, and item 1 gets left 10 and right 20, so the
            // middle gap of 20 matches the outer edges.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }

            // Only the last item keeps its bottom space; the others get 0 because the next row's
            // top already adds space plus 8dp. parent must have an adapter attached here.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

}
