/*
 * Shows product search results in a full-width bottom popup, with the searched keyword above the
 * list. bindData stores the keyword and products in fields. If the views already exist, it also
 * pushes the data to them at once. onCreate builds the list and applies whatever was stored, so
 * the data shows whether bindData runs before or after the popup is created. Tapping a row hands
 * the matching ProductBean to onItemClickListener.
 */
package com.melrotec.haiqing.app.units.stores_product.dialog

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.core.BottomPopupView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.units.stores.adapter.StoresItemAdapter
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport

class SearchResultDialog(context: Context) : BottomPopupView(context) {
    /**
     * Receives the product behind the tapped row.
     */
    interface OnItemClickListener {
        fun onItemClick(productBean: ProductBean)
    }


    override fun onCreate() {
        super.onCreate()
        tv_keywords = findViewById(R.id.tv_keywords)
        recyclerView = findViewById(R.id.recyclerView)
        adapter = StoresItemAdapter(context)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.addItemDecoration(
            StoresItemAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(
                    context, 8f
                )
            )
        )
        recyclerView!!.adapter = adapter
        tv_keywords?.setTextColor(Theme.instance().color(R.color.primary))
        // LoadSir wraps the list so an empty-result view with an icon and message can take its
        // place.
        loadSir = LoadSir.getDefault().register(recyclerView!!)
        loadSir?.setCallBack(
            EmptyCallback::class.java, EmptyTransport(
                R.drawable.ic_no_content, "没有搜索到相关内容"
            )
        )
        // Applies data saved by an earlier bindData call, made before these views existed.
        tv_keywords?.text = keyword
        adapter?.clear()
        adapter?.addAll(products)
        // showSuccess runs first so a rebind with results clears an earlier empty state; only a
        // count of 0 switches back to the empty view.
        loadSir?.showSuccess()
        if (adapter?.count == 0) {
            loadSir?.showCallback(EmptyCallback::class.java)
        }
        adapter?.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The listener is read at click time, so it may be set after the popup is shown.
                if (onItemClickListener != null)
                    onItemClickListener!!.onItemClick(adapter!!.getItem(position))
            }
        })
    }


    var tv_keywords: TextView? = null
    var keyword: String? = null
    var products: List<ProductBean>? = null
    var recyclerView: RecyclerView? = null
    var adapter: StoresItemAdapter? = null
    var loadSir: LoadService<Any>? = null
    /**
     * Returns this so the call can be chained.
     */
    fun bindData(keyword: String?, products: List<ProductBean>?): SearchResultDialog {
        this.keyword = keyword
        this.products = products
        // Before onCreate these fields are null and the safe calls do nothing; onCreate repeats
        // the same steps from the stored fields.
        tv_keywords?.text = keyword
        adapter?.clear()
        adapter?.addAll(products)
        loadSir?.showSuccess()
        if (adapter?.count == 0) {
            loadSir?.showCallback(EmptyCallback::class.java)
        }
        return this
    }

    override fun getPopupWidth(): Int {
        return DisplayUtil.getWindowWidth(context)
    }

    /**
     * Screen height minus the status and title bar height, e.g. 2000 − 200 = 1800 px.
     */
    override fun getPopupHeight(): Int {
        return (DisplayUtil.getMobileHeight(context) - StatusBarHelper.getStatusTitleBarHeight(
            context
        )
                )
    }

    override fun getMaxWidth(): Int {
        return DisplayUtil.getWindowWidth(context)
    }

    /**
     * Same value as getPopupHeight.
     */
    override fun getMaxHeight(): Int {
        return (DisplayUtil.getMobileHeight(context) - StatusBarHelper.getStatusTitleBarHeight(
            context
        )
                )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_search_result
    }

    var onItemClickListener: OnItemClickListener? = null

}
