package com.melrotec.haiqing.app.units.user_transaction.page

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.event.PayResultEvent
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.user_transaction.User_transaction
import com.melrotec.haiqing.app.units.user_transaction.viewmodel.PayingHelper
import com.melrotec.haiqing.app.units.user_transaction.viewmodel.RechargeViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus

/**
 * A page of the user_transaction unit that pays through PayingHelper with the checked payment method. The server's
 * answer is shown; a paid one is posted as a sticky PayResultEvent and the page goes on with paid().
 */
abstract class PayActivity : BaseActivity(), PayingHelper.OnPayCompleteListener {
    /**
     * Kept so onDestroy can unsubscribe it. It stays null until the first pay.
     */
    private var helper: PayingHelper? = null

    override fun unitInstance(): BaseUnit = User_transaction()

    override fun initData(bundle: Bundle?) {}

    override fun reload(options: String?) {}

    abstract fun paid()

    fun backOnTitle() {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward()
        }
    }

    /** A radio button with this text whose tag is the value it picks. */
    fun radio(group: RadioGroup, text: String?, tag: String?): RadioButton = RadioButton(context).also {
        // RadioGroup.check selects by id, so every button needs a unique one.
        it.id = View.generateViewId()
        it.text = text
        it.tag = tag
        group.addView(it)
    }

    /** One button per payment method; the default one is checked, else the first. */
    fun showPayments(group: RadioGroup, payments: List<RechargeViewModel.Payment>?) {
        // If several methods have _default 1, the last one checked stays checked.
        payments?.forEach { p -> radio(group, p.name, p.type).also { if (p._default == 1) group.check(it.id) } }
        // Falls back to the first method. With no methods nothing is checked, and pay then asks
        // for one.
        if (group.checkedRadioButtonId == View.NO_ID && group.childCount > 0) group.check(group.getChildAt(0).id)
    }

    /** A row of two texts, the second on the right. */
    fun line(parent: LinearLayout, left: String?, right: String?) {
        val row = LinearLayout(context)
        // The padding is in raw pixels, not dp.
        row.setPadding(0, 8, 0, 8)
        // Width 0 with weight 1 lets the left text fill the row, and the right text wraps at the
        // end (-2 is WRAP_CONTENT).
        row.addView(TextView(context).also { it.text = left }, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(TextView(context).also { it.text = right; it.setTextColor(Theme.instance().color(R.color.common666)) })
        parent.addView(row)
    }

    /** Pays with the method checked in the group: prepared_pay with the map, the pay SDK, then the server's answer. */
    fun pay(group: RadioGroup, map: MutableMap<String, Any>) {
        // The checked button's tag is the payment type. With nothing checked the lookup gives
        // null.
        val method = group.findViewById<View>(group.checkedRadioButtonId)?.tag
        if (method == null) {
            Alert.open("请选择支付方式")
            return
        }
        // The caller's map is changed in place.
        map["paymentmethod"] = method
        // init runs on every pay, before getInstance.
        PayingHelper.init(this)
        helper = PayingHelper.getInstance()
        helper!!.setPayCompleteListener(this).pay(map)
    }

    /**
     * The message shows for both outcomes. Only success posts the event and calls paid().
     */
    override fun onComplete(success: Boolean, message: String?) {
        Alert.open(message)
        if (!success) return
        // Sticky, so a subscriber that registers after the post still gets the result.
        EventBus.getDefault().postSticky(PayResultEvent(true))
        paid()
    }

    override fun onError(message: String?) {
        Alert.open(message)
    }

    override fun onDestroy() {
        // Unsubscribed before super.onDestroy. This is a no-op if pay never ran.
        helper?.unsubscribe()
        super.onDestroy()
    }
}
