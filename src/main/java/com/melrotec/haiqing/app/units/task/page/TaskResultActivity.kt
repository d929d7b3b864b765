/*
 * Builds a tabbed task-result screen from a title bar, a TabLayout and a NoScrollViewPager whose
 * pages come from TaskResultViewModel tabs. initData creates the view model and the pager adapter.
 * initView colors the tab strip. onConstructUnitData loads the view model, sets the title, and
 * fills the adapter with one TaskResultItemFragment per tab. Each fragment gets its tab and the
 * "id" intent extra.
 */
package com.melrotec.haiqing.app.units.task.page

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.task.Task
import com.melrotec.haiqing.app.units.task.viewmodel.TaskResultViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.NoScrollViewPager
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class TaskResultActivity : BaseActivity() {


    lateinit var viewModel: TaskResultViewModel
    lateinit var adapter: FragmentTitlePagerAdapter


    override fun unitInstance(): BaseUnit = Task()

    /**
     * viewModel and adapter are lateinit, so they must be assigned here before onConstructUnitData
     * reads them, or Kotlin throws UninitializedPropertyAccessException.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = TaskResultViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first color is for unselected tab text and the second for the selected tab.
        findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
    }

    override fun bindLayout(): Int = R.layout.activity_task

    override fun reload(options: String?) {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title

        // Clearing first stops a repeated call from adding duplicate pages. When tabs is null the
        // method returns after clearing and leaves the pager as it was.
        adapter.clear()
        if (viewModel.tabs == null) return
        // The "!!" throws if the launching intent carries no "id" extra.
        viewModel.tabs.forEach { tab ->
            adapter.add(TaskResultItemFragment.newInstance(intent.getStringExtra("id")!!, tab), tab.text)
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Using the page count as the limit keeps all pages alive. With 3 tabs, all 3 fragments
        // stay created, so switching tabs does not rebuild them.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        // TabLayout builds its tabs from the adapter's page titles, so it is wired only after the
        // adapter is filled and set.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
    }

}
