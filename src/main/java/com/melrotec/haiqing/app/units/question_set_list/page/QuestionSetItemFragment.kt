/*
 * Shows one subject's question sets as a tappable list inside a tab, with pull-to-refresh and an
 * empty-state view. newInstance stores the subject key in the arguments, initData reads it back,
 * and onConstructUnitData then takes the shared view model, attaches the adapter and fills it from
 * getFilterList for that key. Pull-to-refresh goes through getListData, while the host activity
 * calls refresh to refill from data already loaded, optionally with a sort order. Each fill clears
 * the adapter first so items never pile up, and switches the load service to the empty callback
 * when nothing matches.
 */
package com.melrotec.haiqing.app.units.question_set_list.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.course_list.Course_list
import com.melrotec.haiqing.app.units.course_list.viewmodel.CourseListViewModel
import com.melrotec.haiqing.app.units.question_set_list.adapter.QuestionSetItemAdapter
import com.melrotec.haiqing.app.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.fragment_list.*

class QuestionSetItemFragment : BaseUnitFragment() {

    lateinit var adapter: QuestionSetItemAdapter
    lateinit var viewModel: QuestionSetListViewModel
    // Every list fill filters by this key, so a fill that runs before initData has set it throws
    // UninitializedPropertyAccessException.
    lateinit var subjectKey: String

    companion object {
        fun newInstance(subjectKey: String): QuestionSetItemFragment {
            val args = Bundle()
            val fragment = QuestionSetItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        // The non-null assertion throws if the fragment was created without newInstance and so has
        // no subjectKey argument.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        // Registers the image and text that showCallback(EmptyCallback) later displays when a
        // subject has no question sets.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无题集")
        )
    }


    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            getListData()
        }
    }

    // Runs the update call, then reloads the list from the view model
    fun getListData() {
        // Refresh first calls the server update and rebuilds the list only on success; if the call
        // fails, the error is shown and the refresh spinner finished.
        doApi(false, "dp_update/init", "", object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                // The view model is reloaded before filtering, so the rebuilt list reads its fresh
                // data rather than what it held before the update call.
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getFilterList(subjectKey, null))
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
                else loadService.showSuccess()
                refreshLayout?.finishRefresh();
                // Load-more is finished too, in case it was running, whereas onError only finishes
                // the refresh.
                refreshLayout?.finishLoadMore();
            }

            override fun onError(error: String?) {
                Alert.open(error)
                refreshLayout?.finishRefresh()
            }
        })
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Takes the shared instance from getInstance instead of building a new one, so every tab
        // of this fragment filters the same loaded data.
        viewModel = QuestionSetListViewModel.getInstance()
        adapter = QuestionSetItemAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(subjectKey, null))
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
        else loadService.showSuccess()
        adapter.setOnItemClickListener {
            // Opens the question_set unit for the tapped row, passing the item's no as the query
            // value; the cast throws if the adapter holds anything other than a ProductBean.
            Pdu.cmd.run(context, "openUnit://question_set?no=${(adapter.getItem(it) as ProductBean).no}")
        }
    }

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    fun refresh(order: CourseListViewModel.Order.Content? = null) {
        // The host refreshes its tabs on resume, before a tab's view (and adapter) may exist.
        if (!::adapter.isInitialized) return
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(subjectKey, order))
        // showSuccess runs first and the empty check second, so an empty result still ends on the
        // empty view.
        loadService.showSuccess()
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
    }


    override fun getLayout(): Int = R.layout.fragment_list


}
