/*
 * Shows a list of subject groups and reports which child the user picks. Each group is shown as a
 * title, a row of labels and a two-column grid of child buttons. The outer adapter binds one
 * SubjectGroupBean per row and feeds its child list both to the labels and to a nested
 * SubjectGroupChildAdapter. Taps on either go to OnSubjectGroupClickListener with the group and
 * the chosen child. Each child button reads the current subject group code from Pdu.dp to decide
 * its highlight, and the grid path skips the callback for that current child.
 */
package com.melrotec.haiqing.app.units.subjectgroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.allen.library.SuperButton;
import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.SubjectGroupBean;
import com.melrotec.haiqing.app.utils.theme.Theme;

public class SubjectGroupAdapter extends RecyclerArrayAdapter<SubjectGroupBean> {
    public SubjectGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Set by the host and may be null; both click paths below check it before calling.
     */
    private OnSubjectGroupClickListener onSubjectGroupClickListener;

    public void setOnSubjectGroupClickListener(OnSubjectGroupClickListener onSubjectGroupClickListener) {
        this.onSubjectGroupClickListener = onSubjectGroupClickListener;
    }

    public interface OnSubjectGroupClickListener {
        void onSubjectGroupClick(SubjectGroupBean subjectGroupBean, SubjectGroupBean.ChildBean childBean);
    }

    class ViewHolder extends BaseViewHolder<SubjectGroupBean> {
        @BindView(R.id.tv_profession)
        TextView tvProfession;
        @BindView(R.id.labels_sg)
        LabelsView labels_sg;
        @BindView(R.id.subject_group_recycle_view)
        RecyclerView recyclerView;

        /**
         * One child adapter per holder, reused each time the holder is rebound to another group.
         */
        private SubjectGroupChildAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_group);
            ButterKnife.bind(this, itemView);

            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new SubjectGroupChildAdapter(getContext());
        }

        @Override
        public void setData(SubjectGroupBean data) {
            tvProfession.setText(data.name);

            recyclerView.setAdapter(adapter);

            // Clearing before addAll keeps a recycled holder from showing the previous group's
            // children.
            adapter.clear();
            adapter.addAll(data.child);

            // The listener is replaced on each bind so it captures this row's data. A tap on the
            // child whose key equals the stored code is ignored: if p.user.profile.subjectgroup is
            // "A" and the tapped child's key is "A", no callback fires.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String currentCode = Pdu.dp.get("p.user.profile.subjectgroup");
                    if (onSubjectGroupClickListener != null && !data.child.get(position).key.equals(currentCode))
                        onSubjectGroupClickListener.onSubjectGroupClick(data, data.child.get(position));
                }
            });

            // The labels are built from the same data.child list, so the position passed to the
            // click listener below indexes that list directly.
            labels_sg.setLabels(data.child, new LabelsView.LabelTextProvider<SubjectGroupBean.ChildBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, SubjectGroupBean.ChildBean child) {
                    return child.name;
                }
            });
            // Unlike the grid path, this one calls back even when the label is the current subject
            // group.
            labels_sg.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object labelData, int position) {
                    if (onSubjectGroupClickListener != null)
                        onSubjectGroupClickListener.onSubjectGroupClick(data, data.child.get(position));
                }
            });
        }
    }

    /**
     * Renders one group's children as buttons. It has no listener of its own and relies on
     * RecyclerArrayAdapter's item click listener, which the parent holder sets.
     */
    public static class SubjectGroupChildAdapter extends RecyclerArrayAdapter<SubjectGroupBean.ChildBean> {
        public SubjectGroupChildAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<SubjectGroupBean.ChildBean> {
            @BindView(R.id.btn_subject_group)
            SuperButton btnSubjectGroup;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_subject_group_child);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(SubjectGroupBean.ChildBean data) {
                btnSubjectGroup.setText(data.name);

                // The child whose key matches the stored code gets the primary stroke and a
                // primary fill built with the extra "10" argument; every other child gets a
                // common999 stroke and a white fill. Both branches set the stroke, the fill and
                // setUseShape, so a recycled button never keeps the previous item's style.
                String code = Pdu.dp.get("p.user.profile.subjectgroup");
                if (code.equals(data.key)) {
                    btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setShapeSolidColor(Theme.instance().color(R.color.primary, "10"))
                            .setUseShape();
                }else {
                    btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.common999))
                            .setShapeSolidColor(Theme.instance().color(R.color.white))
                            .setUseShape();
                }

                // The button consumes the tap itself, so it forwards it by hand to the adapter's
                // item listener with getDataPosition. That is how a tap reaches the listener the
                // parent holder set in setData.
                btnSubjectGroup.setOnClickListener((View v) -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(getDataPosition());
                    }
                });
            }
        }
    }

}
