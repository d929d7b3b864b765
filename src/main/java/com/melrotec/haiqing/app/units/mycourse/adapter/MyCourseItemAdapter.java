/*
 * Shows the user's courses as rows built from R.layout.item_course_my, one ProductBean per row.
 * Theme colours for the labels and the start button are set once, when a holder is created.
 * setData fills the name, summary and expiry, then rebuilds the teacher avatar strip from the
 * bean's teacher ids, looking each id up through Pdu.dp. Only the start button forwards a tap,
 * reporting the row's data position to the base adapter's item click listener.
 */
package com.melrotec.haiqing.app.units.mycourse.adapter;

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

public class MyCourseItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public MyCourseItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {

        /**
         * Replaced on every setData, so it always belongs to the row currently bound.
         */
        Course.TeacherAvatarAdapter adapter;
        @BindView(R.id.tv_learn_progress)
        TextView tvLearnProgress;
        @BindView(R.id.tv_modus)
        TextView tvModus;

        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.btn_start)
        SuperButton btn_start;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_my);
            ButterKnife.bind(this, itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.secondary));
            tvLearnProgress.setTextColor(Theme.instance().color(R.color.primary));
            // The pressed state uses the primary colour at 0.5f, a half-transparent shade of the
            // normal colour.
            btn_start.
                    setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,.5f))
                    .setUseShape();
        }

        @Override
        public void setData(ProductBean data) {
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            tvType.setVisibility(View.GONE);
            tvName.setText(data.name);
            // A new layout manager and a new adapter are created on every bind, so avatars from
            // the row this holder showed before are dropped rather than added to.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(data.summary);
            tvModus.setText(data.expiry);
            if (data.teachers != null) {
                List<TeacherBean> teacherBeans = new ArrayList<>();
                for (int i = 0; i < data.teachers.size(); i++) {
                    // Missing teacher ids are skipped. With teachers [a, b] and only a found, the
                    // strip shows one avatar and stays visible.
                    JSONObject teacherJson = Pdu.dp.getJsonObject("p.teacher." + data.teachers.get(i));
                    if (teacherJson != null) {
                        teacherBeans.add(JSON.parseObject(teacherJson.toJSONString(), TeacherBean.class));
                    }
                }
                adapter.addAll(teacherBeans);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the strip's space, so rows with and without teacher ids keep the
                // same height.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
            // The listener and the position are read when the tap happens. A listener set after
            // binding still receives it, and shifted rows report their current index.
            btn_start.setOnClickListener((v)->{
                if(mItemClickListener!=null){
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }

    }
}
