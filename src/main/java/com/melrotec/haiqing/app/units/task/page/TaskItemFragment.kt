/*
 * Shows one tab's task list in a pull-to-refresh recycler view, fetched from "task/lists" using
 * the tab's key. Loading, empty and timeout states are switched through loadService. newInstance
 * packs the tab into the arguments, initData reads it back, and onConstructUnitData shows the
 * loading view and starts the first fetch. Each pull-to-refresh repeats that fetch. Clicking a
 * "waiting" item calls "task/apply" before opening the details screen, while "doing" and "done"
 * items open it directly.
 */
package com.melrotec.haiqing.app.units.task.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.task.Task
import com.melrotec.haiqing.app.units.task.adapter.TaskItemAdapter
import com.melrotec.haiqing.app.units.task.model.TaskBean
import com.melrotec.haiqing.app.units.task.viewmodel.TaskViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class TaskItemFragment : BaseUnitFragment() {

    lateinit var tab: TaskViewModel.Tab
    private val adapter: TaskItemAdapter by lazy { TaskItemAdapter(context) }

    override fun unitInstance(): BaseUnit = Task()

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // A fragment not made through newInstance has no "tab" argument, and this non-null cast
        // then throws.
        tab = requireArguments().getSerializable("tab") as TaskViewModel.Tab
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        refreshLayout.run {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
        }
        loadService?.setCallBack(
            EmptyCallback::class.java, EmptyTransport(
                R.drawable.ic_no_content,
                "暂无打卡任务"
            )
        )
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            loadListFromApi()
        }

        adapter.setOnItemClickListener { position ->
            val task = adapter.getItem(position)
            // type is set by loadListFromApi, not read from the response: "doing" or "waiting" on
            // the "all" tab, otherwise the tab key itself. Items whose type matches none of these
            // do nothing when clicked.
            when (task.type) {
                "waiting" -> {
                    val params: Map<String, String> = mutableMapOf("id" to task.id)
                    doApi("task/apply", JSON.toJSONString(params), object : ApiResult {
                        override fun onSuccess(result: String?) {
                            // The list is fetched again, and the details screen gets the item
                            // captured before that fetch, so its type is still "waiting".
                            loadListFromApi()
                            routeHelper.builder()
                                    .setCls(TaskDetailsActivity::class.java)
                                    .addParams("task", task).build().forward()
                        }
                    })
                }
                "doing", "done" -> {
                    routeHelper.builder()
                            .setCls(TaskDetailsActivity::class.java)
                            .addParams("task", task).build().forward()
                }
                else -> {
                }
            }
        }
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The loading view is shown only here, on construction. Pull-to-refresh fetches again
        // without it.
        loadService.showCallback(LoadingCallback::class.java)
        loadListFromApi()
    }

    private fun loadListFromApi() {
        val param: HashMap<String, String> = HashMap()
        param["type"] = this.tab.key
        doApi("task/lists", JSON.toJSONString(param), object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                // Each successful response replaces the whole list instead of appending to it.
                adapter.clear()
                // The "all" tab gets two arrays, at rt.d.data.doing and rt.d.data.waiting. Doing
                // tasks are listed first, then waiting ones.
                if (tab.key == "all") {
                    /* 数据不分页 */
                    //  进行中
                    var data = JsonUtil.getJsonData(result, "rt.d.data.doing")
                    val doingTasks = JsonUtil.toJSONArray(data, TaskBean::class.java)

                    if (doingTasks != null && !doingTasks.isEmpty()) {
                        for (doingTask in doingTasks) {
                            doingTask.type = "doing"
                        }
                        adapter.addAll(doingTasks)
                    }
                    // 未开始
                    data = JsonUtil.getJsonData(result, "rt.d.data.waiting")
                    val waitingTasks = JsonUtil.toJSONArray(data, TaskBean::class.java)

                    if (waitingTasks != null && !waitingTasks.isEmpty()) {
                        if (adapter.count != 0) {
                            // A blank TaskBean separates the two groups only when doing tasks were
                            // already added. For example, 2 doing and 3 waiting give 6 items,
                            // while 0 doing and 3 waiting give 3.
                            adapter.add(TaskBean())
                        }
                        for (waitTask in waitingTasks) {
                            waitTask.type = "waiting"
                        }
                        adapter.addAll(waitingTasks)
                    }
                    loadService.showSuccess()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                } else {
                    // Other tabs get a single array at rt.d.data. Each item is tagged with the tab
                    // key so the click handler routes it; with key "done", every item opens the
                    // details screen directly.
                    val jo = JSON.parseObject(result)
                    val data = JsonUtil.getJsonData(jo, "rt.d.data")
                    val tasks = JsonUtil.toJSONArray(data, TaskBean::class.java)

                    if (tasks != null && !tasks.isEmpty()) {
                        for (task in tasks) {
                            task.type = tab.key
                        }
                    }
                    adapter.addAll(tasks)
                    loadService.showSuccess()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
                // An empty result swaps in the empty view with the placeholder icon and message.
                // Otherwise the list content is shown.
                if (adapter.count == 0) {
                    loadService.setCallBack(
                        EmptyCallback::class.java,
                        EmptyTransport(R.drawable.ic_no_content, "暂无打卡任务")
                    )
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            // Both refresh indicators are finished so neither keeps spinning, and the timeout view
            // replaces the list. The adapter is not cleared here, so earlier items stay behind
            // that view.
            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }


    companion object {
        /**
         * Stores the tab under the "tab" key that initData reads back, so Tab has to be
         * Serializable.
         */
        fun newInstance(tab: TaskViewModel.Tab): TaskItemFragment {
            val bundle = Bundle()
            val fragment = TaskItemFragment()
            bundle.putSerializable("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }
}
