package com.melrotec.haiqing.app.units.do_exercises.model

import cn.net.liantigou.pdu.api.Api
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.melrotec.haiqing.app.App

/**
 * Turns the launch params and getQuestion's rt.d.data ({id, title, cover?, time (ms, exams), surplus_time, pause,
 * groups:[{cover?, questions}]}) into the TPConfig JSON the answering page reads. Practice answers show their
 * analysis at once ("analyze"); an exam ("exam" type) is answered to the end ("next") against a countdown.
 */
class ExercisePageBuildHelper private constructor(private val params: Map<String, Any?>, private val data: String) {

    /**
     * A missing or null param reads as "".
     */
    private fun text(key: String): String = params[key]?.toString() ?: ""

    fun build(): String {
        val d = JSON.parseObject(data)
        val exam = text("type") == TPConfig.TYPE_EXAM
        val config = TPConfig()
        config.action = if (exam) TPConfig.ACTION_NEXT else TPConfig.ACTION_ANALYZE
        config.cover = d.getObject("cover", TPConfig.Cover::class.java)
        // A missing "groups" key gives an empty list rather than null.
        config.questionGroups = JSON.parseArray(d.getString("groups") ?: "[]", TQuestionGroup::class.java)
        // Saved answers come checked; in practice an answered question is done and shows its analysis.
        config.questionGroups.forEach { g -> g.questions.forEach { it.change = exam || !it.isCheckOptions } }
        config.body = TPConfig.Body().apply {
            info = true; statistics = true; note = true; analyze = true
            // A non-empty title param wins over the data's title. The fallback is "".
            title = text("title").ifEmpty { d.getString("title") ?: "" }
        }
        config.submit = TPConfig.Submit().apply {
            type = text("type"); mode = text("mode"); no = text("no"); item_no = text("item_no")
            consolidate = text("consolidate"); id = d.getString("id")
        }
        // getLongValue gives 0 when "time" is absent, which leads to the count-up timer below.
        val time = d.getLongValue("time")
        // The surplus_time param takes precedence over the one in the data.
        var surplus = text("surplus_time").toLongOrNull() ?: d.getLongValue("surplus_time")
        // Surplus is clamped to (0, time]. For example, with time 3600000, a surplus of 0 or
        // 5000000 becomes 3600000, and a surplus of 1200000 gives used = 2400000.
        if (surplus <= 0 || surplus > time) surplus = time
        // A positive time gives a countdown that starts from the time left. Otherwise the timer
        // counts up from 0 and is pausable.
        val timer = if (time > 0) timer(TPConfig.Menu.TIMER_DOWN, time, time - surplus, surplus, d.getBooleanValue("pause"))
        else timer(TPConfig.Menu.TIMER_UP, 0, 0, 0, true)
        // Exams fold collect away and add draft. Practice keeps collect in the bar and folds
        // share.
        config.menus = if (exam) listOf(menu(TPConfig.Menu.SHEET), timer, menu(TPConfig.Menu.DRAFT), menu(TPConfig.Menu.MORE),
            menu(TPConfig.Menu.COLLECT, false), menu(TPConfig.Menu.FONT, false), menu(TPConfig.Menu.THEME, false))
        else listOf(menu(TPConfig.Menu.SHEET), timer, menu(TPConfig.Menu.COLLECT), menu(TPConfig.Menu.MORE),
            menu(TPConfig.Menu.SHARE, false), menu(TPConfig.Menu.FONT, false), menu(TPConfig.Menu.THEME, false))
        return config.toJson()
    }

    companion object {
        fun instance(params: Map<String, Any?>, data: String): ExercisePageBuildHelper = ExercisePageBuildHelper(params, data)

        /** Image sources written from the site root ("/…") are read from the api base. */
        fun buildUrl(text: String?): String {
            val html = text ?: return ""
            // Without an app context the text is returned unchanged.
            val context = App.context ?: return html
            // Any run of slashes after src=" or src=' is replaced by the api base.
            // escapeReplacement keeps a $ or \ in the base literal.
            return html.replace(Regex("(src=[\"'])/+"), "$1" + Regex.escapeReplacement(Api.base(context)))
        }

        /** A menu; unflod ones sit in the bar, the others in the "more" popup. The sheet comes first. */
        fun menu(type: String, unflod: Boolean = true, params: Any = ""): TPConfig.Menu =
            TPConfig.Menu().also { it.type = type; it.unflod = unflod; it.params = params }

        private fun timer(type: String, time: Long, used: Long, surplus: Long, pause: Boolean): TPConfig.Menu =
            menu(TPConfig.Menu.TIMER, true, JSONObject(true).fluentPut("type", type).fluentPut("time", time)
                .fluentPut("submit_time", used).fluentPut("surplus_time", surplus).fluentPut("pause", pause))
    }
}
