/*
 * Shows an order confirmation built from rt.d through TransactionViewModel and pays it with action
 * transaction, passing the unit's products param on unchanged. onConstructUnitData fills the
 * address block first, then everything that depends on the transaction part. The pay button is
 * enabled only once that part has been shown.
 */
package com.melrotec.haiqing.app.units.user_transaction.page

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.units.user_transaction.viewmodel.TransactionViewModel
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_transaction.*

/**
 * 确认订单 (action transaction, param products [{no, case, count}]): the delivery address when the server asks for
 * one, the products with price and count, the bills, the payment methods and the amount to pay. Once paid, the
 * server's result.cmd opens (e.g. the course bought) in place of this page.
 */
class TransactionActivity : PayActivity() {
    lateinit var viewModel: TransactionViewModel

    override fun bindLayout(): Int = R.layout.activity_transaction

    override fun initData(bundle: Bundle?) {
        viewModel = TransactionViewModel(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        backOnTitle()
        tv_pay_amount.setTextColor(Theme.instance().color(R.color.secondary))
        btn_pay.isEnabled = false
        btn_pay.setOnClickListener {
            // A unit with no products param sends an empty string rather than leaving the key out
            // of the map.
            pay(rg_payment, mutableMapOf("action" to "transaction", "products" to (JsonUtil.getJsonData(baseUnit.param, "products") ?: "")))
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(JsonUtil.getJsonData(unitData, "rt.d"))
        val helper = DataStructureHelper.getInstance(context)
        titleBar.centerTextView.text = viewModel.title
        val address = viewModel.address
        linear_address.visibility = if (address == null) View.GONE else View.VISIBLE
        if (address != null) {
            tv_address_label.text = address.text
            val info = viewModel.addressInfo
            // With an address entry but no address info, the row prompts the user to add an
            // address. A tap runs the server's command in either case.
            tv_address.text = if (info == null) "请添加收货地址" else "${info.name}  ${info.mobile}\n${info.address}"
            linear_address.setOnClickListener { Pdu.cmd.run(context, address.cmd) }
        }
        // Without a transaction part the method stops here. Products, bills, payments and the
        // amount stay empty, and the pay button stays disabled as initView left it.
        val transation = viewModel.transation ?: return
        tv_products_label.text = transation.products_label
        transation.products?.forEach { line(ll_products, it.label, "${helper.buildStoresPrice(it.amount)} ×${it.number}") }
        transation.bills.forEach { line(ll_bills, it.text, it.amount) }
        showPayments(rg_payment, viewModel.payments)
        tv_explan_label.text = viewModel.explan_label
        tv_explan.text = viewModel.explanContent
        tv_pay_amount.text = helper.buildStoresPrice(transation.payment_bill?.amount)
        btn_pay.text = viewModel.pay_button_label
        btn_pay.isEnabled = true
    }

    override fun paid() {
        Pdu.cmd.run(context, viewModel.result_cmd)
        // The result command runs first, then this page leaves the stack, so going back does not
        // return to an order that is already paid.
        routeHelper.backward()
    }
}
