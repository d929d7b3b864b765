/*
 * initData reads the current paper's JSON from the Pdu data pool and parses it into a TPConfig.
 * initView, which relies on initData having run first, fills the cover views from that TPConfig.
 * If the pool has no paper, the page alerts and finishes, and initView only wires the back button
 * before returning. The start button forwards to DoExercisesActivity and then goes back from this
 * cover.
 */
package com.melrotec.haiqing.app.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.Do_exercises
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig
import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity
import com.melrotec.haiqing.app.utils.JsonUtil

/** The cover of the paper in l.questions.current (title, description, notes, count, time); "开始答题" opens it. */
class ExerciseCoverActivity : BaseActivity() {

    /**
     * Null until initData parses the pool entry. It stays null when the entry is missing or empty.
     */
    private var config: TPConfig? = null

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_cover

    override fun initData(bundle: Bundle?) {
        val json = Pdu.dp["l.questions.current"]
        // An empty-object string counts as missing, so no half-filled cover is shown.
        if (json.isNullOrEmpty() || json == "{}") {
            Alert.open("获取题目数据错误")
            finish()
        } else {
            config = JsonUtil.toJSONObject(json, TPConfig::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        val config = config ?: return
        findViewById<TextView>(R.id.tv_cover_title).text = config.cover?.title
        findViewById<TextView>(R.id.tv_cover_des).text = config.cover?.des
        findViewById<TextView>(R.id.tv_cover_mem).text = config.cover?.mem
        // Sums the questions over all groups: groups of 5 and 3 questions give 8, and no groups
        // gives 0.
        val count = config.questionGroups?.sumOf { it.questions.size } ?: 0
        val timer = config.timerMenu
        // Only a countdown timer gives a limit. Dividing by 60000 gives whole minutes from
        // milliseconds, so 1800000 becomes 30 and 90000 becomes 1.
        val minutes = if (timer != null && timer.timerType == TPConfig.Menu.TIMER_DOWN) timer.timerDate / 60000 else 0
        // A limit under one minute gives 0, so it is left out of the text.
        findViewById<TextView>(R.id.tv_cover_info).text = "共${count}道题" + if (minutes > 0) "，限时${minutes}分钟" else ""
        findViewById<View>(R.id.btn_cover_start).setOnClickListener {
            // Forwards first and only then backs out of the cover, so the exercise page opens in
            // its place.
            routeHelper.builder().setCls(DoExercisesActivity::class.java).build().forward()
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
