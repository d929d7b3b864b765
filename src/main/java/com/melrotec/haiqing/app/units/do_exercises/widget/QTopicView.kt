/*
 * Renders a question stem as rich text with tappable images, plus optional buttons that open the
 * stem's video or audio in VideoActivity. initView builds rounded button backgrounds, text colours
 * and icons from Theme resources. loadTheme rebuilds the same backgrounds from ThemeModel's
 * exercise colours and tints the icons. bindData sets the text size, the button visibility, the
 * rich-text content and both click handlers for one TQuestion, and can be called again to show
 * another question.
 */
package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.units.do_exercises.model.ExercisePageBuildHelper
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion
import com.melrotec.haiqing.app.units.do_exercises.page.other.VideoActivity
import com.melrotec.haiqing.app.utils.RouteHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeModel
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

import kotlinx.android.synthetic.main.view_do_exercise_topic.view.*

class QTopicView : QWidget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_topic
    }

    override fun bindListener() {
    }

    override fun initView() {
        // The shape calls here match those in loadTheme, but they take a resource colour id
        // instead of a resolved colour value.
        btn_topic_video.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_video.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_video.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_video.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_video))

        btn_topic_audio.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_audio.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_audio.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_audio))
    }

    override fun loadTheme() {
        // The icons are tinted with the exercise background colour, and their round backgrounds
        // use the primary colour.
        ThemeModel.tintImage(iv_topic_video, ThemeModel.instance().exerciseColors.background)
        ThemeModel.tintImage(iv_topic_audio, ThemeModel.instance().exerciseColors.background)
        tv_topic_text.setTextColor(ThemeModel.instance().exerciseColors.common333)
        btn_topic_video.background = ThemeShapeUtils.getStrokeRoundDrawable(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_video.background = ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)
        btn_topic_audio.background = ThemeShapeUtils.getStrokeRoundDrawable(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)
    }

    override fun doBusiness() {
    }

    fun bindData(question: TQuestion) {
        // The text size is 16sp times the menu font scale, so a scale of 1.25 gives 20sp. It is
        // set again on each bind, so the current scale is read every time.
        val fontScale = TPConfig.Menu.getFontScale(context)
        tv_topic_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * fontScale)
        // Each media button is visible only when its URL string is non-null and non-empty. Its
        // click handler is still set below, but a GONE view gets no clicks.
        btn_topic_video.visibility = if (question.video.isNullOrEmpty()) View.GONE else View.VISIBLE
        btn_topic_audio.visibility = if (question.audio.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The title goes through buildUrl before it is parsed. autoFix is off, so image sizing is
        // done by the CusImageFixCallback passed to fix.
        RichText.from(ExercisePageBuildHelper.buildUrl(question.title))
                .scaleType(ImageHolder.ScaleType.fit_center)
                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                .resetSize(false)
                .autoFix(false)
                .fix(CusImageFixCallback.create(context))
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
                        // position is the index of the tapped image in imageUrls, and only that
                        // one image is opened in PhotoBrowse.
                        PhotoBrowse.showSingle(context, imageUrls!![position]).show()
                    }
                })
                .into(tv_topic_text)

        // The lambda captures this question, so each bindData replaces the listener with one for
        // the new question.
        btn_topic_video.setOnClickListener {
            // The last argument is false here and true in the audio handler below; apart from
            // that, the two calls differ only in their title and URL.
            VideoActivity.start(RouteHelper(context), "视频题干", question.video, false)
        }

        btn_topic_audio.setOnClickListener {
            VideoActivity.start(RouteHelper(context), "音频题干", question.audio, true)
        }
    }
}
