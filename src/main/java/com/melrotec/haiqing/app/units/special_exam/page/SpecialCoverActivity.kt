/*
 * Shows a special exam's cover and lets the user start the exam or toggle a start reminder.
 * onConstructUnitData loads the exam through SpecialCoverViewModel by the unit param id and fills
 * every view. It runs again on onRestart and after each reminder tap, so the texts, the button
 * state and the reminder label follow the latest exam data and reminder set. The start button
 * hands the exam's qv_no, id and name to ApiHelper.toExercise as an exam-type exercise.
 */
package com.melrotec.haiqing.app.units.special_exam.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig
import com.melrotec.haiqing.app.units.special_exam.Special_exam
import com.melrotec.haiqing.app.units.special_exam.model.SpecialExamItemBean
import com.melrotec.haiqing.app.units.special_exam.viewmodel.ExamAlarmHelper
import com.melrotec.haiqing.app.units.special_exam.viewmodel.SpecialCoverViewModel
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * The cover of the special exam p.special_exam.<id> (param id): its time, the user's result, a start button
 * (open from start_time until submit_time) and, before it begins, a reminder the user sets or removes.
 */
class SpecialCoverActivity : BaseActivity() {

    /**
     * Created in initData; onConstructUnitData reads it, so initData has to run first.
     */
    private lateinit var viewModel: SpecialCoverViewModel

    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout(): Int = R.layout.activity_special_cover

    override fun initData(bundle: Bundle?) {
        viewModel = SpecialCoverViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the exam: the pool now holds the user's progress in it.
        constructUnitData()
    }

    /**
     * Loads the exam again and rebuilds all labels and listeners on each call; the click listeners
     * set here replace those set on the previous call.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(JsonUtil.getJsonData(baseUnit.param, "id"))
        val exam = viewModel.exam
        // Without an exam nothing can be shown, so the page alerts and closes; the return keeps
        // the code below from reading a null exam.
        if (exam == null) {
            Alert.open("获取考试信息错误")
            finish()
            return
        }
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<TextView>(R.id.tv_name).text = exam.name
        findViewById<TextView>(R.id.tv_status).text = exam.buildStatusTips()
        findViewById<TextView>(R.id.tv_time).text = "考试时间：" + exam.buildExamTime()
        findViewById<TextView>(R.id.tv_desc).text = exam.buildDesc()
        findViewById<TextView>(R.id.tv_info).text = exam.intro

        val start = findViewById<TextView>(R.id.btn_start)
        // Enabled only between start and end. For example, an exam that has begun and has ended is
        // disabled.
        start.isEnabled = exam.isBegin && !exam.isEnd
        // The order of the branches matters: isEnd is tested before !isBegin, so an ended exam
        // reads as ended. A running exam is labelled by its status: doing is continue, finished is
        // retake, anything else is start.
        start.text = when {
            exam.isEnd -> "考试已结束"
            !exam.isBegin -> "暂未开始"
            exam.status == SpecialExamItemBean.STATUS_DOING -> "继续考试"
            exam.status == SpecialExamItemBean.STATUS_FINISHED -> "再考一次"
            else -> "开始考试"
        }
        // The exam's qv_no is sent as "no" and its id as "item_no", with the exam type from
        // TPConfig.
        start.setOnClickListener {
            ApiHelper.getInstance(this).toExercise(routeHelper, mapOf(
                "type" to TPConfig.TYPE_EXAM, "no" to exam.qv_no, "item_no" to exam.id, "title" to exam.name))
        }

        val remind = findViewById<TextView>(R.id.btn_remind)
        // The reminder is offered only before the exam begins.
        remind.visibility = if (exam.isBegin) View.GONE else View.VISIBLE
        // The label comes from whether ExamAlarmHelper holds this exam id, and each tap flips that
        // state.
        remind.text = if (ExamAlarmHelper.getInstance().isCheck(exam.id)) "取消开考提醒" else "开考提醒我"
        remind.setOnClickListener {
            if (ExamAlarmHelper.getInstance().isCheck(exam.id)) {
                ExamAlarmHelper.getInstance().delete(exam.id)
                Alert.open("已取消开考提醒")
            } else {
                ExamAlarmHelper.getInstance().add(exam.id)
                Alert.open("开考前会提醒你")
            }
            // Rebuilds the page so the label matches the reminder state that was just changed.
            constructUnitData()
        }
    }

    override fun reload(options: String?) {
    }
}
