/*
 * A list page for one subject key, shown inside a pager. newInstance puts the key into the
 * arguments, and initData reads it back. A HomeAdapter built from the key and the fragment is
 * attached either in onConstructUnitData or after a successful pull-to-refresh request. refresh()
 * only redraws an adapter that already exists. Every view lookup uses view!!, so these methods
 * rely on the fragment's view having been created.
 */
package com.melrotec.haiqing.app.units.home.page

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.home.Home
import com.melrotec.haiqing.app.units.home.adapter.HomeAdapter
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.fragment_home_pager.view.*

class HomeItemFragment : BaseUnitFragment() {
    // Lateinit, and assigned only in initData, so reading it before then throws.
    lateinit var subjectKey: String
    override fun unitInstance(): BaseUnit = Home()
    override fun initData() {
        requireArguments().apply {
            // The !! makes a fragment built without newInstance, and so without a "subjectKey"
            // argument, fail here with a NullPointerException.
            subjectKey = getString("subjectKey")!!
        }
    }

    override fun initView() {
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        // loadService is nullable; when it is null, no empty-state callback is registered.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无课程")
        )
    }

    override fun initListener() {
        // A pull-to-refresh reruns the whole request, which then replaces the adapter instead of
        // updating it.
        view!!.refreshLayout.setOnRefreshListener {
            this.getListData()
        }
    }

    fun getListData() {
        // On success the returned unitData is never read; a new HomeAdapter built from subjectKey
        // replaces the current one.
        doApi(false, "dp_update/init", "", object : ApiErrorResult {
            override fun onSuccess(unitData: String?) {

                adapter = HomeAdapter(this@HomeItemFragment, subjectKey)
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

                // Both the refresh and the load-more animations are ended so that the layout stops
                // showing a spinner after either gesture.
                if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }

            override fun onError(error: String?) {
                // On failure only the refresh animation is stopped, and the previous adapter stays
                // bound.
                Alert.open(error)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
        })
    }

    override fun loadingTarget(): View? =
        view!!.findViewById<LinearLayout>(R.id.loading_target)

    // Both isServer and unitData are ignored; every call simply binds a new adapter for
    // subjectKey.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        adapter = HomeAdapter(this@HomeItemFragment, subjectKey)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLayout(): Int = R.layout.fragment_home_pager

    fun refresh() {
        // The isInitialized check lets refresh() be called before any adapter exists without
        // throwing.
        if (this::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    lateinit var adapter: HomeAdapter

    companion object {
        fun newInstance(subjectKey: String): HomeItemFragment {
            val fragment = HomeItemFragment()
            val bundle = Bundle().apply {
                putString("subjectKey", subjectKey)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
