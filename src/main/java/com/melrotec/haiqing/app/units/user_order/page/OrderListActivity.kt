/*
 * Lists the user's orders. initData creates the adapter, initView wires the title bar,
 * pull-to-refresh and row taps, and onConstructUnitData sets the title from the view model before
 * the first reload. Every reload, whether the first load or a pull, fetches the whole list again
 * and replaces the adapter's contents. It then switches loadService between its success, empty and
 * timeout states.
 */
package com.melrotec.haiqing.app.units.user_order.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.user_order.User_order
import com.melrotec.haiqing.app.units.user_order.adapter.OrderListAdapter
import com.melrotec.haiqing.app.units.user_order.model.OrderListBean
import com.melrotec.haiqing.app.units.user_order.viewmodel.OrderListViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_list.*

/**
 * 我的订单: the user's orders from user_order/lists, newest first; pull to refresh; a row opens the order
 * (openUnit://user_order?id=…).
 */
class OrderListActivity : BaseActivity() {
    lateinit var adapter: OrderListAdapter
    private val viewModel = OrderListViewModel()

    override fun unitInstance(): BaseUnit = User_order()

    override fun bindLayout(): Int = R.layout.activity_list

    override fun loadingTarget(): View = recyclerView

    override fun initData(bundle: Bundle?) {
        adapter = OrderListAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.setListener { _, action, _ -> if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward() }
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无订单"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Only pull-to-refresh is enabled: reload sends empty options and takes the whole list
        // from one answer, so there is nothing to page.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { reload(null) }
        adapter.setOnItemClickListener { Pdu.cmd.run(context, "openUnit://user_order?id=${adapter.getItem(it).id}") }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.topbar_title
        reload(null)
    }

    override fun reload(options: String?) {
        doApi("user_order/lists", "", object : ApiErrorResult {
            override fun onSuccess(json: String?) {
                refreshLayout.finishRefresh()
                adapter.clear()
                // If toJSONArray gives null, an empty list is added instead, which leads to the
                // empty state on the next line.
                adapter.addAll(JsonUtil.toJSONArray(JsonUtil.getJsonData(json, "rt.d.data"), OrderListBean::class.java) ?: listOf())
                if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
            }

            // The refresh indicator is stopped on both paths so that a failed pull does not keep
            // spinning. The old rows are not cleared here and stay in the adapter behind the
            // timeout view.
            override fun onError(message: String?) {
                refreshLayout.finishRefresh()
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
