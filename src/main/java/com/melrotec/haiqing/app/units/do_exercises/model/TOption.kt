package com.melrotec.haiqing.app.units.do_exercises.model

import java.io.Serializable

/** A choice (mark, content, the key `right`) or a blank (content typed, the key `answer`). */
class TOption : Serializable {
    var mark: String = ""
    var content: String = ""
    var check: Boolean = false
    var right: Boolean = false
    var answer: String = ""

    /** How the option shows once answered: chosen and right, chosen and wrong, or right but missed (HALF in multiple choice). */
    fun status(question: TQuestion): Int = when {
        // Order matters: a checked option is judged first, so a checked right option is RIGHT,
        // never HALF.
        check && right -> RIGHT
        check -> ERROR
        // Only multiple choice marks a missed right option as HALF; other types show it as RIGHT.
        right -> if (question.type == TQuestion.QuestionType.multiple) HALF else RIGHT
        else -> NORMAL
    }

    companion object {
        val NORMAL = 0
        val RIGHT = 1
        val ERROR = 2
        val HALF = 3
    }
}
