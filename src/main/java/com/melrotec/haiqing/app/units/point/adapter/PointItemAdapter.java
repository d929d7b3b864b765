package com.melrotec.haiqing.app.units.point.adapter;

import android.content.Context;

import com.melrotec.haiqing.app.units.home.adapter.BlockPointItemAdapter;

/**
 * The point tree of the point pages: drawn and folded as the home block's tree.
 */
public class PointItemAdapter extends BlockPointItemAdapter {

    public PointItemAdapter(Context context) {
        super(context);
    }

    /**
     * Narrows the listener type for the point pages. Behaviour stays the base adapter's.
     */
    public interface OnOperationListener extends BlockPointItemAdapter.OnOperationListener {
    }

    /**
     * Accepts only the narrowed type and hands it to the base adapter.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        super.setOnOperationListener(onOperationListener);
    }
}
