/*
 * Connects a SingleViewHolder to the mark, content and parent views of its option row. The
 * constructor looks each one up by id and assigns it to the holder, and unbind sets them back to
 * null.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class EexerciseOptionsAdapter$SingleViewHolder_ViewBinding implements Unbinder {
  /**
   * Stays non-null until the first unbind, so a second call is caught by the null check below.
   */
  private EexerciseOptionsAdapter.SingleViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$SingleViewHolder_ViewBinding(
      EexerciseOptionsAdapter.SingleViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class, so the
    // row layout must provide all three.
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.relativeParent = Utils.findRequiredViewAsType(source, R.id.relative_parent, "field 'relativeParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.SingleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the views means repeated unbind calls throw rather
    // than run again.
    this.target = null;

    target.tvMark = null;
    target.tvContent = null;
    target.relativeParent = null;
  }
}
