package com.melrotec.haiqing.app.units.do_exercises.model

import java.io.Serializable

/** A note on a question; `self` marks the user's own, `_praised` 1 when the user praised it. */
class TNotes : Serializable {
    var id: String = ""
    var portrait: String = ""
    var nickname: String = ""
    var addtime: String = ""
    var content: String = ""
    var praise: Int = 0
    var self: Boolean = false
    var _praised: Int = 0

    /**
     * Only exactly 1 counts as praised; 0 or any other value reads as not praised.
     */
    fun praised(): Boolean = _praised == 1
}
