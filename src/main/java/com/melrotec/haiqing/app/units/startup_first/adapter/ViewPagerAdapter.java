package com.melrotec.haiqing.app.units.startup_first.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pager adapter over a fixed list of pre-built views; each page object is the view itself, so the
 * list owns the views and must not change size while the pager is showing them.
 */
public class ViewPagerAdapter extends PagerAdapter
{
    private List<View> list;

    public ViewPagerAdapter(List<View> list)
    {
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    	((ViewPager) container).removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ((ViewPager) container).addView(list.get(position));
        return list.get(position);
    }

    public View getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes every page be destroyed and re-added on notifyDataSetChanged, so a
        // changed list is always redrawn.
        return POSITION_NONE;
    }
}
