/*
 * Binds the numbered cell of an answer-sheet question holder to its TextView by looking up
 * R.id.tv_text in the source view, and on unbind drops both the holder reference and that field.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class EexerciseSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EexerciseSheetAdapter.SheetQustionAdapter.ViewHolder target;

  @UiThread
  public EexerciseSheetAdapter$SheetQustionAdapter$ViewHolder_ViewBinding(
      EexerciseSheetAdapter.SheetQustionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseSheetAdapter.SheetQustionAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
