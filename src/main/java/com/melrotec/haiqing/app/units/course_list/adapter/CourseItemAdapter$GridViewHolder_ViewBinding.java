/*
 * Binds the grid card's views for CourseItemAdapter.GridViewHolder: the constructor finds each
 * view by id inside the row's root view and stores it on the holder, and unbind() clears those
 * references again. It follows ButterKnife's Unbinder contract, so each binding can be cleared
 * only once.
 */
package com.melrotec.haiqing.app.units.course_list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class CourseItemAdapter$GridViewHolder_ViewBinding implements Unbinder {
    private CourseItemAdapter.GridViewHolder target;

    @UiThread
    public CourseItemAdapter$GridViewHolder_ViewBinding(CourseItemAdapter.GridViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the layout or the view has
        // another type; the quoted field name is used in that error message.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
        target.tvLearnNumber = Utils.findRequiredViewAsType(source, R.id.tv_learn_number, "field 'tvLearnNumber'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseItemAdapter.GridViewHolder target = this.target;
        // A second unbind throws instead of passing silently, because the first call already
        // nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is dropped before the fields are wiped, which marks the binding as cleared.
        this.target = null;

        target.ivCover = null;
        target.tvType = null;
        target.tvLearnNumber = null;
        target.tvName = null;
        target.tvPrice = null;
        target.parent = null;
    }
}
