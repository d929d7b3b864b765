/*
 * Pages a server list into a RecyclerArrayAdapter. Each subclass supplies cmd, the row class, the
 * empty text, an adapter and optional extra params. refresh() sets page back to 1 and calls
 * load(). load() sends params plus page; a first page replaces the rows, later pages append, and
 * page advances only after a page that had rows.
 */
package com.melrotec.haiqing.app.units.factor.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.factor.Factor
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * A promoter's list read a page at a time: cmd with params() and the page number gives rt.d.data, rows of type bean.
 * Pulling down reloads from the first page.
 */
abstract class FactorListFragment<T>(private val cmd: String, private val bean: Class<T>, private val emptyText: String) :
    BaseUnitFragment() {

    // Number of the next page to request; it starts at 1, refresh() resets it, and it grows by one
    // after each non-empty page.
    private var page = 1
    // Read in initView and in every load callback, so the subclass must be able to supply it by
    // then; the shown subclasses build it lazily.
    protected abstract val adapter: RecyclerArrayAdapter<T>

    // Extra request fields, with "page" added after them; empty unless overridden.
    protected open fun params(): Map<String, Any> = emptyMap()

    override fun unitInstance(): BaseUnit = Factor()

    override fun getLayout(): Int = R.layout.fragment_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData() {}

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, emptyText))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { load() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) = refresh()

    fun refresh() {
        page = 1
        load()
    }

    private fun load() {
        // Map plus puts the right-hand pair last, so "page" wins over any same key in params().
        // For example, {fid:""} on page 2 is sent as {"fid":"","page":2}.
        doApi(false, cmd, JSON.toJSONString(params() + ("page" to page)), object : ApiErrorResult {
            override fun onSuccess(json: String) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(json, "rt.d.data"), bean) ?: emptyList()
                // On page 1 the old rows are cleared only once the reply arrives, so a refresh
                // replaces the list in one step.
                if (page == 1) adapter.clear()
                adapter.addAll(list)
                refreshLayout.finishRefresh()
                // An empty page marks no more data and leaves page unchanged. A non-empty one
                // advances it. For example, page 1 with 10 rows sets page to 2; page 2 with 0 rows
                // keeps 2 and shows the no-more footer.
                if (list.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore().also { page++ }
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
            }

            // On failure both spinners stop and rows already shown stay in place.
            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // The timeout view appears only when nothing is listed; otherwise the old rows
                // remain.
                if (adapter.count == 0) loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
