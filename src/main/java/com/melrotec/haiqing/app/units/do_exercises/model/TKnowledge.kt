package com.melrotec.haiqing.app.units.do_exercises.model

import java.io.Serializable

/** A knowledge point named in an analysis. */
class TKnowledge : Serializable {
    /**
     * The point's text; empty until the server fills it in.
     */
    var value: String = ""
}
