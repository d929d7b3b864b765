/*
 * Binds the views of one notes row to the fields of an EexerciseNotesAdapter.ViewHolder and clears
 * them again. The constructor looks up each view by id within source; ButterKnife's
 * findRequiredViewAsType throws when a view is missing or has another type, and its message names
 * the field. unbind may run only once: it drops the target first, then nulls each view field, and
 * a second call throws IllegalStateException.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class EexerciseNotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EexerciseNotesAdapter.ViewHolder target;

  @UiThread
  public EexerciseNotesAdapter$ViewHolder_ViewBinding(EexerciseNotesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ImageView.class);
    target.ivPraiseIco = Utils.findRequiredViewAsType(source, R.id.iv_praise_ico, "field 'ivPraiseIco'", ImageView.class);
    target.tvPraiseNumber = Utils.findRequiredViewAsType(source, R.id.tv_praise_number, "field 'tvPraiseNumber'", TextView.class);
    target.linearPraise = Utils.findRequiredViewAsType(source, R.id.linear_praise, "field 'linearPraise'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // Bound as a plain View, so only its presence is checked, not its type.
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseNotesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the null check above.
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.btnAdd = null;
    target.ivPraiseIco = null;
    target.tvPraiseNumber = null;
    target.linearPraise = null;
    target.tvTime = null;
    target.tvContent = null;
    target.viewBorder = null;
  }
}
