/*
 * The kinds are built when the unit data arrives, not in initView. At that point the view model
 * loads, one check box per option is added, each box is tagged with its key, and the boxes are
 * kept in boxes. Submitting collects the tags of the ticked boxes and the trimmed description, and
 * refuses when both are empty. Otherwise it posts them with the question id. The alert and the
 * return happen only in the API's success callback.
 */
package com.melrotec.haiqing.app.units.do_exercises.page.other

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.Do_exercises
import com.melrotec.haiqing.app.units.do_exercises.viewmodel.ErrorCorrectionViewModel

/**
 * Reports a mistake in a question (param qid): the kinds from u.do_exercises.correct.options to tick and a
 * description, sent with do_exercises/correct.
 */
class ErrorCorrectionActivity : BaseActivity() {

    /**
     * Its title and options are read only after load() has run in onConstructUnitData.
     */
    private val viewModel = ErrorCorrectionViewModel()
    /**
     * Mirrors the check boxes now in the option list so submit can read their state.
     */
    private val boxes = ArrayList<CheckBox>()

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_error_correction

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        findViewById<View>(R.id.btn_correct_submit).setOnClickListener { submit() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<TextView>(R.id.tv_title).text = viewModel.title ?: "纠错"
        val list = findViewById<LinearLayout>(R.id.linear_correct_options)
        // Clearing the views and boxes first keeps a repeated construction from doubling the
        // options.
        list.removeAllViews()
        boxes.clear()
        viewModel.options?.forEach {
            val box = CheckBox(context)
            box.text = it.text
            box.tag = it.key
            box.isChecked = it.check
            list.addView(box)
            boxes.add(box)
        }
    }

    private fun submit() {
        val kinds = JSONArray()
        // Sends the option keys (the tags), not their texts, in list order.
        boxes.filter { it.isChecked }.forEach { kinds.add(it.tag) }
        val content = findViewById<EditText>(R.id.edit_correct).text.toString().trim()
        // Either a kind or a description is enough: one ticked box with an empty text is still
        // sent.
        if (kinds.isEmpty() && content.isEmpty()) {
            Alert.open("请选择错误类型或填写说明")
            return
        }
        // JSONObject(true) keeps insertion order, so the keys go out as qid, options, content.
        val params = JSONObject(true).fluentPut("qid", intent.getStringExtra("qid"))
            .fluentPut("options", kinds).fluentPut("content", content)
        doApi("do_exercises/correct", JSON.toJSONString(params)) {
            Alert.open("提交成功，感谢您的反馈")
            routeHelper.backward()
        }
    }

    override fun reload(options: String?) {
    }
}
