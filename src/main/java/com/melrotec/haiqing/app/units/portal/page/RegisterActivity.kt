/*
 * Registration form that ResetPasswordActivity shares. api and title are open properties, so a
 * subclass changes only the endpoint and the title and button text. The submit button posts the
 * phone number and password as JSON to api. On success it runs the command found at rt.d.cmd in
 * the reply.
 */
package com.melrotec.haiqing.app.units.portal.page

import android.os.Bundle
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.portal.Portal
import com.melrotec.haiqing.app.utils.HUtil
import kotlinx.android.synthetic.main.activity_account.*

/**
 * 注册：手机号与密码交给 portal/register，成功后执行返回的 cmd
 */
open class RegisterActivity : BaseActivity() {
    // ResetPasswordActivity overrides this. It is read only when the button is tapped, so the
    // subclass value is the one that gets used.
    open val api = "portal/register"
    open val title = R.string.register

    override fun unitInstance(): BaseUnit = Portal()

    override fun bindLayout(): Int = R.layout.activity_account

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.setText(title)
        // Any title bar action, not only the left button, goes back.
        titleBar.setListener { _, _, _ -> routeHelper.backward() }
        btn_submit.setText(title)
        btn_submit.setOnClickListener {
            // The field names are mobile and password. The inputs are read at tap time, not when
            // initView runs.
            doApi(api, JSON.toJSONString(mapOf("mobile" to HUtil.ValueOf(et_phone), "password" to HUtil.ValueOf(et_password))), ApiResult { json ->
                Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(json), "rt.d.cmd"))
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {}

    override fun reload(options: String?) {}
}
