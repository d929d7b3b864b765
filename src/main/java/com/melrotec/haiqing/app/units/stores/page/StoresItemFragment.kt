/*
 * Shows one store category's products in a pull-to-refresh list, where tapping a row opens that
 * product. The category arrives in the arguments bundle that newInstance writes and initData reads
 * back. initView builds the adapter and list. onConstructUnitData takes the shared
 * StoresViewModel, fills the adapter with that category's products and wires row clicks. A
 * pull-down calls the "dp_update/init" API, then reloads the view model and refills the same way.
 * Because adapter and viewModel are lateinit, initView and onConstructUnitData must run before
 * getListData, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.melrotec.haiqing.app.units.stores.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.course_list.Course_list
import com.melrotec.haiqing.app.units.stores.adapter.StoresItemAdapter
import com.melrotec.haiqing.app.units.stores.viewmodel.StoresViewModel
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback

class StoresItemFragment : BaseUnitFragment() {

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    override fun initData() {
        // Reads the key written by newInstance; if it is missing, the cast of null to a non-null
        // type throws.
        category = requireArguments().getSerializable("category") as StoresViewModel.Category
    }

    override fun initView() {
        // onConstructUnitData and getListData both dereference this adapter, so it must be created
        // here first.
        adapter = StoresItemAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        //如果已经有ItemDecoration，防止重复添加的报错问题和重复padding问题
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).removeItemDecorationAt(0)
        }
        // Spacing is 8 dp, converted to pixels by DisplayUtil.dip2px for the current context.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(
                StoresItemAdapter.SpaceItemDecoration(
                    DisplayUtil.dip2px(
                        getContext(),
                        8f
                    )
                )
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableRefresh(true) //是否下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnablePureScrollMode(false) //是否使用纯滚动模式
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableAutoLoadMore(false) //是否开启滚动底部到达加载
        // Load-more is off, so pull-down refresh is the only reload path the user can trigger.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false) //关闭上拉加载更多
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getListData()
                }
            })
    }


    lateinit var adapter: StoresItemAdapter

    /**
     * The API's returned string is ignored; on success the products are re-read from
     * viewModel.load(), filtered by category and replace the whole list.
     */
    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiErrorResult {
            override fun onSuccess(data: String) {
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getProductByCate(category))
                // With no products, the empty-state callback is shown instead of the list.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh() // 结束刷新
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMore() // 结束加载
                }
            }

            override fun onError(error: String?) {
                Alert.open(error)
                // Uses the nullable view so nothing is touched if the fragment's view is already
                // gone when the error arrives.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
        })
    }


    override fun loadingTarget(): View? {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }


    lateinit var category: StoresViewModel.Category
    /**
     * Assigned only in onConstructUnitData; getListData relies on that having happened.
     */
    lateinit var viewModel: StoresViewModel
    /**
     * isServer and unitData are not used; the list comes from the shared StoresViewModel instance
     * filtered by category.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = StoresViewModel.getInstance()
        adapter.clear()
        adapter.addAll(viewModel.getProductByCate(category))
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                Pdu.cmd.run(
                    context,
                    "openUnit://stores_product?no=${adapter.getItem(position).no}&st_id=${category.id}"
                )
            }
        })
    }


    companion object {
        /**
         * Storing the category in the arguments bundle keeps it available to initData when Android
         * recreates the fragment.
         */
        fun newInstance(category: StoresViewModel.Category): StoresItemFragment {
            val args = Bundle()
            val fragment = StoresItemFragment()
            args.putSerializable("category", category)
            fragment.arguments = args
            return fragment
        }
    }
}
