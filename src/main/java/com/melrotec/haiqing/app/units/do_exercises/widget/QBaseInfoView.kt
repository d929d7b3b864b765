/*
 * Fills a question header with the exercise title, the question type name and a progress text such
 * as "3/10", where the current index is drawn in the primary color. loadTheme sets the background
 * and text colors, and bindData fills the text.
 */
package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestionGroup
import com.melrotec.haiqing.app.utils.StringUtils
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeModel
import kotlinx.android.synthetic.main.view_do_exercise_base_info.view.*

class QBaseInfoView: QWidget {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_base_info
    }

    override fun initView() {
    }

    override fun doBusiness() {
    }

    override fun bindListener() {
    }

    override fun loadTheme() {
        linear_parent.setBackgroundColor(ThemeModel.instance().exerciseColors.commonF6)
        tv_base_title.setTextColor(ThemeModel.instance().exerciseColors.common666)
        tv_base_question_type.setTextColor(ThemeModel.instance().exerciseColors.common666)
        tv_base_progress.setTextColor(ThemeModel.instance().exerciseColors.common666)
    }

    fun bindData(title: String, question: TQuestion, groups: List<TQuestionGroup>) {
        tv_base_title.setText(title)
        tv_base_question_type.setText(question.typeName)
        // index starts at 1 and count at 0, so a question found in no group shows "1/0". If
        // several groups hold the question, the last one in the list wins, because each match
        // overwrites the values. contains and indexOf both compare by equals.
        var index = 1;
        var count = 0
        groups.forEach {
            if (it.questions.contains(question)) {
                index = it.questions.indexOf(question) + 1
                count = it.questions.size
            }
        }
        // Only the index digits are colored, for example "12/30" colors the range 0 to 2, which
        // covers "12".
        tv_base_progress.setText(
            StringUtils.changeColor(
                "$index/$count",
                0,
                index.toString().length,
                Theme.instance().color(R.color.primary)
            )
        )
    }
}
