/*
 * Shows a row of exercise statistics: a right value, an error value and a rate, each with a label.
 * initView colours the three value texts from Theme resource colours. loadTheme sets the
 * background, the values and the labels from ThemeModel's exercise colours, so it overrides what
 * initView set whenever it runs later. bindData fills the texts from a TStatistics.
 */
package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.units.do_exercises.model.TStatistics
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeModel

import kotlinx.android.synthetic.main.view_do_exercise_statistics.view.*

class QStatisticsView : QWidget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_statistics
    }

    override fun bindListener() {
    }

    override fun initView() {
        // These colours are given as resource ids; loadTheme sets the same three texts again with
        // resolved ThemeModel colour values.
        tv_right.setTextColor(Theme.instance().color(R.color.exercise_right))
        tv_error.setTextColor(Theme.instance().color(R.color.exercise_error))
        tv_rate.setTextColor(Theme.instance().color(R.color.active))
    }

    override fun loadTheme() {
        linear_parent.setBackgroundColor(ThemeModel.instance().exerciseColors.commonF6)
        tv_right.setTextColor(ThemeModel.instance().exerciseColors.right)
        tv_error.setTextColor(ThemeModel.instance().exerciseColors.error)
        tv_rate.setTextColor(ThemeModel.instance().exerciseColors.rightRate)
        // All three labels share commonB6, while each value text has its own colour.
        tv_rate_label.setTextColor(ThemeModel.instance().exerciseColors.commonB6)
        tv_right_label.setTextColor(ThemeModel.instance().exerciseColors.commonB6)
        tv_error_label.setTextColor(ThemeModel.instance().exerciseColors.commonB6)
    }

    override fun doBusiness() {
    }

    fun bindData(statistics: TStatistics?) {
        // A null statistics returns early and leaves whatever was shown before unchanged.
        if (statistics == null) return
        // The whole error block is hidden when error is null or empty, for example error "" hides
        // it and error "3" shows it.
        linear_error.visibility = if (statistics.error.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_right.text = statistics.right
        tv_error.text = statistics.error
        // An empty or null rate shows "-" instead of blank text; for example rate "" shows "-",
        // and rate "80%" shows "80%".
        tv_rate.text = if (statistics.rate.isNullOrEmpty()) "-" else statistics.rate
    }
}
