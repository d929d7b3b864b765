/*
 * Shows a subject's wrong answers in two lists, knowledge points taken from a PointViewModel and
 * question sets requested from the server, and lets the user start a consolidation exercise from
 * either list. The subject key comes from the fragment arguments in initData, which also builds
 * the view model and both adapters, so initData must run before initView and initListener touch
 * them. A load, started by onConstructUnitData or pull-to-refresh, rebuilds the point list from
 * the view model and asks the server for the set list. showEmpty then fixes which sections are
 * visible and ends the refresh.
 */
package com.melrotec.haiqing.app.units.wrongs.page

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.model.PointItemBean
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.wrongs.Wrongs
import com.melrotec.haiqing.app.units.wrongs.adapter.WrongsPointAdapter
import com.melrotec.haiqing.app.units.wrongs.adapter.WrongsQvAdapter
import com.melrotec.haiqing.app.units.wrongs.model.QuestionListBean
import com.melrotec.haiqing.app.units.wrongs.viewmodel.PointViewModel
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme

/**
 * 错题
 */
class WrongsItemFragment : BaseUnitFragment() {

    lateinit var viewModel: PointViewModel
    lateinit var adapter: WrongsPointAdapter
    lateinit var qvAdapter: WrongsQvAdapter
    /**
     * Set from the "subjectKey" argument in initData; loadData and getQvData read it, so calling
     * them earlier throws on the uninitialized lateinit.
     */
    lateinit var subjectKey: String


    companion object {
        /**
         * Stores the key under the same "subjectKey" name that initData reads back; a fragment
         * created without this factory has no arguments and fails in initData.
         */
        fun newInstance(subjectKey: String): WrongsItemFragment {
            val bundle = Bundle()
            val fragment = WrongsItemFragment()
            bundle.putString("subjectKey", subjectKey)
            fragment.arguments = bundle
            return fragment
        }
    }



