package com.melrotec.haiqing.app.widget.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over fragments with titles (for a TabLayout). The pages can be cleared and built again: each added page
 * gets a new id, and a page that is no longer listed is removed from the fragment manager once the pager lets go.
 */
public class FragmentTitlePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final FragmentManager fm;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    private long nextId;

    public FragmentTitlePagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fm = fm;
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        // Ids only grow and survive clear(), so a rebuilt page never reuses the id, and so the
        // fragment tag, of an old page.
        ids.add(nextId++);
        notifyDataSetChanged();
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        ids.clear();
        notifyDataSetChanged();
    }

    /** Drops every page; the pager removes their fragments. */
    public void clearFragment(ViewPager viewPager) {
        clear();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The fragment's tag in the manager is built from this id, not the position. A new
        // fragment at an old position still gets a new tag.
        return ids.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages gone from the list report POSITION_NONE, so the pager destroys them on the next
        // notifyDataSetChanged.
        int position = fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // super only detaches the fragment, and a fragment still listed is kept that way for
        // reuse.
        super.destroyItem(container, position, object);
        // Unlisted fragments are removed outright so a cleared page does not stay in the manager.
        // This is skipped once the manager is destroyed.
        if (!fragments.contains(object) && !fm.isDestroyed()) {
            // commitAllowingStateLoss lets this run after state is saved, where commit would
            // throw.
            fm.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        }
    }
}
