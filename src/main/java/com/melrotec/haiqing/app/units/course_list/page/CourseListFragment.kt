/*
 * Shows a course list as a tab strip over a view pager, with one CourseItemFragment page per
 * subject from CourseListViewModel. initData creates the shared adapter, initView themes the
 * header and tabs, and initListener wires clicks and page tracking. onConstructUnitData loads the
 * view model, fills the header, then either builds the pager or refreshes the existing pages. The
 * pager is rebuilt on a sticky SubjectSortEvent or when the fragment becomes visible with the sort
 * flag set, while a sticky PayResultEvent refreshes only the current page; the view model keeps
 * the selected index so rebuilds restore it.
 */
package com.melrotec.haiqing.app.units.course_list.page

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.lxj.xpopup.XPopup
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseMainFragment
import com.melrotec.haiqing.app.event.PayResultEvent
import com.melrotec.haiqing.app.event.SubjectSortEvent
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper
import com.melrotec.haiqing.app.units.course_list.Course_list
import com.melrotec.haiqing.app.units.course_list.dialog.OrderFilterDialog
import com.melrotec.haiqing.app.units.course_list.viewmodel.CourseListViewModel
import com.melrotec.haiqing.app.units.home.Home
import com.melrotec.haiqing.app.units.home.page.EditSubjectActivity
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.NoScrollViewPager
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseListFragment : BaseMainFragment() {

    /**
     * Holds the title, identity, mine, order and subject data that the header and pages read, plus
     * the saved page position.
     */
    var viewModel = CourseListViewModel()

    override fun unitInstance(): BaseUnit = Course_list()

    override fun getLayout(): Int = R.layout.fragment_course_list

    override fun initData() {
        // The adapter uses childFragmentManager so the pages are nested in this fragment; every
        // other method reads the lateinit adapter, so they all throw if called before this runs.
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        //状态栏高度
        StatusBarHelper.setStatusBarViewHeight(view!!.findViewById(R.id.view_status_bar))
        view!!.findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))
        view!!.findViewById<TextView>(R.id.tv_profession_name).setTextColor(Theme.instance().color(R.color.common333))
        view!!.findViewById<ImageView>(R.id.btn_vip).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_vip))
        view!!.findViewById<ImageView>(R.id.btn_mine).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_my))
        view!!.findViewById<TextView>(R.id.btn_order).setTextColor(Theme.instance().color(R.color.primary))
        view!!.findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first matching state, so the selected entry must come before
        // the empty catch-all: selected tabs get common333, all others common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected), intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666)
        )
        view!!.findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))
        // The indicator is made through its no-argument constructor, bound to the tab layout, and
        // only takes effect once bind() runs after its size is set.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(view!!.findViewById<TabLayout>(R.id.tabLayout))
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()

    }

    override fun initListener() {
        // The profession name and its tag icon run the same view model command, so either one
        // opens the same target.
        view!!.findViewById<TextView>(R.id.tv_profession_name).setOnClickListener {
            Pdu.cmd.run(context, viewModel.cmd)
        }
        view!!.findViewById<ImageView>(R.id.iv_profession_tag).setOnClickListener {
            Pdu.cmd.run(context, viewModel.cmd)
        }
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }
            // Only page selection matters; saving it lets initViewPager and setUserVisibleHint
            // return to this page after a rebuild.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
            }
        })
        view!!.findViewById<ImageView>(R.id.img_subject).setOnClickListener {
            routeHelper.builder()
                .setCls(EditSubjectActivity::class.java)
                .setUnit(Home())
                .build()
                .forward()
        }
    }

    override fun loadingTarget(): View? = view!!.findViewById<CoordinatorLayout>(R.id.loading_target)

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // load() must run first, because every header field below reads data it fills in.
        viewModel.load()
        //顶部功能区域
        view!!.findViewById<TextView>(R.id.tv_title).text = viewModel.title
        view!!.findViewById<TextView>(R.id.tv_profession_name).text = viewModel.title
        // The button is hidden when identity is null, so its click listener, which dereferences
        // identity, cannot be reached.
        view!!.findViewById<ImageView>(R.id.btn_vip).visibility = if(viewModel.identity == null) View.GONE else View.VISIBLE
        view!!.findViewById<ImageView>(R.id.btn_vip).setOnClickListener {
            Pdu.cmd.run(context, viewModel.identity.cmd)
        }
        view!!.findViewById<ImageView>(R.id.btn_mine).visibility = if(viewModel.mine == null) View.GONE else View.VISIBLE
        view!!.findViewById<ImageView>(R.id.btn_mine).setOnClickListener {
            Pdu.cmd.run(context, viewModel.mine.cmd)
        }
        view!!.findViewById<TextView>(R.id.btn_order).setText(viewModel.order.label)
        // Picking an order updates the button label and passes the chosen content to every page,
        // so all subjects re-sort together.
        view!!.findViewById<TextView>(R.id.btn_order).setOnClickListener {
            XPopup.Builder(context)
                .asCustom(OrderFilterDialog(context, viewModel.order.content).setOnItemSelectedListener(object : OrderFilterDialog.OnItemSelectedListener{
                    override fun onItemSelected(data: CourseListViewModel.Order.Content) {
                        val btnOrder = view!!.findViewById<TextView>(R.id.btn_order)
                        btnOrder.setText(data.name)
                        (adapter.fragments as List<CourseItemFragment>).forEach{
                            it.refresh(data)
                        }
                    }
                }))
                .show()
        }

        // The first load builds the pages; later loads keep them and call refresh(null) on each,
        // which leaves the order choice to the page.
        if(adapter.count <= 0){
            initViewPager()
        } else {
            adapter.fragments.forEach{
                if (it is CourseItemFragment) it.refresh(null)
            }
        }
    }

    fun initViewPager(){

        // The subject data is refreshed before subjectList is read, so a rebuild picks up a new
        // subject order.
        viewModel.refreshSubjectData()

        // Old pages are cleared first; otherwise re-adding every subject would duplicate the tabs.
        if (adapter.count > 0){
            adapter.clearFragment(view!!.findViewById<NoScrollViewPager>(R.id.viewPager))
        }

        viewModel.subjectList.forEach{
            // Each subject key creates its page, and its name becomes the tab title.
            adapter.add(CourseItemFragment.newInstance(it.key), it.name)
        }
        //绑定ViewPager
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        //指定ViewPager是否支持滑动
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        //缓存全部页面
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        //绑定ViewPager和TabLayout
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById<NoScrollViewPager>(R.id.viewPager))
        // The tab text styler is bound after setupWithViewPager, so it applies to the tabs just
        // created: 17 and bold when selected, 15 and regular otherwise.
        val tabText = BaseText::class.java.newInstance()
        tabText.bindTabLayout(view!!.findViewById<TabLayout>(R.id.tabLayout))
        tabText
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15F)
            .setSelectTextSize(17F)
            .bind()

        // Restores the saved page without animation, clamped by ViewPager if the subject count
        // shrank.
        view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            // The visibility hint can arrive before the view exists, so nothing is done until the
            // pager is present.
            if(view?.findViewById<NoScrollViewPager>(R.id.viewPager) != null){
                // The flag value "1" marks a changed subject sort: the pager is rebuilt, and the
                // flag is reset so the next visit does not rebuild again.
                if(SubjectHelper.getUserSortChanged() == "1"){
                    initViewPager()
                    SubjectHelper.saveUserSortChanged("0")
                } else {
                    // Without a sort change, only the stored position is re-read and shown.
                    viewModel.refreshPosition()
                    view!!.findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        // Removing the sticky event stops it from being delivered again when the subscriber
        // registers later.
        EventBus.getDefault().removeStickyEvent(event)
        //支付结果事件
        (adapter.getItem(view!!.findViewById<NoScrollViewPager>(R.id.viewPager).currentItem) as CourseItemFragment).refresh()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SubjectSortEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        //科目排序更改
        initViewPager()
    }

    lateinit var adapter: FragmentTitlePagerAdapter
}
