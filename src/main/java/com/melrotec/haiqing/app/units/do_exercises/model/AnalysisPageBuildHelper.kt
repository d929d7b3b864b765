package com.melrotec.haiqing.app.units.do_exercises.model

import com.melrotec.haiqing.app.utils.JsonUtil

/** Turns a TPConfig JSON into its analysis: every question locked, showing the answer given and the key. */
class AnalysisPageBuildHelper private constructor(private val config: TPConfig) {

    /**
     * This edits the parsed config in place and returns it as JSON.
     */
    fun buildAll(): String {
        config.action = TPConfig.ACTION_ANALYZE
        config.commit = TPConfig.COMMIT_UNDO
        config.cover = null
        config.submit.type = TPConfig.TYPE_ANALYSIS
        // change and enable set to false lock every question for review.
        config.questionGroups.forEach { g -> g.questions.forEach { it.change = false; it.enable = false } }
        // Starts at the first question rather than after the last answered one.
        config.body.locationQuestion = config.questionGroups.flatMap { it.questions }.firstOrNull()
        // The menus are rebuilt: the analysis bar has the sheet, collect and more, with no timer,
        // draft or share.
        config.menus = listOf(ExercisePageBuildHelper.menu(TPConfig.Menu.SHEET), ExercisePageBuildHelper.menu(TPConfig.Menu.COLLECT),
            ExercisePageBuildHelper.menu(TPConfig.Menu.MORE), ExercisePageBuildHelper.menu(TPConfig.Menu.FONT, false),
            ExercisePageBuildHelper.menu(TPConfig.Menu.THEME, false))
        return config.toJson()
    }

    companion object {
        fun analysis(json: String): AnalysisPageBuildHelper =
            AnalysisPageBuildHelper(JsonUtil.toJSONObject(json, TPConfig::class.java))
    }
}
