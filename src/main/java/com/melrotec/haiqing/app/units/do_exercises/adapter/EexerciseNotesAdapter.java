/*
 * Shows exercise notes through RecyclerArrayAdapter, one item_exercise_note row per TNotes. Each
 * ViewHolder binds its views with ButterKnife, colours them from the exercise theme and fills them
 * from its note. When getSelf is true, the row shows the add button and hides the praise area;
 * otherwise it shows the praise area and hides the add button. A praise tap changes the note's
 * flag and count in place, redraws the list, then passes the note to the optional
 * OnOperateListener.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.content.Context;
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
import com.melrotec.haiqing.app.units.do_exercises.model.TNotes;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeModel;

public class EexerciseNotesAdapter extends RecyclerArrayAdapter<TNotes> {

    public EexerciseNotesAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * May stay null; both click handlers check it before calling.
     */
    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * onPraise receives the note after its praised flag and count have already been toggled.
     */
    public interface OnOperateListener{
        void onPraise(TNotes notes);
        void onAddNote(TNotes notes);
    }

    class ViewHolder extends BaseViewHolder<TNotes>{

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.btn_add)
        ImageView btnAdd;
        @BindView(R.id.iv_praise_ico)
        ImageView ivPraiseIco;
        @BindView(R.id.tv_praise_number)
        TextView tvPraiseNumber;
        @BindView(R.id.linear_praise)
        LinearLayout linearPraise;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.view_border)
        View viewBorder;


        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_note);
            // Fills the @BindView fields, which setData relies on.
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void setData(final TNotes data) {
            // Colours are reapplied on every bind from the current exercise theme.
            tvUserName.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            ThemeModel.Companion.tintImage(btnAdd, ThemeModel.Companion.instance().getExerciseColors().getPrimary());
            tvPraiseNumber.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvTime.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());

            viewBorder.setBackgroundColor( ThemeModel.Companion.instance().getExerciseColors().getDivider());
            ImageLoad.loadCircle(getContext(), ivAvatar, data.getPortrait());
            tvUserName.setText(data.getNickname());
            // Joining with "" turns the count into text; setText with an int would treat it as a
            // resource id.
            tvPraiseNumber.setText(""+data.getPraise());
            tvTime.setText(data.getAddtime());
            tvContent.setText(data.getContent());

            if (data.getSelf() == true) {
                btnAdd.setVisibility(View.VISIBLE);
                linearPraise.setVisibility(View.GONE);
            }else {
                btnAdd.setVisibility(View.GONE);
                linearPraise.setVisibility(View.VISIBLE);
            }

            // The icon follows the praised state, so it updates once the list is redrawn.
            ivPraiseIco.setImageBitmap(data.praised() ? Theme.instance().icon(R.drawable.ic_notes_praise_focus)
                    : Theme.instance().icon(R.drawable.ic_notes_praise_normal));

            // Toggles the note in place: a note with a count of 3 that is not praised becomes
            // praised with 4, and a second tap returns it to 3. notifyDataSetChanged then rebinds
            // the rows so the icon and number update.
            linearPraise.setOnClickListener(view -> {
                if (data.praised()){
                    data.set_praised(0);
                    data.setPraise(data.getPraise()-1);
                }else {
                    data.set_praised(1);
                    data.setPraise(data.getPraise()+1);
                }
                notifyDataSetChanged();
                if(onOperateListener != null)
                    onOperateListener.onPraise(data);
            });

            // Does nothing besides passing the note on, and only when a listener is set.
            btnAdd.setOnClickListener(view -> {
                if(onOperateListener != null)
                    onOperateListener.onAddNote(data);
            });
        }
    }
}
