/*
 * Shows the wrong-question list as one tab per subject in a ViewPager. initData creates the view
 * model and the pager adapter, and initView styles the title, tabs and indicator and registers a
 * page listener. Each resume calls constructUnitData, and onConstructUnitData reloads the view
 * model. On the first pass, when the adapter is still empty, it builds the tabs and restores the
 * saved page; after that it only refreshes the existing fragments.
 */
package com.melrotec.haiqing.app.units.wrongs.page

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.event.SubjectSortEvent
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.wrongs.Wrongs
import com.melrotec.haiqing.app.units.wrongs.viewmodel.WrongsListViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class WrongsListActivity : BaseActivity() {

    lateinit var viewModel: WrongsListViewModel

    lateinit var adapter: FragmentTitlePagerAdapter


    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun unitInstance(): BaseUnit {
        return Wrongs()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = WrongsListViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // The first matching state wins. Selected tabs get common333 and all others get common666;
        // the empty array matches any state, so it must stay last.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        val colorStateList = ColorStateList(states, colors)
        tabLayout.setTabTextColors(colorStateList)

        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        // The indicator is 4 by 20 units, converted with toPx, and is bound to the same TabLayout
        // the pager is later attached to.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout) //绑定TabLayout
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The saved position is what setCurrentItem restores on the first build. The event is
            // posted sticky, so a subscriber that registers after the swipe still receives the
            // latest one.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun reload(options: String?) {
    }

    override fun doBusiness() {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        viewModel.load()

        titleBar.centerTextView.text = viewModel.title

        btn_order.visibility = View.GONE

        // An empty adapter marks the first load. Later resumes go to the else branch, so the
        // subject tabs are not added a second time.
        if (adapter.count <= 0) {
            viewModel.subjectList.forEach { item ->
                adapter.add(WrongsItemFragment.newInstance(item.key), item.name)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // The limit equals the page count, so with 5 subjects all 5 fragments stay alive and
            // the refresh loop below reaches every one of them.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)

            // This is bound after setupWithViewPager has created the tabs. The selected tab is
            // bold at size 17 and the others are regular at size 15.
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(tabLayout)
            text.setSelectTextBold(true)
                .setNormalTextBold(false)
                .setNormalTextSize(15f)
                .setSelectTextSize(17f)
                .bind()

            // An empty subject list leaves the pager with no pages, so this guard skips restoring
            // a position. When there are pages, the jump happens without animation.
            if (adapter.count > 0) {
                viewPager.setCurrentItem(viewModel.position, false)
            }

        } else {
            // Only WrongsItemFragment instances are refreshed; other fragment types are skipped.
            for (fragment in adapter.fragments) {
                if (fragment is WrongsItemFragment) {
                    fragment.refresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the Umeng share API so that its flows started from this screen
        // receive their callbacks.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

}
