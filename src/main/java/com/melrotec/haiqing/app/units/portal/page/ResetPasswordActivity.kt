/*
 * Reuses the whole registration form and flow, swapping only the endpoint and the title and button
 * text.
 */
package com.melrotec.haiqing.app.units.portal.page

import com.melrotec.haiqing.app.R

/**
 * 重置密码：手机号与新密码交给 portal/reset_password
 */
class ResetPasswordActivity : RegisterActivity() {
    override val api = "portal/reset_password"
    override val title = R.string.reset_password
}
