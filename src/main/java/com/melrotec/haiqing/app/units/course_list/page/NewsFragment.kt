/*
 * Builds the news tab: initData creates the pager adapter, initView sizes the status bar and
 * colors the title and tabs, and each unit data load reloads the view model and sets the title.
 * The category pages are added once, then bound to the view pager and the tab layout.
 */
package com.melrotec.haiqing.app.units.course_list.page

import android.view.View
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseMainFragment
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.news.News
import com.melrotec.haiqing.app.units.news.page.NewsItemFragment
import com.melrotec.haiqing.app.units.news.viewmodel.NewsViewModel
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.fragment_news.*

/**
 * The news tab of the main page: the title and one NewsItemFragment page per news category.
 */
class NewsFragment : BaseMainFragment() {

    val viewModel = NewsViewModel()
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = News()

    override fun getLayout(): Int = R.layout.fragment_news

    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.primary))
    }

    override fun initListener() {
    }

    override fun loadingTarget(): View? = null

    /**
     * The pages are built on the first load only; later loads keep them and their lists.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        // The guard uses the adapter's page count, so if an earlier load had no categories, a
        // later load can still build the pages; the title is updated either way.
        if (adapter.count > 0) return
        viewModel.categories?.forEach { adapter.add(NewsItemFragment.newInstance(it), it.name) }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Keeps every category page alive, so the lists are not rebuilt on swipe.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
    }
}
