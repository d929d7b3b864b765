/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, fetching each page
 * from "message/messageList" and deleting rows through "message/del_message". The `page` field is
 * shared by refresh, load-more, reload and getData. Refresh and reload reset it to 1, which makes
 * getData clear the adapter before adding rows. initData creates the view model, initView creates
 * the adapter and wires the listeners, and onConstructUnitData loads the view model and requests
 * the first page.
 */
package com.melrotec.haiqing.app.units.message.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.message.Message
import com.melrotec.haiqing.app.units.message.adapter.MessageListAdapter
import com.melrotec.haiqing.app.units.message.model.MessageBean
import com.melrotec.haiqing.app.units.message.viewmodel.MessageViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_message.*

import java.util.HashMap

class MessageActivity : BaseActivity() {

    /**
     * Next page to request. It is advanced only after a non-empty response, so a page that comes
     * back empty is asked for again on the next load-more.
     */
    var page = 1
    lateinit var viewModel: MessageViewModel
    lateinit var adapter: MessageListAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_message
    }

    override fun initData(bundle: Bundle?) {
        viewModel = MessageViewModel()
    }

    override fun loadingTarget(): View {
        return findViewById(R.id.recyclerView)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Registers the empty-state icon and text that replace the list when the adapter holds no
        // rows.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_message, "暂无消息")
        )
        adapter = MessageListAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more stays off while the rows do not fill the screen, and it fires on its own once
        // the list is scrolled to the bottom.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        adapter.setOnOperationListener(object : MessageListAdapter.OnOperationListener {
            override fun onRemove(position: Int) {
                // The delete request's callback is empty, and the row is removed locally right
                // away rather than after the server answers.
                doApi("message/del_message", JSON.toJSONString(HashMap<String, String>().also {
                    // The item id is read while building the request, before adapter.remove runs,
                    // because after removal this position refers to a different row.
                    it["mid"] = adapter.getItem(position).id
                }), ApiResult {})
                adapter.remove(position)
                // Removing the last row switches to the empty placeholder.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

            override fun onClick(position: Int) {
                // Runs the tapped message's cmd string through the Pdu command runner.
                Pdu.cmd.run(context, adapter.getItem(position).cmd)
            }
        })
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // Does not reset `page`, so the next page is appended to the rows already shown.
            getData()
        }
    }

    override fun reload(options: String?) {
        page = 1
        getData()
    }

    override fun unitInstance(): BaseUnit {
        return Message()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        getData()
        // The title is read after viewModel.load(), which fills it.
        titleBar.centerTextView.text = viewModel.title
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
    }

    fun getData() {
        // The request body holds only the page number, for example {"page":2}.
        doApi("message/messageList", JSON.toJSONString(HashMap<String, Any>().also {
            it["page"] = page
        }), object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Page 1 means a first load or a refresh, so old rows are dropped. For example, a
                // refresh after three pages have loaded clears those rows and shows page 1 alone.
                if (page == 1) {
                    adapter.clear()
                }
                // The message array is read from the "rt.d.data" path of the response JSON.
                val list = JSON.parseArray(
                    JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"),
                    MessageBean::class.java
                )
                adapter.addAll(list)
                // Move on to the next page only when this one returned items
                if (list != null && list.size > 0) {
                    page++
                }
                loadService.showSuccess()
                if (adapter.count == 0) {
                    // This overrides the showSuccess above when the list ended up with no rows.
                    loadService.showCallback(EmptyCallback::class.java)
                }
            }

            // A failure only stops the spinners. `page` and the rows already shown stay as they
            // were.
            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }
}
