/*
 * Holds the colour set of the answering screen together with the look it was built from. The look
 * number is stored in the default preferences under one key. The first instance reads that number,
 * using 0 when it is unset, and build turns it into an ExerciseColors. updateTheme stores a new
 * number and rebuilds. Each build asks Theme for the primary colour and, in the day look, several
 * colour resources, so colour overrides in Theme only take effect at the moment of a build.
 */
package com.melrotec.haiqing.app.utils.theme

import android.content.Context
import android.widget.ImageView
import com.melrotec.haiqing.app.App
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.utils.SharedPreferencesHelper

/** The colours of the answering screen in its three looks: 0 day, 1 night, 2 eye care. The choice is kept. */
class ThemeModel private constructor(private val context: Context) {

    /**
     * Holds eighteen colours in a fixed order. build passes them by position, so a new field must
     * be added at the same place in all three branches.
     */
    class ExerciseColors(
        val primary: Int, val common333: Int, val common666: Int, val common999: Int,
        val commonB6: Int, val commonF6: Int, val commonWhite: Int, val divider: Int,
        val right: Int, val error: Int, val rightRate: Int, val background: Int,
        val appBar: Int, val appBarContent: Int, val sheetAnswered: Int, val sheetAnsweredTitle: Int,
        val sheetNormal: Int, val sheetNormalTitle: Int
    )

    /**
     * Starts from the stored look. With no stored value, or a value that is not an integer,
     * getSharedPreference returns the default 0, so the cast to Int holds and the day look is
     * used.
     */
    var exerciseColors: ExerciseColors = build(SharedPreferencesHelper(context).getSharedPreference(KEY, 0) as Int)
        private set

    /**
     * Stores the choice first and then rebuilds, so the look survives a restart. Code holding an
     * earlier ExerciseColors must read exerciseColors again to see the change.
     */
    fun updateTheme(type: Int) {
        SharedPreferencesHelper(context).put(KEY, type)
        exerciseColors = build(type)
    }

    private fun build(type: Int): ExerciseColors {
        val primary = Theme.instance().color(R.color.primary)
        // Any number other than 1 or 2, for example 5, falls through to the day look.
        return when (type) {
            1 -> ExerciseColors(primary, 0xFFC8C8C8.toInt(), 0xFFA0A0A0.toInt(), 0xFF7A7A7A.toInt(),
                0xFF5C5C5C.toInt(), 0xFF262626.toInt(), 0xFFE0E0E0.toInt(), 0xFF333333.toInt(),
                0xFF2E9E5B.toInt(), 0xFFC0453A.toInt(), 0xFF2E9E5B.toInt(), 0xFF1B1B1B.toInt(),
                0xFF1B1B1B.toInt(), 0xFFC8C8C8.toInt(), primary, 0xFFE0E0E0.toInt(),
                0xFF333333.toInt(), 0xFFA0A0A0.toInt())
            2 -> ExerciseColors(primary, 0xFF333333.toInt(), 0xFF556655.toInt(), 0xFF889988.toInt(),
                0xFFA8B6A8.toInt(), 0xFFDCEBD6.toInt(), 0xFFFFFFFF.toInt(), 0xFFC5D8BF.toInt(),
                0xFF34B36B.toInt(), 0xFFF0554A.toInt(), 0xFF34B36B.toInt(), 0xFFE3EFDC.toInt(),
                0xFFE3EFDC.toInt(), 0xFF333333.toInt(), primary, 0xFFFFFFFF.toInt(),
                0xFFD2E3CB.toInt(), 0xFF556655.toInt())
            else -> ExerciseColors(primary, Theme.instance().color(R.color.common333),
                Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common999),
                0xFFB6B6B6.toInt(), 0xFFF6F6F6.toInt(), Theme.instance().color(R.color.white), 0xFFEEEEEE.toInt(),
                0xFF34B36B.toInt(), 0xFFF0554A.toInt(), 0xFF34B36B.toInt(), 0xFFFFFFFF.toInt(),
                0xFFFFFFFF.toInt(), Theme.instance().color(R.color.common333), primary, 0xFFFFFFFF.toInt(),
                0xFFF2F2F2.toInt(), Theme.instance().color(R.color.common666))
        }
    }

    companion object {
        private const val KEY = "exercise_theme"
        private var instance: ThemeModel? = null

        fun init(context: Context) {
            // Keeps the application context when one exists, so the singleton does not hold on to
            // an activity.
            instance = ThemeModel(context.applicationContext ?: context)
        }

        fun instance(): ThemeModel {
            // If init was never called, this builds from App.context, which must already be set or
            // the !! throws.
            if (instance == null) init(App.context!!)
            return instance!!
        }

        fun tintImage(view: ImageView, color: Int) {
            view.setColorFilter(color)
        }
    }
}
