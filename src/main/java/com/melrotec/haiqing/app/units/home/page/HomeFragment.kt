/*
 * Shows the home screen: a top bar taken from HomeViewModel.topBar and a ViewPager with one
 * HomeItemFragment tab per subject in viewModel.subjectList. onConstructUnitData loads the view
 * model and binds the top bar. It then either builds the pager on the first run or asks each
 * existing page to refresh. initViewPager rebuilds every tab and returns to the page saved in
 * viewModel.position. Sticky EventBus events arrive on the main thread while the fragment is
 * registered, from onResume to onDestroy. Each handler removes its event so it is not delivered
 * again.
 */
package com.melrotec.haiqing.app.units.home.page

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.net.liantigou.pdu.Pdu
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseMainFragment
import com.melrotec.haiqing.app.event.ExercisesEvent
import com.melrotec.haiqing.app.event.SubjectGroupEvent
import com.melrotec.haiqing.app.event.SubjectSortEvent
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.home.Home
import com.melrotec.haiqing.app.units.home.viewmodel.HomeViewModel
import com.melrotec.haiqing.app.utils.HUtil
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMainFragment() {
    lateinit var adapter: FragmentTitlePagerAdapter
    var viewModel = HomeViewModel()

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun unitInstance(): BaseUnit {
        return Home()
    }

    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_profession_name.setTextColor(Theme.instance().color(R.color.common333))
        btn_search.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_search))
        btn_menu.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_menu))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // 添加状态色
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        // Colors pair with states by index: common333 for a selected tab, and common666 for every
        // other tab, since an empty state set matches any state.
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )
        tabLayout.setTabTextColors(ColorStateList(states, colors))
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
    }

    override fun initListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Each page change is stored so that initViewPager and setUserVisibleHint can
                // return to the same tab.
                viewModel.savePosition(position)
            }
        })
        img_subject.setOnClickListener {
            routeHelper.builder()
                .setCls(EditSubjectActivity::class.java)
                .setUnit(Home())
                .build()
                .forward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_profession_name.text = viewModel.topBar.title.text
        tv_profession_name.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.title.cmd)
        }
        iv_profession_tag.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.title.cmd)
        }
        // A button is visible only while its entry was non-null at the last load, so the !! in its
        // click listener is reached only through a visible button.
        btn_search.visibility = if (viewModel.topBar.search == null) View.GONE else View.VISIBLE
        btn_search.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.search!!.cmd)
        }
        btn_menu.visibility = if (viewModel.topBar.progress == null) View.GONE else View.VISIBLE
        btn_menu.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.progress!!.cmd)
        }
        tv_exam_days.text = viewModel.topBar.examDaysRemain
        // The exam-days label is hidden whenever the text read back from it is empty.
        tv_exam_days.visibility = if (TextUtils.isEmpty(HUtil.ValueOf(tv_exam_days))) View.GONE else View.VISIBLE
        // Only the first call builds tabs; later calls keep the pages and just refresh each
        // HomeItemFragment, so a change in subject order needs initViewPager instead.
        if (adapter.count <= 0) {
            initViewPager()
        } else {
            val fragments = adapter.fragments
            for (i in fragments.indices) {
                val fragment = fragments[i]
                if (fragment is HomeItemFragment) {
                    fragment.refresh()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the fragment, and EventBus throws when one subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * MAIN delivery lets the handlers touch views, and sticky lets an event posted while
     * unregistered arrive at the next register call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: ExercisesEvent) {
        //  不想粘性了
        EventBus.getDefault().removeStickyEvent(event)
        // Answers were saved: the blocks show the progress the pool now holds.
        constructUnitData()
    }

    /**
     * A new subject order rebuilds the pager rather than refreshing it, because the existing pages
     * would keep the old order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: SubjectSortEvent) {
        //  不想粘性了
        EventBus.getDefault().removeStickyEvent(event)
        initViewPager()
    }

    // The user chose another subject group (SubjectGroupActivity): the top bar and the tabs follow it.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: SubjectGroupEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Unit data is rebuilt first; initViewPager then reloads the subject list through
        // refreshSubjectData and recreates the tabs.
        constructUnitData()
        initViewPager()
    }

    fun initViewPager() {
        viewModel.refreshSubjectData()
        // Old pages are cleared before adding so a rebuild does not duplicate tabs; on the first
        // build the adapter is empty and this is skipped.
        if (adapter.count > 0) adapter.clearFragment(viewPager)

        //  这里加载页面数据
        for (subject in viewModel.subjectList) {
            adapter.add(HomeItemFragment.newInstance(subject.key), subject.name)
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // The limit equals the page count, so with 5 subjects all 5 pages stay alive and swiping
        // never recreates them.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        //setSelectTextBold 选中半粗
        //setNormalTextBold 未选中清细
        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(tabLayout)
        text
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15f)
            .setSelectTextSize(17f)
            .bind()
        // Passing false jumps to the stored page without a scroll animation.
        viewPager.setCurrentItem(viewModel.position, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before the view exists, so viewPager is null-checked; each time the
        // fragment becomes visible the position is reloaded and reapplied.
        if (isVisibleToUser && viewPager != null) {
            viewModel.refreshPosition()
            viewPager.setCurrentItem(viewModel.position, false)
        }
    }
}
