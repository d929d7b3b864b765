/*
 * Builds the recharge page from the unit data under rt.d. onConstructUnitData fills the labels,
 * one radio per offered amount and the payment methods. The pay button sends the checked amount's
 * tag with action recharge through PayActivity.pay. After a successful payment, paid() reloads the
 * view model from the pool and redraws only the balance.
 */
package com.melrotec.haiqing.app.units.user_transaction.page

import android.os.Bundle
import android.view.View

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.user_transaction.viewmodel.RechargeViewModel
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.JsonUtil

import kotlinx.android.synthetic.main.activity_recharge.*

/**
 * 余额充值 (action recharge): the balance (p.user.profile.balance), the amounts (android_amounts.list), the payment
 * methods; once paid the balance shown is read again.
 */
class RechargeActivity : PayActivity() {
    private val viewModel = RechargeViewModel()

    override fun bindLayout(): Int = R.layout.activity_recharge

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        backOnTitle()
        // The button stays disabled until onConstructUnitData has run, so no payment can start
        // before the amounts and methods exist.
        btn_pay.isEnabled = false
        btn_pay.setOnClickListener {
            val amount = rg_amount.findViewById<View>(rg_amount.checkedRadioButtonId)?.tag
            if (amount == null) Alert.open("请选择充值金额")
            else pay(rg_payment, mutableMapOf("action" to "recharge", "amount" to amount))
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val data = JsonUtil.getJsonData(unitData, "rt.d")
        viewModel.load(data)
        val helper = DataStructureHelper.getInstance(context)
        titleBar.centerTextView.text = viewModel.title
        showBalance()
        tv_amounts_label.text = viewModel.amounts_label
        JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "android_amounts.list"), String::class.java)?.forEach {
            // The label is the formatted price, while the tag keeps the raw string from the
            // server. The tag is what the pay button puts into the map.
            radio(rg_amount, helper.buildStoresPrice(it), it)
        }
        if (rg_amount.childCount > 0) rg_amount.check(rg_amount.getChildAt(0).id)
        tv_payment_label.text = viewModel.payment_label
        showPayments(rg_payment, viewModel.payment)
        tv_explan_label.text = viewModel.explan_label
        tv_explan.text = viewModel.explanContent
        btn_pay.text = viewModel.btn_label
        // The button stays disabled when rt.d is absent.
        btn_pay.isEnabled = data != null
    }

    private fun showBalance() {
        tv_balance.text = "账户余额：" + DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.balance ?: "0")
    }

    override fun paid() {
        viewModel.load()
        showBalance()
    }
}
