package com.melrotec.haiqing.app.units.do_exercises.model

import java.io.Serializable

/** How everyone answered a question: right and wrong counts and the right rate, as text. */
class TStatistics : Serializable {
    /**
     * Kept as text; each is null when the server leaves it out.
     */
    var right: String? = null
    var error: String? = null
    var rate: String? = null
}
