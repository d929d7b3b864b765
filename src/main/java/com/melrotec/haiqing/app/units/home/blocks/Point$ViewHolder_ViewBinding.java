/*
 * Wires the five widget fields of a Point.ViewHolder to views found by id in the inflated point
 * block layout, and clears them again on unbind. The constructor looks up every field, failing at
 * once if a view is missing or has the wrong type. unbind nulls the same fields and can run only
 * once per binding object.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class Point$ViewHolder_ViewBinding implements Unbinder {
  private Point.ViewHolder target;

  @UiThread
  public Point$ViewHolder_ViewBinding(Point.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.tvPointSubject = Utils.findRequiredViewAsType(source, R.id.tv_point_subject, "field 'tvPointSubject'", TextView.class);
    target.tvPointContinue = Utils.findRequiredViewAsType(source, R.id.tv_point_continue, "field 'tvPointContinue'", TextView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Point.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the holder is no longer reachable from this binding even
    // if a later step fails.
    this.target = null;

    target.recyclerView = null;
    target.tvPointSubject = null;
    target.tvPointContinue = null;
    target.viewEmpty = null;
    target.llContent = null;
  }
}
