/*
 * Shows the user's course list, plus optional history and cache entries above it. All of this data
 * comes from viewModel.load() in onConstructUnitData, and there is no paging or network call in
 * this class. initData must run before initView, because initView attaches the adapter that
 * initData creates. Tapping a course passes that course to routeHelper.forwardCourse, while the
 * history and cache entries each run their own cmd through Pdu.
 */
package com.melrotec.haiqing.app.units.mycourse.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.mycourse.Mycourse
import com.melrotec.haiqing.app.units.mycourse.adapter.MyCourseItemAdapter
import com.melrotec.haiqing.app.units.mycourse.viewmodel.MyCourseViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_my_course.*

class MyCourseActivity : BaseActivity() {

    lateinit var viewModel:MyCourseViewModel

    lateinit var adapter : MyCourseItemAdapter

    override fun unitInstance(): BaseUnit {
        return Mycourse()
    }
    // Left empty, so a reload request does not re-read the course list.
    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_my_course
    }

    override fun loadingTarget(): View {
        return findViewById(R.id.recyclerView)
    }

    override fun initData(bundle: Bundle?) {
        viewModel = MyCourseViewModel()
        // Created here because initView attaches it to the RecyclerView and onConstructUnitData
        // fills it.
        adapter = MyCourseItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无我的课程"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Both back icons are taken through Theme, so they follow the current theme.
        iv_history.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_history_back))
        iv_cache.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_cache_back))
    }

    override fun onConstructUnitData(isServer:Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // The history link is hidden when the view model has no history entry. Otherwise it gets
        // the primary color and a rounded stroke, and a click runs its cmd.
        if (viewModel.history == null) {
            tv_menu_history.visibility = View.GONE
        } else {
            tv_menu_history.visibility = View.VISIBLE
            tv_menu_history.setTextColor(Theme.instance().color(R.color.primary))
            tv_menu_history.background = ThemeShapeUtils.getStrokeRound(activity, 2, 1, R.color.primary)
            tv_menu_history.text = viewModel.history.text
            tv_menu_history.setOnClickListener{
                Pdu.cmd.run(context, viewModel.history.cmd)
            }
        }
        // The cache row follows the same rule: it is hidden without a cache entry, and otherwise
        // shows its text and runs its cmd on click.
        if (viewModel.cache == null) {
            relative_cache.visibility = View.GONE
        } else {
            relative_cache.visibility = View.VISIBLE
            tv_cache.text = viewModel.cache.text
            relative_cache.setOnClickListener{
                Pdu.cmd.run(context, viewModel.cache.cmd)
            }
        }
        // Clearing first keeps a repeated call from adding the courses twice.
        adapter.clear()
        adapter.addAll(viewModel.myCourse)
        // With no courses, the empty placeholder registered in initView is shown instead of the
        // list.
        if (adapter.count ==0){
            loadService.showCallback(EmptyCallback::class.java)
        }else{
            loadService.showSuccess()
        }
        // The listener receives a position, which is used to look up the course to open.
        adapter.setOnItemClickListener {
            routeHelper.forwardCourse(adapter.getItem(it))
        }
    }

}
