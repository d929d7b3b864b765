/*
 * Points the inherited profile editor at the mobile key, with its page title and a phone input
 * type.
 */
package com.melrotec.haiqing.app.units.settings.page

import android.text.InputType

/**
 * 更换手机号.
 */
class UpdateMobileActivity : EditProfileActivity() {
    override val key = "mobile"
    override val pageTitle = "更换手机号"
    override val inputType = InputType.TYPE_CLASS_PHONE
}
