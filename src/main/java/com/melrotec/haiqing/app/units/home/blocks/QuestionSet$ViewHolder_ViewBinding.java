/*
 * Wires the title, more-button and list fields of the question-set block holder to views found by
 * id, and nulls them on unbind. Lookups fail at once on a missing or wrongly typed view, and a
 * repeated unbind throws.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class QuestionSet$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSet.ViewHolder target;

  @UiThread
  public QuestionSet$ViewHolder_ViewBinding(QuestionSet.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSet.ViewHolder target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnMore = null;
    target.recyclerView = null;
  }
}
