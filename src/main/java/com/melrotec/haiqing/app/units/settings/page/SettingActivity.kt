/*
 * Lists SettingViewModel's rows in a RecyclerView and routes each tap by the row's type. PASSWORD
 * opens ResetPasswordActivity, and FEEDBACK opens FeedbackActivity with the row name as title.
 * UPGRADE sends the installed version to life_dialog/init, logout asks for confirmation first, and
 * any other type runs the row's own cmd. Logout then runs rt.d.cmd from the server's reply. The
 * update check opens LifeDialogHelper's dialog only when the reply carries rt.d.params.
 */
package com.melrotec.haiqing.app.units.settings.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.utils.LifeDialogHelper
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.portal.page.ResetPasswordActivity
import com.melrotec.haiqing.app.units.settings.Settings
import com.melrotec.haiqing.app.units.settings.adapter.SettingLineButtonAdapter
import com.melrotec.haiqing.app.units.settings.viewmodel.SettingViewModel
import com.melrotec.haiqing.app.units.settings.viewmodel.SettingViewModel.LineButton
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.dialog.HAlertDialog
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置: one row per entry of u.settings.main. A webview row runs its command (the web page), password opens the reset
 * password page, feedback the feedback page, upgrade asks the server for a newer version (the update dialog, or "已是最新版本"),
 * logout ends the session on the server and goes back to the login page.
 */
class SettingActivity : BaseActivity() {

    private val viewModel = SettingViewModel()
    // Created on its first use in initView.
    private val adapter by lazy { SettingLineButtonAdapter(context) }

    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout(): Int = R.layout.activity_setting

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The listener receives a position, and the row is looked up in the adapter at tap time.
        adapter.setOnItemClickListener { onRow(adapter.getItem(it)) }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Cleared before adding, so constructing again replaces the rows instead of doubling them.
        adapter.clear()
        adapter.addAll(viewModel.buttons)
    }

    private fun onRow(row: LineButton) {
        // A row whose type matches none of the listed cases falls through to running its cmd.
        when (row.type) {
            // The reset page is a RegisterActivity subclass that posts to portal/reset_password.
            LineButton.PASSWORD -> routeHelper.forward(ResetPasswordActivity::class.java)
            // Passes the row name under the key title, the same key FeedbackActivity reads from
            // its intent extras.
            LineButton.FEEDBACK -> routeHelper.builder().setCls(FeedbackActivity::class.java).addParams("title", row.name).build().forward()
            LineButton.UPGRADE -> checkUpdate()
            "logout" -> HAlertDialog.Builder(context).setTitle(row.name).setMessage("确定退出当前账号吗？")
                .setSubmitButton { doApi("user_center/logout", ApiResult { Pdu.cmd.run(context, JsonUtil.getJsonData(it, "rt.d.cmd")) }) }
                .build().show()
            else -> Pdu.cmd.run(context, row.cmd)
        }
    }

    private fun checkUpdate() {
        val info = packageManager.getPackageInfo(packageName, 0)
        // Sends the installed versionCode and versionName from the package manager for the server
        // to compare.
        doApi("life_dialog/init", JSON.toJSONString(mapOf("version_code" to info.versionCode, "version_name" to info.versionName)), ApiResult {
            // A missing or empty rt.d.params in the reply means there is nothing newer, so only
            // the alert is shown.
            if (JsonUtil.getJsonData(it, "rt.d.params").isNullOrEmpty()) {
                Alert.open("已是最新版本")
            } else {
                // update is called before open, which then shows the dialog on this activity.
                LifeDialogHelper.getInstance().update()
                LifeDialogHelper.getInstance().open(activity)
            }
        })
    }

    override fun reload(options: String?) {}
}
