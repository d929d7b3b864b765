package com.melrotec.haiqing.app.units.course_list.page

import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseMainFragment
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.stores.Stores
import com.melrotec.haiqing.app.units.stores.page.StoresItemFragment
import com.melrotec.haiqing.app.units.stores.viewmodel.StoresViewModel
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.fragment_stores.*

/**
 * The store tab of the main page: the title, the search and cart buttons the page data lists, and one
 * StoresItemFragment page per category. The view model is loaded before the pages, which read its instance.
 */
class StoresFragment : BaseMainFragment() {

    val viewModel = StoresViewModel()
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Stores()

    override fun getLayout(): Int = R.layout.fragment_stores

    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        btn_search.setTextColor(Theme.instance().color(R.color.primary))
        btn_cart.setTextColor(Theme.instance().color(R.color.primary))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.primary))
    }

    override fun initListener() {
        // The command is read at tap time, so it follows the latest page data.
        btn_search.setOnClickListener { Pdu.cmd.run(context, Pdu.dp.get("u.stores.topbar.right.search.cmd")) }
        btn_cart.setOnClickListener { Pdu.cmd.run(context, Pdu.dp.get("u.stores.topbar.right.cart.cmd")) }
    }

    override fun loadingTarget(): View? = null

    /**
     * The pages are built on the first load only; each page refreshes its own list.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        // Button visibility follows every load, even when the pages are kept.
        btn_search.visibility = if (viewModel.search) View.VISIBLE else View.GONE
        btn_cart.visibility = if (viewModel.cart) View.VISIBLE else View.GONE
        // Pages already built: a changed category list is not applied until the fragment is made
        // anew.
        if (adapter.count > 0) return
        viewModel.categories?.forEach { adapter.add(StoresItemFragment.newInstance(it), it.name) }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Every category page stays alive, so its list survives tab switches.
        viewPager.offscreenPageLimit = adapter.count
        // Called after the adapter is set so the tabs take the adapter's titles.
        tabLayout.setupWithViewPager(viewPager)
    }
}
