/*
 * Edits the profile field nickname as plain text, using the form and save flow of
 * EditProfileActivity.
 */
package com.melrotec.haiqing.app.units.settings.page

import android.text.InputType

/**
 * 修改昵称.
 */
class EditNicknameActivity : EditProfileActivity() {
    override val key = "nickname"
    override val pageTitle = "修改昵称"
    override val inputType = InputType.TYPE_CLASS_TEXT
}
