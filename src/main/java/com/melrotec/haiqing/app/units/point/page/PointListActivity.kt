/*
 * Shows a themed, tabbed list of subjects with one PointItemFragment per entry in
 * PointViewModel.subjectList. onResume calls constructUnitData every time the screen comes back.
 * onConstructUnitData reloads the view model and then takes one of two paths: if the adapter is
 * empty it builds the pager and tabs, otherwise it refreshes the fragments it already holds. Page
 * changes are written back to the view model and announced with a sticky SubjectSortEvent. The
 * saved position picks the starting tab when the pager is first built.
 */
package com.melrotec.haiqing.app.units.point.page

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.event.SubjectSortEvent
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.point.viewmodel.PointViewModel
import com.melrotec.haiqing.app.units.question_set_list.Question_set_list
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.NoScrollViewPager
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.greenrobot.eventbus.EventBus

class PointListActivity : BaseActivity() {
    /**
     * Supplies title, subjectList and the saved page position; lateinit, so initData must run
     * before any handler reads it.
     */
    lateinit var viewModel: PointViewModel
    /**
     * Its count is the only signal that tells a first build apart from a refresh in
     * onConstructUnitData.
     */
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = PointViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first state set that matches, so the empty set must stay last:
        // selected tabs get common333 and all other tabs fall through to common666.
        findViewById<TabLayout>(R.id.tabLayout).tabTextColors = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        )
        findViewById<TextView>(R.id.btn_order).setTextColor(Theme.instance().color(R.color.primary))

        // Created by reflection, so LinearIndicator needs a public no-argument constructor; toPx
        // turns the 4 and 20 below into pixels.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(findViewById<TabLayout>(R.id.tabLayout))
        indicator.setHeight(4.toPx()) //设置indicator的高度
                .setWidth(20.toPx()) //设置indicator的宽度
                .bind()

        //添加viewPager的选择监听
        findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Stores the index so a later first build can restore it, and posts a sticky event so
            // subscribers that register afterwards still receive it.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun reload(options: String?) {}

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<TextView>(R.id.btn_order).visibility = View.GONE
        // An empty adapter means the pager has never been filled; filling it again would add
        // duplicate tabs and fragments.
        if (adapter.count <= 0) {
            for (item in viewModel.subjectList) {
                adapter.add(PointItemFragment.newInstance(item.key), item.name)
            }
            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            // A limit equal to the page count keeps every fragment alive, so the refresh branch
            // reaches all of them.
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
            // Bound after setupWithViewPager, once the tabs exist from the adapter's titles;
            // selected tabs are bold at 17, the others are plain at 15.
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(findViewById<TabLayout>(R.id.tabLayout))
            text.setSelectTextBold(true)
                    .setNormalTextBold(false)
                    .setNormalTextSize(15f)
                    .setSelectTextSize(17f)
                    .bind()
            // With an empty subjectList no tabs exist, so restoring a position is skipped.
            if (adapter.count > 0) {
                findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
            }
        } else {
            // Reuses the fragments from the first build and asks each PointItemFragment to reload
            // its own data.
            for (f in adapter.fragments) {
                if (f is PointItemFragment) f.refresh()
            }
        }
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun doBusiness() {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so onConstructUnitData must stay safe to call repeatedly.
        constructUnitData()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the Umeng share SDK so its pending share or auth callbacks can
        // complete.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

}
