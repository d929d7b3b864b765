/*
 * Lists downloaded courses and rebuilds the list through constructUnitData on every onResume. Each
 * rebuild reloads DownloadViewModel, copies its title, menu text and courses into the page, and
 * installs a fresh row listener. A row click sends courses the user does not own to the course
 * page and opens DownloadCourseDetailsActivity for owned ones. Removing a row first deletes that
 * course's completed tasks in DownloadModule, then drops the row and rechecks the empty state. The
 * caching button forwards to DownloadListActivity. onDestroy unregisters from DownloadModule.
 */
package com.melrotec.haiqing.app.units.mydownload.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.download.Download
import com.melrotec.haiqing.app.units.download.model.DownloadModule
import com.melrotec.haiqing.app.units.download.page.DownloadListActivity
import com.melrotec.haiqing.app.units.mydownload.adapter.DownloadCourseAdapter
import com.melrotec.haiqing.app.units.mydownload.viewmodel.DownloadViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_download_course.*

class DownloadCourseActivity :BaseActivity() {

    private lateinit var adapter: DownloadCourseAdapter
    private lateinit var viewModel: DownloadViewModel

    // Supplies the Download unit that this page is bound to.
    override fun unitInstance(): BaseUnit {
        return Download()
    }

    // Both lateinit fields are set here, so every later callback depends on this running first.
    override fun initData(bundle: Bundle?) {
        adapter = DownloadCourseAdapter(context)
        viewModel = DownloadViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setStatusBar()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Gives the caching counter a theme-coloured shape background.
        tv_cacheing_number.setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()
        // Unlike the question-set page, this empty state shows only a text message with no icon.
        loadService.setCallBack(EmptyCallback::class.java,EmptyTransport("暂无视频缓存"))
        btn_back.setOnClickListener {
            routeHelper.backward()
        }
        btn_cacheing.setOnClickListener {
            routeHelper.forward(DownloadListActivity::class.java)
        }
    }

    override fun reload(options: String?) {
    }

    // Load and empty states cover refreshLayout here, not the list.
    override fun loadingTarget(): View {
        return refreshLayout
    }

    // load() must run before title, menu and downloadCourses are read, and clear() stops the
    // onResume rebuilds from stacking duplicate rows.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        btn_cacheing.text = viewModel.menu
        adapter.clear()
        adapter.addAll(viewModel.downloadCourses)
        // The adapter count is checked after the fill; zero courses show the empty callback, and
        // anything else shows the list.
        if (adapter.count == 0){
            loadService.showCallback(EmptyCallback::class.java)
        }else{
            loadService.showSuccess()
        }
        // A new listener object replaces the adapter's listener on every rebuild, and it reads
        // items by position at click time.
        adapter.setOnItemOperateListener(
                object : DownloadCourseAdapter.OnItemOperateListener{
                    override fun onItemClick(position: Int) {
                        // Courses not owned open the course page instead of the downloaded details
                        if (!adapter.getItem(position).isOwn){
                            routeHelper.forwardCourse(adapter.getItem(position))
                            return
                        }
                        // Owned courses open the details page with the course's no passed as the
                        // "no" parameter.
                        routeHelper.builder()
                                .setCls(DownloadCourseDetailsActivity::class.java)
                                .addParams("no", adapter.getItem(position).no)
                                .build().forward()
                    }

                    override fun onRemoveClick(position: Int) {
                        // Completed download tasks are removed by product number before the row
                        // goes away, so the row's no is still readable here.
                        DownloadModule.getInstance().removeAllCompleteTask2Product(adapter.getItem(position).no)
                        adapter.remove(position)
                        // The empty state is rechecked after every removal; removing the only
                        // remaining row leaves a count of 0 and shows the empty callback.
                        if (adapter.count == 0){
                            loadService.showCallback(EmptyCallback::class.java)
                        }else{
                            loadService.showSuccess()
                        }
                    }

                }
        )
    }

    override fun loadTheme() {
    }

    override fun doBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_course
    }

    override fun onResume() {
        super.onResume()
        // Rebuild the list each time the page is shown again
        constructUnitData()
    }

    override fun onDestroy() {
        // The page unregisters from DownloadModule before the base class teardown runs.
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }

}
