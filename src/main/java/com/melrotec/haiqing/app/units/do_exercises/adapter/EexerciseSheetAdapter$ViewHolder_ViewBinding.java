/*
 * Fills an answer-sheet group holder's title TextView and grid RecyclerView from its item view,
 * and on unbind nulls both fields and the holder reference; unbind may run only once.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class EexerciseSheetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EexerciseSheetAdapter.ViewHolder target;

  @UiThread
  public EexerciseSheetAdapter$ViewHolder_ViewBinding(EexerciseSheetAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // findRequiredViewAsType throws if the id is missing or the view has another class, so a
    // layout lacking these ids fails during binding rather than later.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseSheetAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
  }
}
