/*
 * Hosts one swipeable tab per subject, each a QuestionSetItemFragment, under a themed title bar
 * and tab strip. initData creates the view model and pager adapter, initView applies theme colors
 * and the tab indicator, and every onResume calls constructUnitData, which leads into
 * onConstructUnitData. The first pass loads the view model, builds the tabs from its subject list
 * and restores the saved tab; later passes find the adapter filled and only ask each tab to
 * refresh. Selecting a page records its position in the view model and posts a sticky
 * SubjectSortEvent.
 */
package com.melrotec.haiqing.app.units.question_set_list.page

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
import com.melrotec.haiqing.app.units.question_set_list.Question_set_list
import com.melrotec.haiqing.app.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class QuestionSetListActivity : BaseActivity() {

    lateinit var viewModel: QuestionSetListViewModel

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun bindLayout(): Int = R.layout.activity_question_set_list

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = QuestionSetListViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun doBusiness() {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // A selected tab matches the first state and gets common333; any other tab falls through
        // to the empty state set and gets common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        tabLayout.tabTextColors = ColorStateList(states, colors)
        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        // The indicator is 4 high and 20 wide, with toPx converting both numbers to pixels.
        indicator.setHeight(4.toPx()).setWidth(20.toPx()).bind()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                // Posted as sticky, so a subscriber that registers after the swipe still receives
                // the latest event.
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // An empty adapter marks the first construction; because onResume runs this on every
        // resume, later passes take the else branch and never add duplicate tabs.
        if (adapter.count <= 0) {
            viewModel.subjectList.forEach {
                adapter.add(QuestionSetItemFragment.newInstance(it.key), it.name)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Using the tab count as the limit keeps every tab's fragment alive while swiping, so
            // five subjects give a limit of five and none is torn down.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            // Text styling is bound after setupWithViewPager, once the tabs it styles exist: size
            // 17 bold when selected, 15 regular otherwise.
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(tabLayout)
            text
                .setSelectTextBold(true)
                .setNormalTextBold(false)
                .setNormalTextSize(15f)
                .setSelectTextSize(17f)
                .bind()
            // Returns to the tab stored by savePosition without a scroll animation.
            viewPager.setCurrentItem(viewModel.position, false)
        } else {
            adapter.fragments.forEach {
                if (it is QuestionSetItemFragment) {
                    // Passes no order, so each tab refills from the reloaded view model with a
                    // null order.
                    it.refresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    override fun reload(options: String?) {
    }

    override fun loadingTarget(): View? {
        // Returns no loading view here, since each tab fragment supplies its own recyclerView for
        // that.
        return null
    }
}
