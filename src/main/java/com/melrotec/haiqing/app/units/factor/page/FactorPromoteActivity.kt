/*
 * Shows a paged list of promotion entries for the record whose id arrives in the "fid" extra, with
 * pull-to-refresh, auto load-more and a bottom button that removes that record.
 * onConstructUnitData calls viewModel.load(), fills in the title and button, then calls reload,
 * which shows the loading state and fetches page 1 from "factor/lists". loadData is the single
 * fetch path for reload, refresh and load-more. These share the page counter to decide whether a
 * response replaces or extends the adapter. Confirming the dialog posts to "factor/del" and, on
 * success, closes the screen with RESULT_OK.
 */
package com.melrotec.haiqing.app.units.factor.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.factor.Factor
import com.melrotec.haiqing.app.units.factor.adapter.PromoteItemAdapter
import com.melrotec.haiqing.app.units.factor.model.FactorPromoterBean
import com.melrotec.haiqing.app.units.factor.viewmodel.FactorViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.dialog.HAlertDialog
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_promote_list.*

class FactorPromoteActivity : BaseActivity() {

    private val viewModel by lazy { FactorViewModel() }
    private val adapter by lazy { PromoteItemAdapter(context) }

    // Next page to request. Reload and refresh reset it to 1, and it advances only after a
    // non-empty page, so an empty or failed request leaves it pointing at the same page.
    var page = 1;
    // Read on first use and sent as "fid" when listing and as "id" when deleting.
    val id by lazy { intent.getStringExtra("fid") }

    override fun unitInstance(): BaseUnit {
        return Factor();
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<SuperButton>(R.id.btn_cancel_user).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true) //开启上拉加载
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Registers the empty-state view that loadData shows when the adapter holds no items.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无推广信息"))
    }

    override fun initData(bundle: Bundle?) {}

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = "${intent.getStringExtra("name")}的团队"
        findViewById<SuperButton>(R.id.btn_cancel_user).text = viewModel.lowerBottomButton
        // The button is hidden when lowerBottomButton is null or empty, so the delete action is
        // only reachable when the view model supplies a label.
        findViewById<SuperButton>(R.id.btn_cancel_user).visibility = if (viewModel.lowerBottomButton.isNullOrEmpty()) View.GONE else View.VISIBLE
        // First fetch happens here; the refresh and load-more listeners below are attached
        // afterwards.
        reload("")

        refreshLayout.setOnRefreshListener {
            page = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            loadData()
        }

        findViewById<SuperButton>(R.id.btn_cancel_user).setOnClickListener {
            HAlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否确认取消${intent.getStringExtra("name")}的推广资格")
                .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                    override fun onClick(dialog: HAlertDialog) {
                        val params = JSONObject()
                        params["id"] = id
                        doApi("factor/del", JSON.toJSONString(params), object : ApiResult {
                            override fun onSuccess(result: String?) {
                                // Reports RESULT_OK to the caller before navigating back; a failed
                                // delete leaves the screen open.
                                setResult(RESULT_OK)
                                routeHelper.backward()
                            }
                        })
                    }
                })
                .build().show()
        }
    }

    override fun loadingTarget(): View = recyclerView

    override fun reload(options: String) {
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["fid"] = id
        params["page"] = page
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), FactorPromoterBean::class.java)
                // Page 1 replaces the list (reload or refresh), while later pages append to it.
                if (page == 1) adapter.clear()
                adapter.addAll(list)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // For example, if page 3 comes back empty, the footer switches to no-more-data and
                // page stays 3.
                if (list.isNullOrEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }

                // This tests the adapter's total, not the latest page, so an empty page 2 keeps
                // the existing rows visible.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }

            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Only a first-page failure swaps the list for the timeout view; a failed
                // load-more keeps the shown items and leaves page unchanged.
                if (page == 1)
                    loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun bindLayout(): Int = R.layout.activity_promote_list
}
