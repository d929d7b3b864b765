/*
 * Shows the task screen as tabs, one task list page per tab. initData creates the view model and
 * the pager adapter. onConstructUnitData then loads the view model, sets the title and fills the
 * pager with one TaskItemFragment per tab before linking the pager to the tab strip. initView only
 * sets the tab colours.
 */
package com.melrotec.haiqing.app.units.task.page

import android.os.Bundle
import android.view.View

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.task.Task
import com.melrotec.haiqing.app.units.task.viewmodel.TaskViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_task.*

class TaskActivity : BaseActivity() {

    lateinit var viewModel: TaskViewModel
    lateinit var adapter: FragmentTitlePagerAdapter


    override fun unitInstance(): BaseUnit = Task()

    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_task
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(
            Theme.instance().color(R.color.common666),
            Theme.instance().color(R.color.common333)
        )

    }

    override fun initData(bundle: Bundle?) {
        viewModel = TaskViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    // viewModel and adapter are lateinit, so initData must run before this. The adapter is cleared
    // first so that a repeated call does not add the pages twice. If tabs is null the method
    // returns right after clearing, and the pager is left without its adapter.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        adapter.clear()
        if (viewModel.tabs == null) {
            return
        }
        viewModel.tabs.forEach {
            adapter.add(TaskItemFragment.newInstance(it), it.text)
        }

        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // The limit equals the page count, so every tab's fragment is kept once created. With
        // three tabs, switching between them never rebuilds a list page or its loaded data.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
    }
}
