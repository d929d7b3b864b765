package com.melrotec.haiqing.app.units.factor.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.factor.Factor
import com.melrotec.haiqing.app.units.factor.adapter.IncomeItemAdapter
import com.melrotec.haiqing.app.units.factor.model.FactorIncomeBean
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 收益明细: my income records (factor/income), newest first, a page at a time.
 */
class IncomeInfoFragment : BaseUnitFragment() {

    private var page = 1
    private val adapter by lazy { IncomeItemAdapter(context) }

    override fun unitInstance(): BaseUnit = Factor()

    override fun getLayout(): Int = R.layout.fragment_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData() {}

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无收益"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener { page = 1; load() }
        refreshLayout.setOnLoadMoreListener { load() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) = load()

    private fun load() {
        doApi(false, "factor/income", JSON.toJSONString(mapOf("page" to page)), object : ApiErrorResult {
            override fun onSuccess(json: String) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(json, "rt.d.data"), FactorIncomeBean::class.java) ?: emptyList()
                if (page == 1) adapter.clear()
                adapter.addAll(list)
                refreshLayout.finishRefresh()
                if (list.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore().also { page++ }
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (adapter.count == 0) loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = IncomeInfoFragment()
    }
}
