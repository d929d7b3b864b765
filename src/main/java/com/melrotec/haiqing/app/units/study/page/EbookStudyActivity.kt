/*
 * Shows one ebook: the title bar takes the "name" extra as its text and its left button steps back
 * through the route helper, while the web view loads the "path" extra. initData,
 * onConstructUnitData and reload do nothing, so the page is built only from the launching intent.
 */
package com.melrotec.haiqing.app.units.study.page

import android.os.Bundle
import android.view.View

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.course.Course
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_ebook_study.*

/**
 * An ebook of a course catalogue: extras path (the book's address) and name (the title), shown in a web view.
 */
class EbookStudyActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Course()

    override fun bindLayout(): Int = R.layout.activity_ebook_study

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.text = intent.getStringExtra("name")
        titleBar.setListener { _, action, _ -> if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward() }
        // A missing "path" extra loads the empty string rather than passing null to loadUrl.
        webView.loadUrl(intent.getStringExtra("path") ?: "")
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
