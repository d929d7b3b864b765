/*
 * Shows question-set products as rows in a RecyclerView list. RecyclerArrayAdapter calls
 * OnCreateViewHolder to build one LineViewHolder per row, and setData fills it from one
 * ProductBean: tag, name, summary, prompt, price, learner count, and a horizontal strip of teacher
 * avatars looked up by id in the Pdu data store. SpaceItemDecoration is a separate spacing helper
 * for a two-column grid and works from each item's layout position.
 */
package com.melrotec.haiqing.app.units.question_set_list.adapter;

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

    /**
     * Gives each item the full space on its outer sides and half of it on the inner side. With
     * space 20, item 0 gets left 20 and right 10, and item 1 gets left 10 and right 20, so the
     * middle gap adds up to 20.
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
            // Two columns: halve the inner gap between neighbouring items
            if(parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            }else {
                outRect.left = space / 2;
            }

            // Only the last item keeps a bottom gap. Every other item gets bottom 0, so rows are
            // separated by the top gap alone: with space 20 there are 20 between rows and 20 under
            // the final item.
            if(parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            }else {
                outRect.bottom = 0;
            }
        }
    }
    
    class LineViewHolder extends BaseViewHolder<ProductBean>{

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

        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this,itemView);

            // Theme colours are the same for every row, so they are applied once when the holder
            // is created rather than on each bind.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean item) {
            // An empty or null tag hides the badge with GONE, so the badge takes no room in the
            // row.
            tvType.setVisibility(TextUtils.isEmpty(item.tag)?View.GONE:View.VISIBLE);
            tvType.setText(item.tag);
            tvLearnNumber.setText(item.view_number+"人学习");
            tvName.setText(item.name);

            // A new layout manager and a new avatar adapter are set on each bind. A recycled
            // holder therefore starts with an empty avatar list instead of adding to the previous
            // product's teachers.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));

            tvDesc.setText(item.summary);
            tvModus.setText(item.prompt);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(),item));

            if(item.teachers!=null) {
                List<TeacherBean> teachers = new ArrayList<>();
                for (int i=0;i<item.teachers.size();i++) {
                    // Each teacher id is resolved through the key "p.teacher.<id>". Ids with no
                    // stored object are skipped, so the strip can show fewer avatars than there
                    // are ids, or none at all.
                    JSONObject jsonObject = Pdu.dp.getJsonObject("p.teacher."+item.teachers.get(i));
                    if(jsonObject!=null) {
                        TeacherBean teacher = JSON.parseObject(jsonObject.toJSONString(),TeacherBean.class);
                        teachers.add(teacher);
                    }
                }
                adapter.addAll(teachers);
                recyclerTeacher.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE, unlike GONE, keeps the strip's space, so a row without a teacher list
                // keeps the same layout as the other rows.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }
}
