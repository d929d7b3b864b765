/*
 * Shows one subject's course list in a pull-to-refresh list backed by a shared
 * CourseListViewModel. newInstance stores the subject key in the arguments, and initData reads it
 * back. onConstructUnitData then picks the layout from the view model's overflow value, builds the
 * adapter and fills it with that subject's filtered courses. A pull-to-refresh calls the
 * "dp_update/init" API and, on success, reloads the view model and re-filters. adapter and
 * viewModel are lateinit and set only in onConstructUnitData, so only refresh() checks whether it
 * has run yet.
 */
package com.melrotec.haiqing.app.units.course_list.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.course_list.Course_list
import com.melrotec.haiqing.app.units.course_list.adapter.CourseItemAdapter
import com.melrotec.haiqing.app.units.course_list.viewmodel.CourseListViewModel
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_list.*

class CourseItemFragment : BaseUnitFragment() {
    lateinit var subjectKey: String
    lateinit var adapter: CourseItemAdapter
    lateinit var viewModel: CourseListViewModel


    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    companion object {
        fun newInstance(subjectKey: String): CourseItemFragment {
            val args = Bundle()
            val fragment = CourseItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        // The !! makes a fragment created without newInstance fail here, because it has no
        // "subjectKey" argument.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无课程")
        )
        // Only pull-down refresh is enabled; loading more pages is switched off.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            getListData()
        }
    }

    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiErrorResult {
            override fun onSuccess(result: String) {
                // The view model is reloaded before the adapter is cleared and re-filled, so the
                // list is built from the newly loaded data.
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getFilterCourseList(subjectKey, null))
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                // The null check covers a response that arrives after the fragment's view is gone.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onError(error: String?) {
                // Only the refresh spinner is stopped on error; the list keeps its previous
                // contents.
                Alert.open(error)
                refreshLayout?.finishRefresh()
            }
        })
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = CourseListViewModel.getInstance()

        adapter = CourseItemAdapter(context, viewModel.overflow)

        // "img" gives a two-column grid with 16dp spacing; any other value, including null, gives
        // a single-column list.
        if (TextUtils.equals(viewModel.overflow, "img")) {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            // Removing an existing decoration first stops the spacing from stacking if this runs
            // again on the same RecyclerView.
            if (recyclerView.itemDecorationCount > 0)
                recyclerView.removeItemDecorationAt(0)
            recyclerView.addItemDecoration(CourseItemAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(
                    getContext(),
                    16f
                )
            ))
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(viewModel.getFilterCourseList(subjectKey, null))
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener { position ->
            routeHelper.forwardCourse(adapter.getItem(position))
        }
    }

    // re-filter all data
    fun refresh(order: CourseListViewModel.Order.Content? = null) {
        adapter.clear()
        adapter.addAll(viewModel.getFilterCourseList(subjectKey, order))
        // Showing success and then switching to the empty view when the count is zero ends in the
        // same state as the initial fill.
        loadService.showSuccess()
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }
    }

    // A call written as refresh() resolves to this overload, not the one with a default order. It
    // only redraws the current rows without re-filtering, and does nothing until
    // onConstructUnitData has created the adapter.
    fun refresh() {
        if (isAdapterInit()) {
            adapter.notifyDataSetChanged()
        }
    }

    fun isAdapterInit(): Boolean {
        return ::adapter.isInitialized
    }
}
