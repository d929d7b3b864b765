/*
 * Shows a paged news list for one category inside a pull-to-refresh layout. newInstance stores the
 * category, initData reads it back, initView sets up the refresh layout, adapter and empty view,
 * and initListener wires refresh, load-more and item taps. onConstructUnitData resets to page 1
 * and starts the first request. Every request goes through loadListFromApi, which posts the
 * category id and the shared page counter to "news/listInfo". A successful page-1 response
 * replaces the list and later pages are appended, while a failure shows the timeout view only on
 * page 1.
 */
package com.melrotec.haiqing.app.units.news.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.model.NewsBean
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.course_list.Course_list
import com.melrotec.haiqing.app.units.news.adapter.NewsItemAdapter
import com.melrotec.haiqing.app.units.news.viewmodel.NewsViewModel
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import java.util.HashMap

class NewsItemFragment : BaseUnitFragment() {

    companion object {
        /**
         * Stores the category as a Serializable under "category", the key initData reads. A
         * fragment built without this factory has no arguments, and requireArguments then throws.
         */
        fun newInstance(category: NewsViewModel.Category): NewsItemFragment {
            val args = Bundle()
            val fragment = NewsItemFragment()
            args.putSerializable("category", category)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the next page to request, starting at 1. Refresh and load-more share it, and only a
     * non-empty response moves it forward.
     */
    var page = 1
    lateinit var viewModel: NewsViewModel
    lateinit var adapter: NewsItemAdapter
    lateinit var category: NewsViewModel.Category


    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // The cast only succeeds because newInstance stored a NewsViewModel.Category under this
        // key.
        category = requireArguments().getSerializable("category") as NewsViewModel.Category
    }

    override fun initView() {
        // Refresh and load-more are both enabled. Load-more fires on its own at the end of the
        // list, but not while the content is shorter than the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        adapter = NewsItemAdapter(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Registers the empty view with its icon and the "暂无资讯" text, so a later
        // showCallback(EmptyCallback) shows it.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无资讯"))
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh goes back to page 1, so the next success clears the adapter before
                // adding items.
                page = 1
                loadListFromApi()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more sends the current page value, which the last non-empty response
                // already moved forward.
                loadListFromApi()
            }
        })
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Builds the detail command from the tapped item's id and runs it through Pdu.
                Pdu.cmd.run(context, DataStructureHelper.getInstance(context).buildNewsDetailCmd(adapter.getItem(position).id))
            }
        })
    }

    override fun loadingTarget(): View? {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Gets the shared NewsViewModel instance, and resetting page makes the first response
        // replace the list.
        viewModel = NewsViewModel.getInstance()
        page = 1
        loadListFromApi()
    }


    private fun loadListFromApi() {
        val map = HashMap<String, Any>()
        map["gid"] = category.id
        map["page"] = page
        doApi("news/listInfo", JSON.toJSONString(map), object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                Logger.d("news:" + result)
                // Reads the items from the "rt.d.data" path of the response and parses them as
                // NewsBean; the result may be null.
                val data = JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data")
                val list = JSON.parseArray(data, NewsBean::class.java)
                // page still holds the number that was requested, because it only moves forward
                // below. For example, after a refresh sets page to 1, a response of 10 items
                // clears the list, adds them, and sets page to 2, so the next load-more asks for
                // page 2.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                // view is null once the fragment's view is gone, so the layout is only reached
                // through safe calls.
                if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // A null or empty page ends load-more with no more data and leaves page as it was.
                if (list == null ||list.size == 0) {
                    if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    page++
                }
                // Shows the empty view after a successful call that leaves nothing in the adapter,
                // such as a page 1 with no items.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java) {
                    if (adapter.count > 0) {
                        loadService.showSuccess()
                    }
                }
            }

            override fun onError(error: String?) {
                if (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // Only a failure on the first page swaps in the timeout view. A failed load-more
                // keeps the rows already shown and leaves page unchanged, so a retry asks for the
                // same page.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        })

    }
}
