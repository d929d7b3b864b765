/*
 * Binds the single title view of OrderFilterItemAdapter.ViewHolder from its row view and clears it
 * again in unbind(), following ButterKnife's Unbinder contract.
 */
package com.melrotec.haiqing.app.units.course_list.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class OrderFilterItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderFilterItemAdapter.ViewHolder target;

    @UiThread
    public OrderFilterItemAdapter$ViewHolder_ViewBinding(OrderFilterItemAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFilterItemAdapter.ViewHolder target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the field releases the row's TextView from the holder.
        target.tvTitle = null;
    }
}
