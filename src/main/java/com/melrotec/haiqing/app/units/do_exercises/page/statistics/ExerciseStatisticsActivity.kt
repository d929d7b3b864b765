/*
 * initView computes everything from the config JSON that open() passes in. It flattens all groups'
 * questions and counts them locally with TQuestion.isRight and isCheckOptions. The score and the
 * answer time come from the server's submit part. The same JSON fills the sheet adapter in
 * analysis mode. The analysis button passes it to AnalysisPageBuildHelper, whose pages open in
 * DoExercisesActivity.
 */
package com.melrotec.haiqing.app.units.do_exercises.page.statistics

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.do_exercises.Do_exercises
import com.melrotec.haiqing.app.units.do_exercises.adapter.EexerciseSheetAdapter
import com.melrotec.haiqing.app.units.do_exercises.model.AnalysisPageBuildHelper
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig
import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.RouteHelper

/**
 * The report of a paper (param config, the TPConfig JSON): the server's score, the right, wrong and unanswered
 * counts, the right rate, the time used and the sheet; "查看解析" opens the analysis of every question.
 */
class ExerciseStatisticsActivity : BaseActivity() {

    private lateinit var json: String

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_statistics

    override fun initData(bundle: Bundle?) {
        // A missing extra becomes an empty object, so the counts show 0 and the rate shows a dash.
        json = intent.getStringExtra("config") ?: "{}"
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        val config = JsonUtil.toJSONObject(json, TPConfig::class.java)
        val questions = config.questionGroups.orEmpty().flatMap { it.questions }
        val right = questions.count { it.isRight }
        val undo = questions.count { !it.isCheckOptions }
        findViewById<TextView>(R.id.tv_title).text = config.body?.title
        // A missing or empty score shows as a dash.
        findViewById<TextView>(R.id.tv_statistics_score).text = config.submit?.score.let { if (it.isNullOrEmpty()) "-" else it }
        findViewById<TextView>(R.id.tv_statistics_right).text = right.toString()
        // Wrong means answered but not right: 10 questions with 6 right and 1 unanswered give 3.
        findViewById<TextView>(R.id.tv_statistics_error).text = (questions.size - right - undo).toString()
        findViewById<TextView>(R.id.tv_statistics_undo).text = undo.toString()
        // An integer percentage rounded down, so 2 right of 3 gives 66%. An empty paper shows a
        // dash instead of dividing by zero.
        findViewById<TextView>(R.id.tv_statistics_rate).text = if (questions.isEmpty()) "-" else "${right * 100 / questions.size}%"
        // answer_time is read as seconds; a missing or non-numeric value counts as 0.
        val seconds = config.submit?.answer_time?.toLongOrNull() ?: 0
        // Minutes are not capped at 59: 3725 seconds shows as 62:05.
        findViewById<TextView>(R.id.tv_statistics_time).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        val recycler = findViewById<RecyclerView>(R.id.recycler_sheet)
        recycler.layoutManager = LinearLayoutManager(context)
        val adapter = EexerciseSheetAdapter(context, TPConfig.TYPE_ANALYSIS)
        recycler.adapter = adapter
        adapter.addAll(config.questionGroups)
        findViewById<View>(R.id.btn_statistics_analysis).setOnClickListener {
            // The analysis pages are built from the raw JSON string, not from the parsed config.
            DoExercisesActivity.open(routeHelper, AnalysisPageBuildHelper.analysis(json).buildAll())
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }

    companion object {
        /**
         * config is the TPConfig JSON string that initData reads back.
         */
        fun open(routeHelper: RouteHelper, config: String) {
            routeHelper.builder().setCls(ExerciseStatisticsActivity::class.java).addParams("config", config).build().forward()
        }
    }
}
