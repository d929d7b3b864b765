/*
 * Placeholder block for block types with no handler: it inflates a layout and always hides it.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.utils.ViewHolderHelper;

/**
 * 未知类型区块，默认隐藏
 */
public class Unknow {
    private Context context;

    public Unknow(Context context) {
        this.context = context;
    }

    public ViewHolder getViewHolder(@NonNull ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_un_know, parent, false));
    }

    /**
     * Accepts any holder, hides its item view through ViewHolderHelper, and always returns false
     * so callers treat the block as empty.
     */
    public boolean bindUI(RecyclerView.ViewHolder holder) {
        ViewHolderHelper.setRvVisibility(false, holder.itemView);
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            // No fields are declared, so this bind attaches nothing to the holder.
            ButterKnife.bind(this, itemView);
        }
    }
}
