/*
 * Base page for editing one profile field, where a subclass supplies key, the page title and the
 * input type. The field starts with the stored p.user.profile.<key> value. Submit sends a JSON
 * object holding only that key to user_center/editUserInfo. On success it shows an alert and
 * closes the page.
 */
package com.melrotec.haiqing.app.units.settings.page

import android.os.Bundle
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.settings.Settings
import com.melrotec.haiqing.app.utils.HUtil
import kotlinx.android.synthetic.main.activity_edit_profile.*

/**
 * One field of p.user.profile (key), edited and saved by user_center/editUserInfo; the server checks it and sends p
 * back, so the pages that show the profile read the new value.
 */
abstract class EditProfileActivity : BaseActivity() {

    // Serves as both the request field name and the profile path segment, so it must match the
    // server's field name.
    abstract val key: String
    abstract val pageTitle: String
    abstract val inputType: Int

    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout(): Int = R.layout.activity_edit_profile

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = pageTitle
        et_value.inputType = inputType
        btn_submit.setOnClickListener {
            // The body has a single entry named after the field key, for example nickname for
            // EditNicknameActivity.
            doApi("user_center/editUserInfo", JSON.toJSONString(mapOf(key to HUtil.ValueOf(et_value))), ApiResult {
                Alert.open("修改成功")
                finish()
            })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Prefills the field from the data store, so the user edits the current value instead of
        // starting from blank.
        et_value.setText(Pdu.dp.get("p.user.profile.$key"))
    }

    override fun reload(options: String?) {}
}
