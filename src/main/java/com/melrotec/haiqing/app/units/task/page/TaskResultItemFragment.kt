/*
 * Shows one tab's paged list of task result records, fetched from "task/task_result_record" by tab
 * key, task id and page number. newInstance packs the tab and id into arguments, and initData
 * unpacks them. initView configures the refresh layout and list, and onConstructUnitData starts
 * the first load behind a loading screen. Pull-to-refresh resets page to 1, load-more reuses the
 * current page, and a successful load advances page only when it returned items. Items can be
 * liked or unliked through "task/task_praise", and videos open in VideoPlayer. StarrySky playback
 * is stopped on each successful load, when the page is hidden and on destroy.
 */
package com.melrotec.haiqing.app.units.task.page

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.dl7.player.VideoPlayer
import com.lzx.starrysky.StarrySky
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.task.Task
import com.melrotec.haiqing.app.units.task.adapter.TaskResultAdapter
import com.melrotec.haiqing.app.units.task.model.TaskResultBean
import com.melrotec.haiqing.app.units.task.viewmodel.TaskResultViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback

class TaskResultItemFragment : BaseUnitFragment() {
    /**
     * Assigned in initData from the arguments; reading it earlier throws.
     */
    lateinit var tab: TaskResultViewModel.Tab
    /**
     * Created on first use. The cast throws if the fragment is not attached to an activity at that
     * moment.
     */
    private val adapter: TaskResultAdapter by lazy { TaskResultAdapter(activity as Activity) }
    /**
     * The next page to request. It starts at 1, is reset to 1 on refresh and first load, and grows
     * by one after each non-empty result.
     */
    var page: Int = 1
    /**
     * The task id. It is sent as "id" in list requests and as "ut_id" in like requests.
     */
    private var id: String = ""


    companion object {
        /**
         * The tab travels as a Serializable. The id is stored with putSerializable but read back
         * with getString, which works because the stored value is a String.
         */
        fun newInstance(id: String, tab: TaskResultViewModel.Tab) =
                TaskResultItemFragment().apply {
                    val args = Bundle()
                    args.putSerializable("tab", tab)
                    args.putSerializable("id", id)
                    arguments = args
                }
    }

    override fun unitInstance(): BaseUnit = Task()


    override fun initData() {
        tab = requireArguments().getSerializable("tab") as TaskResultViewModel.Tab
        // If the "id" argument is missing, toString on null yields the text "null", not an empty
        // string.
        id = requireArguments().getString("id").toString()

    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        // With this off, scrolling cannot trigger load-more while the list is shorter than the
        // screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        // Zero durations make item updates, such as the like toggle's notifyItemChanged, appear
        // without animation.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.addDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.changeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.moveDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.removeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Replaces the default empty state with a no-content icon and message for this list.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无打卡记录"))
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            loadListFromApi()
        }
        // Page is not changed here, because the previous non-empty success already advanced it to
        // the next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            loadListFromApi()
        }
        adapter.setOnItemHandleListener(object : TaskResultAdapter.OnItemHandleListener {
            override fun onLike(position: Int) {
                val map = mutableMapOf<String, String>()
                map["ut_id"] = id
                map["id"] = adapter.getItem(position).id
                // An item already praised sends "del", otherwise "add". For example, isPraise true
                // gives "del".
                map["type"] = if (adapter.getItem(position).isPraise) "del" else "add"
                doApi("task/task_praise", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(result: String) {
                        // The local like state flips only after the server reports success, so a
                        // failed request leaves the item unchanged.
                        adapter.getItem(position).reverseLike()
                        adapter.notifyItemChanged(position)

                    }
                })
            }

            override fun onClickVideo(position: Int) {
                VideoPlayer.play(context, "", adapter.getItem(position).video)
            }
        })
    }

    override fun loadingTarget(): View? = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Each construction shows the loading screen and restarts from page 1.
        loadService.showCallback(LoadingCallback::class.java)
        page = 1
        loadListFromApi()
    }

    private fun loadListFromApi() {
        val map = hashMapOf<String, Any>()
        // The request body is a JSON object holding the tab key as type, the task id and the
        // current page.
        map["type"] = tab.key
        map["id"] = id
        map["page"] = page

            doApi("task/task_result_record", JSON.toJSONString(map), object : ApiErrorResult {
                override fun onSuccess(result: String?) {
                    // Records are read from the "rt.d.data" path of the response. A null list is
                    // treated below like an empty page.
                    val list = JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"), TaskResultBean::class.java)
                    StarrySky.with().stopMusic()
                    // Page 1 means a fresh load, so old items are replaced. Later pages are
                    // appended.
                    if (this@TaskResultItemFragment.page == 1) adapter.clear()
                    adapter.addAll(list)
                    loadService.showSuccess()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    // For example, if page 2 returns 10 items, page becomes 3. If page 3 then
                    // returns none, the footer shows no more data and page stays 3.
                    if (list == null || list.size == 0) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    else this@TaskResultItemFragment.page++
                    if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
                    if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                        loadService.showSuccess()
                    }
                }

                // Page is left unchanged, so the next load-more requests the same page again. Both
                // refresh indicators are closed and the timeout screen covers the list.
                override fun onError(error: String?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            })
    }


    override fun getLayout(): Int = R.layout.fragment_list


    override fun onPause() {
        super.onPause()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stops audio as soon as the pager reports this page is no longer visible.
        if (!isVisibleToUser) StarrySky.with().stopMusic()
    }

    override fun onDestroy() {
        // Stops audio and removes the adapter's timer task before the base class tears down the
        // fragment.
        StarrySky.with().stopMusic()
        adapter.removeTimerTask()
        super.onDestroy()
    }

}
