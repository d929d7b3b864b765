/*
 * Lists the unfinished downloads held by DownloadModule. The adapter is built in initData and
 * attached in initView. Each onConstructUnitData drops the adapter's task registrations and
 * refills it from the current unfinished tasks. A data observer switches to the empty state once
 * the adapter reports a whole-list change that leaves no rows.
 */
package com.melrotec.haiqing.app.units.download.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.download.Download
import com.melrotec.haiqing.app.units.download.adapter.DownloadListAdapter
import com.melrotec.haiqing.app.units.download.model.DownloadModule
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_list.*

/**
 * The downloads not finished yet: progress, pause / go on, delete. A row leaves the list when its video is done.
 */
class DownloadListActivity : BaseActivity() {

    private lateinit var adapter: DownloadListAdapter

    override fun unitInstance(): BaseUnit = Download()

    override fun bindLayout(): Int = R.layout.activity_list

    override fun loadingTarget(): View = recyclerView

    override fun initData(bundle: Bundle?) {
        // Created in initData because initView and onConstructUnitData both use it; touching it
        // before this line throws, since it is lateinit.
        adapter = DownloadListAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.text = "正在缓存"
        titleBar.setListener { _, action, _ -> if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward() }
        // The empty callback gets its icon and text here, before any showCallback call can display
        // it.
        loadService.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无缓存任务"))
        // Pull-to-refresh is off because rows come from DownloadModule in memory, not from a
        // request.
        refreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Only onChanged is handled, so the empty state appears after a full data-set change that
        // leaves zero rows; item-range notifications do not trigger it.
        adapter.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Registrations are dropped before the rows are replaced, and again in onDestroy, so each
        // construct starts from the module's current unfinished tasks.
        adapter.unRegisterTask()
        adapter.clear()
        adapter.addAll(DownloadModule.getInstance().unfinishedTasks)
        // Chooses between the empty state and the list from the row count just loaded.
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
    }

    override fun reload(options: String?) {
    }

    override fun onDestroy() {
        // Released before super.onDestroy, while the adapter is still intact.
        adapter.unRegisterTask()
        super.onDestroy()
    }
}
