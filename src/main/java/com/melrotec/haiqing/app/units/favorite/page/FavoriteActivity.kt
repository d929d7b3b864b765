/*
 * Builds the favourites page from FavoriteViewModel. Each construct loads the model, sets the
 * title, and refills the pager adapter with one FavoriteItemFragment per tab key, titled with the
 * tab text. It then links the tab layout to the pager.
 */
package com.melrotec.haiqing.app.units.favorite.page

import android.os.Bundle
import android.view.View
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.favorite.Favorite
import com.melrotec.haiqing.app.units.favorite.viewmodel.FavoriteViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_favorite.*

/**
 * 我的收藏: one FavoriteItemFragment per tab of u.favorite (courses, exams, questions).
 */
class FavoriteActivity : BaseActivity() {

    private val viewModel = FavoriteViewModel()
    // Lazy, so supportFragmentManager is read only when the adapter is first used in
    // onConstructUnitData.
    private val adapter by lazy { FragmentTitlePagerAdapter(context, supportFragmentManager) }

    override fun unitInstance(): BaseUnit = Favorite()

    override fun bindLayout(): Int = R.layout.activity_favorite

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Cleared first, so a second construct does not add the tabs twice.
        adapter.clear()
        // When tabs is null, no pages are added.
        viewModel.tabs?.forEach { adapter.add(FavoriteItemFragment.newInstance(it.key), it.text) }
        viewPager.adapter = adapter
        // Keeps every tab's fragment alive, so switching tabs does not rebuild them and reload
        // their lists. With three tabs the limit is 3; ViewPager raises a limit below 1 to 1.
        viewPager.offscreenPageLimit = adapter.count
        // Called after the adapter is set, so the tabs take their titles from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun reload(options: String?) {}
}
