/*
 * Binds the material holder's TextView from R.id.tv_material and, on unbind, nulls that field and
 * the holder reference.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class ExerciseMaterialAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExerciseMaterialAdapter.ViewHolder target;

  @UiThread
  public ExerciseMaterialAdapter$ViewHolder_ViewBinding(ExerciseMaterialAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvMaterial = Utils.findRequiredViewAsType(source, R.id.tv_material, "field 'tvMaterial'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseMaterialAdapter.ViewHolder target = this.target;
    // The check comes before clearing target, so a second unbind throws instead of nulling the
    // field of a holder already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMaterial = null;
  }
}