    override fun unitInstance(): BaseUnit {
        return Wrongs()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_wrong_list
    }

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!
        viewModel = PointViewModel()
        viewModel.refreshPoint(subjectKey)
        adapter = WrongsPointAdapter(context)
        qvAdapter = WrongsQvAdapter(context)
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_point).setTextColor(Theme.instance().color(R.color.color_333333))
        requireView().findViewById<TextView>(R.id.tv_qv).setTextColor(Theme.instance().color(R.color.color_333333))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView_qv).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_qv).adapter = qvAdapter
        // Only pull-down refresh stays on; every load-more path is switched off, so the refresh
        // listener is the only gesture that reloads.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<TextView>(R.id.tv_empty_desc).text = "暂无错题信息"
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refresh()
        }

        // Both callbacks build the same exercise request and differ only in "consolidate", "1" or
        // "0"; point mode sends the point key as "no" and an empty "item_no".
        adapter.setOnOperationListener(object : WrongsPointAdapter.OnOperationListener {
            override fun onConsolidateClick(data: PointItemBean) {
                val map = mutableMapOf<String, Any>()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                map["title"] = "错题巩固 " + data.name
                map["consolidate"] = "1"
                map["item_no"] = ""
                // routeHelper is asserted non-null, so a click while it is unset throws.
                ApiHelper.getInstance(this@WrongsItemFragment).toExercise(routeHelper!!, map)
            }

            override fun onWaitConsolidateClick(data: PointItemBean) {
                val map = mutableMapOf<String, Any>()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                map["title"] = "错题巩固 " + data.name
                map["consolidate"] = "0"
                map["item_no"] = ""
                ApiHelper.getInstance(this@WrongsItemFragment).toExercise(routeHelper!!, map)
            }

            override fun onItemClick(data: PointItemBean?) {

            }
        })

        // Question-set mode sends the set's no as "no" and its product_id as "item_no", with the
        // same "1" or "0" split on "consolidate".
        qvAdapter.setOnOperationListener(object : WrongsQvAdapter.OnOperationListener {
            override fun onConsolidateClick(data: QuestionListBean) {
                val map = mutableMapOf<String, Any>()
                map["type"] = "wrong"
                map["mode"] = "qv"
                map["no"] = data.no
                map["title"] = "错题巩固 " + data.name
                map["consolidate"] = "1"
                map["item_no"] = data.product_id
                ApiHelper.getInstance(this@WrongsItemFragment).toExercise(routeHelper!!, map)
            }

            override fun onWaitConsolidateClick(data: QuestionListBean) {
                val map = mutableMapOf<String, Any>()
                map["type"] = "wrong"
                map["mode"] = "qv"
                map["no"] = data.no
                map["title"] = "错题巩固 " + data.name
                map["consolidate"] = "0"
                map["item_no"] = data.product_id
                ApiHelper.getInstance(this@WrongsItemFragment).toExercise(routeHelper!!, map)
            }

            override fun onItemClick(data: QuestionListBean?) {

            }
        })
    }

    /**
     * Both arguments are ignored: every unit construction reloads the local points and re-requests
     * the sets.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        loadData()
    }

    fun refresh() {
        // Guards against a refresh before the view exists or after it is gone, because showEmpty
        // calls requireView and would throw.
        if (view == null) return
        loadData()
    }

    /**
     * The point list is cleared before it is refilled, so repeated loads don't duplicate rows; the
     * set list is replaced separately inside getQvData, which calls showEmpty on each of its own
     * outcomes.
     */
    private fun loadData() {
        getQvData()
        viewModel.load()
        adapter.clear()
        viewModel.refreshPoint(subjectKey)
        adapter.addAll(viewModel.points)
        adapter.refresh()
        showEmpty()
    }

    private fun getQvData() {
        val wrongMap = Pdu.dp.getJsonObject("p.user.progress.qv")
        // With no stored progress the request is never sent and the set list is emptied.
        if (wrongMap.isNullOrEmpty()) {
            qvAdapter.clear()
            showEmpty()
            return
        }
        // keys of question sets that still have wrong answers
        val keyList = mutableListOf<String>()
        wrongMap.forEach {
            // The cast throws if a stored value is not a JSON object; fastjson's getIntValue gives
            // 0 for a missing field. For example, {"a":{"wrong":2},"b":{"wrong":0}} gives keyList
            // ["a"].
            if ((it.value as JSONObject).getIntValue("wrong") != 0) {
                keyList.add(it.key)
            }
        }
        // Stops here when every set has zero wrong answers, emptying the set list too.
        if (keyList.size <= 0) {
            qvAdapter.clear()
            showEmpty()
            return
        }
        val map = mutableMapOf<String, Any>()
        map["key"] = keyList
        map["subject_key"] = subjectKey
        // The body sent is, for example, {"key":["a"],"subject_key":"<subjectKey>"}.
        doApi("wrongs/qvList", JSON.toJSONString(map), object : ApiErrorResult {
            override fun onSuccess(result: String) {
                // The set list is read from the rt.d.data path of the response; clear then addAll
                // replaces the previous sets rather than appending to them.
                val qvString = JsonUtil.getJsonData(result, "rt.d.data")
                val qvList = JsonUtil.toJSONArray(qvString, QuestionListBean::class.java)
                qvAdapter.clear()
                qvAdapter.addAll(qvList)
                qvAdapter.refresh()
                showEmpty()
            }

            // On failure the set list keeps its previous contents; showEmpty still runs so the
            // refresh indicator is finished.
            override fun onError(error: String?) {
                showEmpty()
            }
        })
    }

    /**
     * Each section is hidden when its adapter is empty, and the empty view shows only when both
     * are empty. For example, with 3 points and 0 sets, ll_point is visible, ll_qv is gone and
     * linear_empty is gone.
     */
    private fun showEmpty() {
        if (adapter.count == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_point).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_point).visibility = View.VISIBLE
        }

        if (qvAdapter.count == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_qv).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_qv).visibility = View.VISIBLE
        }

        if (adapter.count == 0) {
            if (qvAdapter.count == 0) {
                requireView().findViewById<LinearLayout>(R.id.linear_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.linear_empty).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.linear_empty).visibility = View.GONE
        }


        // Runs on every call, so any path through loadData or getQvData that reaches showEmpty
        // also stops the pull-to-refresh animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }
}
