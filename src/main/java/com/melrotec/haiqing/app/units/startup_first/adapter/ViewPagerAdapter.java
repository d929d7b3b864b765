/*
 * Supplies a ViewPager with a fixed list of pre-built page views: instantiateItem adds the page's
 * view to the container and returns that same view as the page key, and destroyItem removes it
 * again. Because the key is the view itself, isViewFromObject only needs an identity comparison.
 */
package com.melrotec.haiqing.app.units.startup_first.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
    private List<View> views;

    public ViewPagerAdapter(List<View> views)
    {
        this.views = views;
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    	container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(views.get(position));
        return views.get(position);
    }

    public View getItem(int position)
    {
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Reporting every page as no longer present makes the pager destroy and re-create all
        // pages on notifyDataSetChanged, so list changes are shown.
        return POSITION_NONE;
    }
}
