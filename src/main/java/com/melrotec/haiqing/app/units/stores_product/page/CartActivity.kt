/*
 * Shows the shopping cart and lets the user check items, change quantities, delete items and check
 * out. Items come from ProductViewModel.cart(), which reads the pool at l.cart. Each change goes
 * through changed(): it writes the adapter's whole list back with saveCart, then showBar refreshes
 * the empty state, the check-all icon, the total and the checkout count. The list is read again
 * from the pool on onRestart, so products added on a product page show up when the user comes
 * back.
 */
package com.melrotec.haiqing.app.units.stores_product.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSONArray
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.stores_cart.Stores_cart
import com.melrotec.haiqing.app.units.stores_product.adapter.CartItemAdapter
import com.melrotec.haiqing.app.units.stores_product.viewmodel.ProductViewModel
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_stores_cart.*

/**
 * The cart (unit "stores_cart"): the products added from product pages, each checked or not, its quantity and a
 * swipe-out delete; the total of the checked ones and their checkout. Every change is saved in the pool.
 */
class CartActivity : BaseActivity(), CartItemAdapter.CartOperateListener {

    // Created in initData and attached to the list in initView.
    lateinit var adapter: CartItemAdapter

    override fun unitInstance(): BaseUnit = Stores_cart()

    override fun bindLayout(): Int = R.layout.activity_stores_cart

    // The list is the view the load states cover; showBar switches it between the empty state and
    // the content.
    override fun loadingTarget(): View? = recyclerView

    override fun reload(options: String?) {
    }

    override fun initData(bundle: Bundle?) {
        adapter = CartItemAdapter(context)
        adapter.setCartOperateListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.text = getString(R.string.main_stores_cart)
        titleBar.setListener { _, action, _ -> if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward() }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(CartItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 8f)))
        recyclerView.adapter = adapter
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, getString(R.string.stores_cart_empty)))
        tv_total.setTextColor(Theme.instance().color(R.color.secondary))
        btn_checkout.setBackgroundColor(Theme.instance().color(R.color.secondary))
        btn_check_all.setOnClickListener {
            // Flips the whole cart: when every item is checked, all are unchecked, otherwise all
            // are checked.
            adapter.checkAll(!adapter.isCheckAll)
            changed()
        }
        btn_checkout.setOnClickListener {
            // With nothing checked there is nothing to buy, so the user is prompted instead.
            if (adapter.checks.isEmpty()) {
                Alert.open(getString(R.string.stores_cart_choose))
                return@setOnClickListener
            }
            val products = JSONArray()
            // Each checked item goes in with its first case, which cart() moves to the front for
            // the case stored in the pool, and its buyNumber.
            adapter.checks.forEach { products.add(ProductViewModel.entry(it, ProductViewModel.caseId(it), it.buyNumber)) }
            Pdu.cmd.run(context, ProductViewModel.buyCmd(products))
        }
    }

    /** The cart as the pool keeps it, again on coming back here (a product page may have added to it). */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Cleared first so repeated calls, as on onRestart, don't duplicate items.
        adapter.clear()
        adapter.addAll(ProductViewModel.cart())
        showBar()
    }

    override fun onRestart() {
        super.onRestart()
        constructUnitData()
    }

    override fun onCheck(productBean: ProductBean) = changed()

    override fun onQuantityChanged(upOrDown: Boolean, productBean: ProductBean) {
        if (upOrDown) changed()
    }

    override fun onDelete(productBean: ProductBean) {
        // Removes the item by its position in the adapter's data, then saves the shortened list.
        adapter.remove(adapter.allData.indexOf(productBean))
        changed()
    }

    override fun onItemClick(productBean: ProductBean) {
        Pdu.cmd.run(context, "openUnit://stores_product?no=${productBean.no}")
    }

    // Saves every item, checked or not, because saveCart writes each item's check flag along with
    // it.
    private fun changed() {
        ProductViewModel.saveCart(adapter.allData)
        showBar()
    }

    private fun showBar() {
        // An empty cart shows the empty state set in initView, otherwise the list.
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
        iv_all.setImageBitmap(Theme.instance().icon(if (adapter.isCheckAll) R.drawable.ic_btn_select else R.drawable.ic_btn_normal))
        tv_total.text = getString(R.string.stores_cart_total, DataStructureHelper.getInstance(context).buildStoresPrice(adapter.total().toString()))
        // The count is the sum of the checked items' quantities. For example, checked items with 2
        // and 3 give 5.
        btn_checkout.text = getString(R.string.stores_cart_checkout, adapter.checks.sumOf { it.buyNumber })
    }
}
