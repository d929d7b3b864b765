/*
 * Backs a GridView of picked picture URLs, capped at max. getCount adds one extra cell while there
 * is room, and getView draws that cell as the add button. Real cells show the picture and a remove
 * button. Clicks are only reported to the OnHandleListener with the position; the owner then calls
 * addAllToString or remove to change the data. Cells are made square from the grid's width and
 * column count.
 */
package com.melrotec.haiqing.app.units.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.utils.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picture URLs with a remove button on each, and a last "+" cell while fewer than max are held.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final GridView gridView;
    private final int max;
    private final List<String> data = new ArrayList<>();
    private OnHandleListener onHandleListener;

    public ImageGridAdapter(Context context, GridView gridView, int max) {
        this.context = context;
        this.gridView = gridView;
        this.max = max;
    }

    /** How many more pictures may be added. */
    public int getSurplus() {
        // With max 9 and 4 pictures held, this returns 5.
        return max - data.size();
    }

    public List<String> getAllData() {
        // Returns a copy, so changing the returned list does not touch the adapter's data.
        return new ArrayList<>(data);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /** Adds the URLs, as many as there is room for. */
    public void addAllToString(List<String> urls) {
        // URLs beyond the cap are dropped in order: with max 3, 2 held and 3 given, only the first
        // is added.
        if (urls != null) for (String url : urls) if (data.size() < max) data.add(url);
        notifyDataSetChanged();
    }

    public void setOnHandleListener(OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    @Override
    public int getCount() {
        // With max 3, 2 pictures give 3 cells, the last being the add cell; 3 pictures give 3
        // cells and no add cell.
        return data.size() + (data.size() < max ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        int columns = gridView.getNumColumns();
        // Before layout the grid width is 0 and the inflated height is kept. Afterwards a width of
        // 360 with 4 columns gives a height of 90.
        if (gridView.getWidth() > 0 && columns > 0) view.getLayoutParams().height = gridView.getWidth() / columns;
        ImageView image = view.findViewById(R.id.itemImage_image);
        View remove = view.findViewById(R.id.itemImage_remove);
        // A position at or past data.size() is the add cell.
        boolean add = position >= data.size();
        remove.setVisibility(add ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.itemImage_add).setVisibility(add ? View.VISIBLE : View.GONE);
        if (add) {
            image.setImageResource(R.drawable.ic_image_add);
            image.setOnClickListener(v -> {
                // The listener is read at click time, so it can be set after the cells are drawn.
                if (onHandleListener != null) onHandleListener.onAdd();
            });
        } else {
            ImageLoad.load(context, image, data.get(position));
            image.setOnClickListener(v -> {
                if (onHandleListener != null) onHandleListener.onClick(position);
            });
            remove.setOnClickListener(v -> {
                // The position is the one bound when the cell was drawn; remove calls
                // notifyDataSetChanged, which redraws the cells with new positions.
                if (onHandleListener != null) onHandleListener.onRemove(position);
            });
        }
        return view;
    }

    public interface OnHandleListener {
        void onClick(int position);

        void onRemove(int position);

        void onAdd();
    }
}
