/*
 * Binds the line row's views for CourseItemAdapter.LineViewHolder: the constructor finds each view
 * by id inside the row's root view and assigns it to the holder's field, and unbind() nulls them
 * again. It follows ButterKnife's Unbinder contract, which allows one unbind per binding.
 */
package com.melrotec.haiqing.app.units.course_list.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class CourseItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
    private CourseItemAdapter.LineViewHolder target;

    @UiThread
    public CourseItemAdapter$LineViewHolder_ViewBinding(CourseItemAdapter.LineViewHolder target, View source) {
        this.target = target;

        // Every id must exist in the row layout with a matching view type; recyclerTeacher is the
        // nested list that the holder later fills with teacher avatars.
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
        target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseItemAdapter.LineViewHolder target = this.target;
        // Unbinding twice throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the holder from keeping the row's views after unbinding.
        target.tvType = null;
        target.tvName = null;
        target.tvDesc = null;
        target.recyclerTeacher = null;
        target.tvPrice = null;
        target.tvModus = null;
        target.tvLearnNumber = null;
    }
}
