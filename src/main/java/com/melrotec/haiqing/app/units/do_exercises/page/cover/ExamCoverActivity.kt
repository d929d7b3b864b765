/*
 * Builds the exam request from the intent's extras as soon as its view is set up and hands it to
 * ApiHelper.toExercise with this page's route helper. There is no layout logic of its own, and the
 * data and reload hooks are empty.
 */
package com.melrotec.haiqing.app.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.do_exercises.Do_exercises
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig
import com.melrotec.haiqing.app.utils.ApiHelper

/** Opens an exam (params no, pno: its product): asks for the paper, whose cover page then starts it; closes itself. */
class ExamCoverActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exam_cover

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // type is always TPConfig.TYPE_EXAM. A missing pno becomes an empty item_no, while a
        // missing no is passed on as null.
        val map = mapOf<String, Any?>("type" to TPConfig.TYPE_EXAM, "no" to intent.getStringExtra("no"), "item_no" to (intent.getStringExtra("pno") ?: ""))
        ApiHelper.getInstance(this).toExercise(routeHelper, map, true)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
