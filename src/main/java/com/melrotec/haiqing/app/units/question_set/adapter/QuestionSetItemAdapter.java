/*
 * Shows ProductBean entries as rows in an easyrecyclerview list, one LineViewHolder per item built
 * from the item_course_line layout. Each holder binds its views with ButterKnife and tints them
 * from the theme once. On every bind it fills the tag, name, summary, prompt, price and learner
 * count, and builds a horizontal list of teacher avatars looked up in Pdu.dp. SpaceItemDecoration
 * supplies gaps for a two-column grid.
 */
package com.melrotec.haiqing.app.units.question_set.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.model.TeacherBean;
import com.melrotec.haiqing.app.units.course_list.Course_list;
import com.melrotec.haiqing.app.units.home.blocks.Course;
import com.melrotec.haiqing.app.utils.DataStructureHelper;
import com.melrotec.haiqing.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public QuestionSetItemAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every edge starts at space, then the shared side is halved. With space 20, position
            // 0 gets left 20 and right 10, and position 1 gets left 10 and right 20, so the middle
            // gap totals 20.
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;


            // Two columns: halve the inner gap between them
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = this.space / 2;
            } else {
                outRect.left = this.space / 2;
            }

            // Only the last item keeps a bottom gap; all others get 0, so the space between rows
            // comes from each item's top offset alone.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = this.space;
            } else {
                outRect.bottom = 0;//上下的间距
            }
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
         * The adapter is replaced on every setData, so avatars from a product bound earlier are
         * not carried into a recycled row.
         */
        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);

            // Theme colours are applied once per holder, not on each bind.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(final ProductBean dataObject) {
            // A null or empty tag hides the tag button.
            tvType.setVisibility(TextUtils.isEmpty(dataObject.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(dataObject.tag);
            tvLearnNumber.setText(dataObject.view_number + "人学习");

            tvName.setText(dataObject.name);
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));

            tvDesc.setText(dataObject.summary);

            tvModus.setText(dataObject.prompt);

            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), dataObject));

            if(dataObject.teachers != null) {
                List<TeacherBean> teacherBeans = new ArrayList<>();

                for (int i = 0; i < dataObject.teachers.size(); i++) {
                    // Teacher ids with no entry under "p.teacher." are skipped, so the avatar list
                    // can be shorter than teachers, or empty while still shown.
                    JSONObject body = Pdu.dp.getJsonObject("p.teacher." + dataObject.teachers.get(i));
                    if (body != null) {
                        teacherBeans.add(JSON.parseObject(body.toJSONString(), TeacherBean.class));
                    }
                }

                adapter.addAll(teacherBeans);

                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's space when a product has no teacher
                // list.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }


    }
}
