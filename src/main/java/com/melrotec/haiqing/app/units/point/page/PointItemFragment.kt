/*
 * Shows a pull-to-refresh list of point items for one subject key, read from PointViewModel and
 * drawn by PointItemAdapter. newInstance puts the key in the arguments and initData reads it back,
 * so initData must run before onConstructUnitData uses subjectKey. onConstructUnitData wires the
 * RecyclerView and fills it, and getListData refills it after the server call on refresh. Tapping
 * a locked item starts a share flow that unlocks it on the server. Tapping an unlocked item opens
 * a dialog to start or reset its exercise, or goes straight to the exercise.
 */
package com.melrotec.haiqing.app.units.point.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.model.PointItemBean
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.point.Point
import com.melrotec.haiqing.app.units.point.adapter.PointItemAdapter
import com.melrotec.haiqing.app.units.point.viewmodel.PointViewModel
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.widget.dialog.ResetProgressDialog
import com.melrotec.haiqing.app.widget.dialog.ShareDialog
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_list.*

class PointItemFragment : BaseUnitFragment() {
    // viewModel and adapter are set only in onConstructUnitData, and subjectKey only in initData;
    // reading any of them earlier throws UninitializedPropertyAccessException.
    lateinit var viewModel: PointViewModel
    lateinit var adapter: PointItemAdapter
    lateinit var subjectKey:String

    companion object {
        /**
         * The key is stored under "subjectKey", the same name initData reads; a fragment built any
         * other way has no such argument, and the !! there throws.
         */
        fun newInstance(subjectKey:String): PointItemFragment {
            val bundle =  Bundle()
            val fragment = PointItemFragment()
            bundle.putString("subjectKey", subjectKey)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun unitInstance(): BaseUnit {
        return Point()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // The !! throws NullPointerException when the argument is missing.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    // Only pull-to-refresh is turned on; every form of load-more is switched off.
    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
        // Registers the placeholder with an icon and a "no questions" message, shown whenever the
        // adapter ends up with zero rows.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content,"暂无题目信息"))
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            getListData()
        }
    }

    fun getListData() {
        // The "dp_update/init" call runs first; on success the view model reloads, the list
        // redraws and the refresh spinner is stopped; on failure the error is shown and the spinner stopped.
        doApi(false,"dp_update/init", "", object: ApiErrorResult {
            override fun onSuccess(data: String?) {
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getPointData(subjectKey))
                adapter.refresh()
                // With zero rows the empty placeholder is shown instead of the list; otherwise the
                // list is shown.
                if(adapter.count==0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
                // The view may no longer exist when the server answers, so the layout is checked
                // for null before the spinners are stopped.
                if(refreshLayout!=null) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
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
        // This is the view model instance that getListData later reloads with viewModel.load().
        viewModel = PointViewModel.getInstance()
        adapter = PointItemAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Clearing first keeps rows from doubling if this runs again for the same view.
        adapter.clear()
        adapter.addAll(viewModel.getPointData(subjectKey))
        adapter.refresh()
        if(adapter.count==0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()

        adapter.setOnOperationListener(object: PointItemAdapter.OnOperationListener{
            override fun onItemClick(data: PointItemBean) {
                // Items that still need sharing go to the share-to-unlock flow and never reach the
                // dialog.
                if(data.needShare()) {
                    shareToUnlock(data)
                }
                else {
                    XPopup.Builder(context)
                            .asCustom(ResetProgressDialog(context)
                                    .bindData(data.name, data.exercise!=0)
                                    .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                        override fun onStart() {
                                            // Builds the same "point" route map as
                                            // onExerciseClick: type, the item key as "no", and the
                                            // item name as "title".
                                            val map = mutableMapOf<String, String>()
                                            map["type"] = "point"
                                            map["no"] = data.key
                                            map["title"] = data.name
                                            ApiHelper.getInstance(this@PointItemFragment).toExercise(routeHelper,map)
                                        }
                                        override fun onReset() {
                                            // The reset request sends only type and key, with no
                                            // title.
                                            val map = mutableMapOf<String, String>()
                                            map["type"] = "point"
                                            map["no"] = data.key
                                            doApi("do_exercises/resetSchedule", JSON.toJSONString(map),object : ApiResult {
                                                override fun onSuccess(result: String?) {
                                                    // A successful reset only redraws the adapter; the
                                                    // list data is not fetched again here.
                                                    adapter.refresh()
                                                }
                                            })
                                        }
                                    })).show()
                }
            }

            // Same locked/unlocked split as an item tap, but an unlocked item opens the exercise
            // directly without the dialog.
            override fun onExerciseClick(data: PointItemBean) {
                if(data.needShare()) {
                    shareToUnlock(data)
                }
                else {
                    val map = mutableMapOf<String, String>()
                    map["type"] = "point"
                    map["no"] = data.key
                    map["title"] = data.name
                    ApiHelper.getInstance(this@PointItemFragment).toExercise(routeHelper,map)
                }
            }
        })

    }

    fun refresh() {
        // The host refreshes its tabs on resume, before a tab's view (and adapter) may exist.
        if (!::adapter.isInitialized) return
        adapter.refresh()
    }

    // Unlocks the point on the server once the user has shared it
    private fun shareToUnlock(data: PointItemBean) {
        XPopup.Builder(context).asCustom(ShareDialog(this, "share", "", "")
                .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                    override fun onShareSuccess() {
                        // The unlock request carries only the item key under "no".
                        var map = mutableMapOf<String, String>()
                        map["no"] = data.key
                        doApi("share/point_unlock", JSON.toJSONString(map), object: ApiResult {
                            override fun onSuccess(result:String?) {
                                // Goes through refresh(), which returns early if the adapter has
                                // not been created yet.
                                refresh()
                            }
                        })
                    }
                })).show()
    }
}
