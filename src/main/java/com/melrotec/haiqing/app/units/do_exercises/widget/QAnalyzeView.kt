/*
 * Shows the analysis block under a question: the rich-text explanation, audio and video entries,
 * knowledge labels, an error-correction button and, when the analysis is paid, a purchase prompt
 * instead of the content. initView applies Theme colors to the widgets, and loadTheme recolors
 * many of the same widgets from ThemeModel exercise colors. bindData reads only question.analyze,
 * setting visibility, content and click listeners from it. If analyze is null, bindData leaves
 * every view and listener as it was.
 */
package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.donkingliang.labels.LabelsView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.model.ExercisePageBuildHelper
import com.melrotec.haiqing.app.units.do_exercises.model.TKnowledge
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion
import com.melrotec.haiqing.app.units.do_exercises.page.other.ErrorCorrectionActivity
import com.melrotec.haiqing.app.units.do_exercises.page.other.VideoActivity
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.RouteHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeModel
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import kotlinx.android.synthetic.main.view_do_exercise_analyze.view.*

class QAnalyzeView: QWidget {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_analyze
    }

    override fun initView() {
        iv_analyze_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_analyze))

        btn_analyze_audio.setTextColor(Theme.instance().color(R.color.primary))

        btn_analyze_video.setTextColor(Theme.instance().color(R.color.primary))

        btn_analyze_correction.setShapeStrokeColor(Theme.instance().color(R.color.primary))
            .setUseShape()
        btn_analyze_correction.setTextColor(Theme.instance().color(R.color.primary))

        labels.setLabelTextColor(Theme.instance().color(R.color.primary))
        // Labels get a round background of radius 20, filled with the primary color passed through
        // getTranColor with factor 0.1f.
        labels.setLabelBackgroundDrawable(
            ThemeShapeUtils.getRoundDrawable(
                context,
                20,
                ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)
            )
        )

        //设置下划线和抗锯齿
        var paint: TextPaint = btn_analyze_buy.paint
        // setFlags replaces the whole flag set, so it also clears anti-aliasing;
        // setAntiAlias(true) below turns it back on while keeping the underline.
        paint.setFlags(TextPaint.UNDERLINE_TEXT_FLAG)
        paint = btn_analyze_buy.paint
        paint.setAntiAlias(true)
    }

    override fun doBusiness() {
    }

    override fun bindListener() {
    }

    // Many of these colors overwrite the ones set in initView, so whichever of the two runs later
    // decides the final look.
    override fun loadTheme() {
        ThemeModel.tintImage(iv_analyze_ico, ThemeModel.instance().exerciseColors.common333)

        tv_analyze_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_analyze_audio_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_analyze_video_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        btn_analyze_audio.setTextColor(ThemeModel.instance().exerciseColors.primary)
        btn_analyze_video.setTextColor(ThemeModel.instance().exerciseColors.primary)
        btn_analyze_correction.setTextColor(ThemeModel.instance().exerciseColors.primary)

        btn_analyze_correction.setShapeStrokeColor(ThemeModel.instance().exerciseColors.primary)
            .setUseShape()
        labels.setLabelTextColor(ThemeModel.instance().exerciseColors.primary)

        view_border.setBackgroundColor(ThemeModel.instance().exerciseColors.divider)
        tv_analyze_text.setTextColor(ThemeModel.instance().exerciseColors.common666)

        tv_analyze_buy_tips.setTextColor(ThemeModel.instance().exerciseColors.common666)
        btn_analyze_buy.setTextColor(ThemeModel.instance().exerciseColors.primary)
    }

    fun bindData(question: TQuestion) {

        question.analyze?.run {
            // A null or empty text hides the text view; buildUrl turns a null text into "".
            tv_analyze_text.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            // A null text becomes an empty string here. Clicking an embedded image opens
            // PhotoBrowse on the URL at the clicked position.
            RichText.from(ExercisePageBuildHelper.buildUrl(this.text))
                .scaleType(ImageHolder.ScaleType.fit_center)
                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                .resetSize(false)
                .autoFix(false)
                .fix(CusImageFixCallback.create(context))
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
                        // imageUrls is forced non-null, and position is used directly as its
                        // index.
                        PhotoBrowse.showSingle(context, imageUrls!![position])
                            .show()
                    }
                })
                .into(tv_analyze_text)

            // Audio and video rows are shown only when their source string is non-empty.
            linear_analyze_audio.visibility =
                if (audio.isNullOrEmpty()) View.GONE else View.VISIBLE

            linear_analyze_video.visibility =
                if (video.isNullOrEmpty()) View.GONE else View.VISIBLE

            if (!knowledges.isNullOrEmpty()) {
                labels.visibility = View.VISIBLE
                // Each label shows the knowledge's value field.
                labels.setLabels(this.knowledges, LabelsView.LabelTextProvider<TKnowledge> { _, _, label -> label.value })
            } else {
                labels.visibility = View.GONE
            }

            // Both listeners are attached even when their rows are hidden. They differ only in
            // title and in the last flag, which is false for video and true for audio.
            linear_analyze_video.setOnClickListener {
                VideoActivity.start(RouteHelper(context), "视频解析", video, false)
            }
            linear_analyze_audio.setOnClickListener {
                VideoActivity.start(RouteHelper(context), "音频解析", audio, true)
            }

            // Opens ErrorCorrectionActivity with the question id under the key "qid", read at
            // click time from the bound question.
            btn_analyze_correction.setOnClickListener {
                RouteHelper(context)
                    .builder()
                    .setCls(ErrorCorrectionActivity::class.java)
                    .addParams("qid", question.id)
                    .build()
                    .forward()
            }

            // When payment is needed, the buy row replaces the analysis content. Otherwise the
            // reverse holds, so rebinding a view switches the two correctly.
            if (needPay()) {
                linear_analyze_buy.visibility = View.VISIBLE
                linear_analyze.visibility = View.GONE

                btn_analyze_buy.setOnClickListener {
                    // Without an identity, the user gets an alert and no purchase command is sent.
                    if (firstIdentity == null) {
                        Alert.open("身份信息获取错误，请联系客服")
                        return@setOnClickListener
                    }
                    val products = JSONArray()
                    // LinkedHashMap keeps the keys in the order no, case, count when they are
                    // turned into JSON.
                    val product = LinkedHashMap<String, Any>()
                    product["no"] = firstIdentity!!.no
                    product["case"] = DataStructureHelper.getInstance(context)
                        .buildProductCase(firstIdentity!!).id
                    product["count"] = 1
                    // The array always holds one product with count 1. Its JSON text is inserted
                    // into the command URL through string interpolation.
                    products.add(JSON.toJSON(product))
                    Pdu.cmd.run(
                        context,
                        "openUnit://user_transaction?action=transaction&products=$products"
                    )
                }
            } else {
                linear_analyze_buy.visibility = View.GONE
                linear_analyze.visibility = View.VISIBLE
            }

        }
    }
}
