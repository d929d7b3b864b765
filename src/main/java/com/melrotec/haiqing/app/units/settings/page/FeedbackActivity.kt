/*
 * Feedback page whose title comes from the intent extra title. onConstructUnitData fills ll_list
 * from FeedbackViewModel: first one line per note, then a tappable line for each of online and
 * call that is present. A contact of type call opens the dialler with its number, and any other
 * contact copies its number and says so. The submit button posts the text as content to
 * settings/feedback, thanks the user and closes.
 */
package com.melrotec.haiqing.app.units.settings.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.settings.Settings
import com.melrotec.haiqing.app.units.settings.viewmodel.FeedbackViewModel
import com.melrotec.haiqing.app.utils.HUtil
import com.melrotec.haiqing.app.utils.KeyboardUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈 (extra "title"): the notes of u.settings.feedback.list, the contacts (QQ: copied; phone: dialled) and a text
 * sent to the server (settings/feedback).
 */
class FeedbackActivity : BaseActivity() {

    private val viewModel = FeedbackViewModel()

    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout(): Int = R.layout.activity_feedback

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = intent.getStringExtra("title")
        btn_submit.setOnClickListener {
            doApi("settings/feedback", JSON.toJSONString(mapOf("content" to HUtil.ValueOf(et_content))), ApiResult {
                Alert.open("感谢你的反馈")
                finish()
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Cleared first so that a repeated construct does not append the rows twice.
        ll_list.removeAllViews()
        // Each note is shown as label and text; a null list adds none.
        viewModel.list?.forEach { row("${it.label}：${it.text}") }
        // Missing contacts are dropped, and online is listed before call.
        listOfNotNull(viewModel.online, viewModel.call).forEach { c ->
            row("${c.label}：${c.text} ${c.number}").setOnClickListener {
                // Only the type call dials. Every other type copies the number to the clipboard.
                if (c.type == "call") {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + c.number)))
                } else {
                    KeyboardUtil.clip(context, c.number)
                    Alert.open("已复制${c.text}号：${c.number}")
                }
            }
        }
    }

    // Builds a text row with 12 pixels of padding at top and bottom and appends it to ll_list. It
    // returns the row so the caller can attach a click listener.
    private fun row(text: String) = TextView(context).also {
        it.text = text
        it.setTextColor(Theme.instance().color(R.color.common666))
        it.setPadding(0, 12, 0, 12)
        ll_list.addView(it)
    }

    override fun reload(options: String?) {}
}
