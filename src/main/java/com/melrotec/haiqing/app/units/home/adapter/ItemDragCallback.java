/*
 * Lets the user reorder SubjectEditAdapter rows by dragging them up or down, with swiping turned
 * off. Each move step passes the two adapter positions to the adapter's itemMove. Long-press
 * dragging is off, so a drag starts only when ItemTouchHelper.startDrag is called.
 * OnStartDragListener declares a callback that takes the holder to drag.
 */
package com.melrotec.haiqing.app.units.home.adapter;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper 拖动回调
 */

public class ItemDragCallback extends ItemTouchHelper.Callback {
    private SubjectEditAdapter mAdapter;
    private Context context;

    public ItemDragCallback(SubjectEditAdapter adapter, Context context) {
        this.mAdapter = adapter;
        this.context = context;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // The flags are the same for every row.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; //拖拽
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called for each target the dragged row passes over. Returning true reports the move as
        // done.
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        mAdapter.itemMove(fromPosition, toPosition);
        return true;
    }

    /**
     * Empty because the swipe flags are 0, so no swipe reaches here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returning false means a long press does not start a drag; dragging must be started in
        // code through ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The cast requires every dragged holder to be a SubjectEditAdapter.ViewHolder and
            // throws otherwise.
            SubjectEditAdapter.ViewHolder myViewHolder = (SubjectEditAdapter.ViewHolder) viewHolder;
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        SubjectEditAdapter.ViewHolder myViewHolder = (SubjectEditAdapter.ViewHolder) viewHolder;
    }

    //定义ItemTouchHelperCallback的回调接口
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }


}
