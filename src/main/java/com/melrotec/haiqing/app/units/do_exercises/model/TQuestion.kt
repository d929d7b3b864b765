package com.melrotec.haiqing.app.units.do_exercises.model

import com.melrotec.haiqing.app.model.ProductBean
import java.io.Serializable

/**
 * One question as the server sends it (options carry the key: `right`, or `answer` for a blank) and as the
 * page changes it: `change` false once it is answered in practice, `enable` false once time is up.
 * Two questions are equal when their ids are.
 */
class TQuestion : Serializable {
    var id: String = ""
    var type: String = ""
    var typeName: String = ""
    var title: String = ""
    var video: String? = null
    var audio: String? = null
    var material: List<Material> = ArrayList()
    var options: List<TOption> = ArrayList()
    var notes: MutableList<TNotes> = ArrayList()
    var analyze: Analyze? = null
    var statistics: TStatistics? = null
    var collect: Boolean = false
    var change: Boolean = true
    var enable: Boolean = true

    /** Answered: a choice is checked or a blank is filled. */
    val isCheckOptions: Boolean
        get() = options.any { it.check }

    /** Answered and every option matches the key. */
    val isRight: Boolean
        get() = isCheckOptions && options.all {
            // Blanks compare typed content with the key, ignoring case and outer spaces, so "
            // Paris" matches "paris". Choices must match the key both ways, so a missed right
            // option or a checked wrong one fails.
            if (type == QuestionType.fillIn) it.content.trim().equals(it.answer.trim(), true) else it.check == it.right
        }

    /**
     * Only the id counts, so copies of one question from separate loads are equal; hashCode must
     * stay on the id too.
     */
    override fun equals(other: Any?): Boolean = other is TQuestion && other.id == id

    override fun hashCode(): Int = id.hashCode()

    class QuestionType {
        companion object {
            val single = "single"
            val multiple = "multiple"
            val fillIn = "fillin"
        }
    }

    class Material : Serializable {
        var text: String = ""
    }

    /** The analysis; `pay` marks it as paid content, unlocked by owning `firstIdentity`. */
    class Analyze : Serializable {
        var text: String? = ""
        var audio: String? = null
        var video: String? = null
        var knowledges: List<TKnowledge>? = null
        var pay: Boolean = false
        var firstIdentity: ProductBean? = null

        /** Read from the pool each time, so a payment shows without reloading the questions. */
        fun needPay(): Boolean = pay && firstIdentity?.isOwn() != true
    }
}
