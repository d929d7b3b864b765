/*
 * Serves pages by position from the list last given to setFragments. getItem and getCount read
 * that list directly, and getFragments returns the same list object.
 */
package com.melrotec.haiqing.app.widget.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page's pager over its tab fragments. Pages get setUserVisibleHint when they are shown.
 */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<BaseUnitFragment> fragments = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void setFragments(List<BaseUnitFragment> fragments) {
        this.fragments = fragments;
        // Without this call the pager would keep its old page count after the list is swapped.
        notifyDataSetChanged();
    }

    public List<BaseUnitFragment> getFragments() {
        return fragments;
    }

    @NonNull
    @Override
    public BaseUnitFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
