/*
 * Opens the question set that param no names. It reads p.product.<no> from the data store, and it
 * closes with an alert when that entry is missing or not of type question_set. Otherwise it shows
 * the set's name in the bar and the header along with its summary. It then places one
 * QuestionLogFragment for the product into fl_content.
 */
package com.melrotec.haiqing.app.units.question_set.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.question_set.Question_set
import com.melrotec.haiqing.app.utils.JsonUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/** The question set p.product.<no> (param no): its name and summary over its sources (QuestionLogFragment). */
class QuestionSetActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Question_set()

    override fun bindLayout(): Int = R.layout.activity_question_set

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The left button finishes this activity directly instead of going through routeHelper.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val no = JsonUtil.getJsonData(baseUnit.param, "no")
        val product = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"), ProductBean::class.java)
        // Stops before any view is filled, so an invalid set never shows partial data.
        if (product == null || !product.isTypeTrue("question_set")) {
            Alert.open("获取题集信息错误")
            finish()
            return
        }
        // A missing source list becomes an empty one before the product is handed to the fragment.
        if (product.source == null) product.source = ArrayList()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = product.name
        findViewById<TextView>(R.id.tv_name).text = product.name
        findViewById<TextView>(R.id.tv_desc).text = product.summary
        // The fragment is added only while fl_content is empty. This way a second construct, or a
        // fragment restored after recreation, is kept instead of being replaced.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, QuestionLogFragment.newInstance(product))
                .commit()
        }
    }

    override fun reload(options: String?) {
    }
}
