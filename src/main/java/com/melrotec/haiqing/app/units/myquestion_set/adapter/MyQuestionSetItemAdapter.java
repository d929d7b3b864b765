/*
 * Shows purchased products as cards in a RecyclerArrayAdapter list, with one LineViewHolder per
 * row inflated from item_course_my. Each holder takes its colours from Theme once, when it is
 * created. setData then fills the text, the teacher avatar strip and the start-button click for
 * whichever product the row is bound to. Teacher details are read from Pdu.dp by id. Clicks on the
 * start button go to the adapter's item click listener along with the row's data position.
 */
package com.melrotec.haiqing.app.units.myquestion_set.adapter;

import android.content.Context;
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
import com.melrotec.haiqing.app.units.home.blocks.Course;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    public MyQuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int type) {
        return new LineViewHolder(parent);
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
        @BindView(R.id.tv_learn_progress)
        TextView tvLearnProgress;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.btn_start)
        SuperButton btnStart;

        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_my);
            // Binding must come before the styling below, because it fills the fields being
            // styled.
            ButterKnife.bind(this, itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary))
                    .setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.secondary));
            tvLearnProgress.setTextColor(Theme.instance().color(R.color.primary));

            // The pressed state uses the primary colour at half opacity, via
            // ThemeShapeUtils.getTranColor with 0.5.
            btnStart.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, .5f))
                    .setUseShape();
        }

        @Override
        public void setData(ProductBean product) {
            //标签栏
            tvType.setVisibility(TextUtils.isEmpty(product.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(product.tag);
            //先关闭期号
            tvType.setVisibility(View.GONE);

            tvName.setText(product.name);
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // A new avatar adapter is made on each bind, so a recycled row never keeps the
            // previous product's teachers.
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));

            //课程描述
            tvDesc.setText(product.summary);

            // expiry holds the validity text that MyQuestionSetViewModel copies from the user's
            // virtual goods.
            tvModus.setText(product.expiry);

            //解析老师
            if (null != product.teachers) {
                List<TeacherBean> teachers = new ArrayList<>();
                for (int i = 0; i < product.teachers.size(); i++) {
                    // Each teacher id becomes a key such as p.teacher.<id>; ids with no cached
                    // entry are skipped, so the strip can hold fewer avatars than there are ids.
                    JSONObject json = Pdu.dp.getJsonObject("p.teacher." + product.teachers.get(i));
                    if (null != json)
                        teachers.add(JSON.parseObject(json.toJSONString(), TeacherBean.class));
                }
                adapter.addAll(teachers);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the strip's space in the layout when a product
                // has no teacher list.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }

            btnStart.setOnClickListener(v -> {
                // The position is read when the click happens, not when the row is bound; without
                // a listener the click does nothing.
                if (null != mItemClickListener)
                    mItemClickListener.onItemClick(getDataPosition());
            });

        }
    }
}
