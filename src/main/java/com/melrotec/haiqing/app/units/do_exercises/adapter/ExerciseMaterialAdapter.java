/*
 * Lists a question's materials, each shown in a themed TextView as rich text with tappable images.
 * Text color and size are set on every bind, the size following the user's font scale, and tapping
 * an image opens it alone in the photo browser.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.do_exercises.model.ExercisePageBuildHelper;
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;
import com.melrotec.haiqing.app.units.do_exercises.widget.CusImageFixCallback;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;
import com.melrotec.haiqing.app.widget.PhotoBrowse;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

/**
 * 材料组
 */
public class ExerciseMaterialAdapter extends RecyclerArrayAdapter<TQuestion.Material> {

    public ExerciseMaterialAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestion.Material> {
        @BindView(R.id.tv_material)
        TextView tvMaterial;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_material);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TQuestion.Material data) {
            // Set on each bind, so a change of theme or font scale shows when a row is next bound.
            tvMaterial.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            float fontScale = TPConfig.Menu.getFontScale(getContext());
            // Base size 15sp times the scale: a scale of 1.2 gives 18sp.
            tvMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            // The text first goes through buildUrl; images use fit_xy, and with resetSize and
            // autoFix off their sizing is left to the custom fix callback.
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getText()))
                    .scaleType(ImageHolder.ScaleType.fit_xy)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .autoFix(false)
                    .fix(CusImageFixCallback.Companion.create(getContext()))
                    .imageClick((urls, position) -> PhotoBrowse.showSingle(getContext(), urls.get(position)).show())
                    .into(tvMaterial);
        }
    }
}
