package com.melrotec.haiqing.app.units.do_exercises.model

import java.io.Serializable

/** A part of the paper; a group with a cover gets a cover page before its questions. */
class TQuestionGroup : Serializable {
    /**
     * Null when the group has no cover page.
     */
    var cover: Cover? = null
    var questions: List<TQuestion> = ArrayList()

    class Cover : Serializable {
        var title: String = ""
    }
}
