/*
 * Shows one swipeable page per subject from ProgressViewModel, under a themed title bar and tab
 * strip. The viewModel and adapter fields are lateinit, so initData must run before initView or
 * onConstructUnitData use them. Every onResume calls constructUnitData. onConstructUnitData
 * reloads the view model and builds the pages only while the adapter is empty; after that it only
 * asks the existing ProgressItemFragment pages to refresh. Selecting a page saves its index in the
 * view model and posts a sticky SubjectSortEvent.
 */
package com.melrotec.haiqing.app.units.progress.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.event.SubjectSortEvent
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.progress.viewmodel.ProgressViewModel
import com.melrotec.haiqing.app.units.question_set_list.Question_set_list
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class ProgressListActivity : BaseActivity() {
    /**
     * Created in initData. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ProgressViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun initData(bundle: Bundle?) {
        viewModel = ProgressViewModel()
        // The adapter starts empty. onConstructUnitData reads its count to tell the first build
        // from a later refresh.
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }





    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList uses the first state set that matches. The empty set matches every state,
        // so it must come after state_selected, or every tab would get a single colour.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )
        tabLayout.tabTextColors = ColorStateList(states, colors)
        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        // The indicator is created through its no-argument constructor and bound to tabLayout. It
        // is sized 4 by 20 after toPx conversion.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Saving the index lets a later rebuild restore the same tab. Because the event is
            // sticky, subscribers that register later still receive the last one.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

            override fun onPageScrollStateChanged(state: Int) {
                //state的状态有三个，0表示什么都没做，1正在滑动，2滑动完毕
            }

        })

    }


    /**
     * isServer and unitData are not read. Each call reloads the view model, then resets the title
     * and hides btn_order.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        btn_order.visibility = View.GONE
        // A count of zero or less means no pages have been built yet.
        if (adapter.count <= 0) {
            viewModel.subjectList.forEach {
                adapter.add(ProgressItemFragment.newInstance(it.key), it.name)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // The limit equals the page count, so every page stays attached. For example, 5
            // subjects give a limit of 5, and the refresh loop below then reaches all of them.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            // The tab text styling is bound after setupWithViewPager, which creates the tabs it
            // styles.
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(tabLayout)
            text
                .setSelectTextBold(true)
                .setNormalTextBold(false)
                .setNormalTextSize(15f)
                .setSelectTextSize(17f)
                .bind()
            // If subjectList is empty, no pages exist, so the saved position is not applied.
            if (adapter.count > 0) {
                viewPager.setCurrentItem(viewModel.position, false)
            }
        } else {
            // Later calls keep the existing pages and refresh only those of type
            // ProgressItemFragment.
            adapter.fragments.forEach {
                if (it is ProgressItemFragment) {
                    it.refresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen reloads each time it returns to the foreground.
        constructUnitData()
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    override fun reload(options: String?) {

    }

    override fun doBusiness() {

    }

}
