package com.melrotec.haiqing.app.units.progress.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.progress.Progress
import com.melrotec.haiqing.app.units.progress.viewmodel.ProgressViewModel
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.ShadowLayout
import com.melrotec.haiqing.app.widget.dialog.HAlertDialog
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback

class ProgressItemFragment : BaseUnitFragment() {

    companion object {

        /**
         * 根据subjectKey获取科目学习进度
         */
        fun newInstance(subjectKey: String): ProgressItemFragment {
            val args = Bundle()

            val fragment = ProgressItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }

    }

    lateinit var subjectKey: String
    lateinit var viewModel: ProgressViewModel

    override fun unitInstance(): BaseUnit {
        return Progress()
    }

    override fun initData() {
        // Fails fast if the fragment was built without newInstance, since subjectKey is required
        // by every request.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    /**
     * Pull refresh and load more are all switched off; the refresh layout only serves as the
     * loading target and scroll container.
     */
    override fun initView() {
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setEnableRefresh(false)
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setEnablePureScrollMode(false)
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setEnableAutoLoadMore(false)
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMore(false)

        // Registers the empty state with its own icon and text for this page.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无题目信息")
        )

        val linearContinue = (requireView().findViewById(R.id.linear_continue) as LinearLayout)
        linearContinue.background = ThemeShapeUtils.getRoundDrawable(
            context,
            10,
            ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)
        )
        (requireView().findViewById(R.id.shadow_continue) as ShadowLayout).setShadowColor(
            ThemeShapeUtils.getTranColor(
                R.color.primary,
                0.15f
            )
        )

        (requireView().findViewById(R.id.tv_continue) as TextView).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        (requireView().findViewById(R.id.tv_progress) as TextView).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        (requireView().findViewById(R.id.tv_percent) as TextView).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        (requireView().findViewById(R.id.btn_reset) as SuperButton).setShapeStrokeColor(
            Theme.instance().color(R.color.divider)
        ).setUseShape()
        (requireView().findViewById(R.id.btn_reset) as SuperButton).setTextColor(
            Theme.instance().color(R.color.common333)
        )
        (requireView().findViewById(R.id.iv_progress_collect) as ImageView).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_collect
            )
        )
        (requireView().findViewById(R.id.iv_progress_mark) as ImageView).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_mark
            )
        )
        (requireView().findViewById(R.id.iv_progress_mistake) as ImageView).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_mistake
            )
        )
        (requireView().findViewById(R.id.iv_progress_questions) as ImageView).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_questions
            )
        )

        (requireView().findViewById(R.id.tv_exercise_number) as TextView).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        (requireView().findViewById(R.id.tv_right) as TextView).setTextColor(
            Theme.instance().color(R.color.primary)
        )

        // set font
        (requireView().findViewById(R.id.tv_progress) as TextView).typeface =
            Theme.instance().numberFont()
        (requireView().findViewById(R.id.tv_exercise_number) as TextView).typeface =
            Theme.instance().numberFont()
        (requireView().findViewById(R.id.tv_exercise_total) as TextView).typeface =
            Theme.instance().numberFont()
        (requireView().findViewById(R.id.tv_right) as TextView).typeface =
            Theme.instance().numberFont()
        (requireView().findViewById(R.id.tv_mistake) as TextView).typeface =
            Theme.instance().numberFont()
        (requireView().findViewById(R.id.tv_mark) as TextView).typeface =
            Theme.instance().numberFont()
        (requireView().findViewById(R.id.tv_question) as TextView).typeface =
            Theme.instance().numberFont()
        (requireView().findViewById(R.id.tv_collect) as TextView).typeface =
            Theme.instance().numberFont()

        // circleProgress
        (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setFirstProgressColor(
            ThemeShapeUtils.getTranColor(R.color.primary, 1f)
        )
        (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setFirstProgressWidth(
            13f
        )
        (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setShadowWidth(
            3f
        )
        (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setMaxProgressWidth(
            5f
        )
        (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setDotColor(
            Theme.instance().color(R.color.white)
        )
        (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setDotDiameter(
            8.0f
        )

        (requireView().findViewById(R.id.circleProgress2) as com.melrotec.haiqing.app.widget.CustomProgress).setProgressColor(
            Theme.instance().color(R.color.primary)
        )

    }

    /**
     * The refresh listener calls an empty method, and refresh is disabled in initView, so it has
     * no effect as written.
     */
    override fun initListener() {
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener {
            getListData()
        }


    }

    /**
     * Loading, empty and timeout states cover the refresh layout, not the whole fragment.
     */
    override fun loadingTarget(): View? {
        return (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout)

    }

    /**
     * Runs after unit data is built. Labels and the four shortcut tiles come from the shared view
     * model instance, then the loading state is shown and the report is requested, so each
     * reconstruction reloads the numbers.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model is taken from a shared instance rather than created per fragment, so
        // every subject page reads the same labels, commands and question set total.
        viewModel = ProgressViewModel.getInstance()

        (requireView().findViewById(R.id.tv_continue) as TextView).text =
            viewModel.continueBtn.text
        (requireView().findViewById(R.id.btn_reset) as SuperButton).text =
            viewModel.resetBtn.text

        // collect
        if (viewModel.collect != null) {
            (requireView().findViewById(R.id.tv_collect_label) as TextView).text =
                viewModel.collect.text
            (requireView().findViewById(R.id.fl_collect) as ShadowLayout).setVisibility(0)

            (requireView().findViewById(R.id.fl_collect) as ShadowLayout).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The command is read from the view model at click time, not when the
                        // listener is set.
                        Pdu.cmd.run(context, viewModel.collect.cmd);
                    }
                })
        } else {
            (requireView().findViewById(R.id.fl_collect) as ShadowLayout).setVisibility(View.GONE)
        }

        // mark
        if (viewModel.mark != null) {
            (requireView().findViewById(R.id.tv_note_label) as TextView).text =
                viewModel.mark.text
            (requireView().findViewById(R.id.fl_mark) as ShadowLayout).setVisibility(0)

            (requireView().findViewById(R.id.fl_mark) as ShadowLayout).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Pdu.cmd.run(context, viewModel.mark.cmd);
                    }
                })

        } else {
            (requireView().findViewById(R.id.fl_mark) as ShadowLayout).setVisibility(View.GONE)
        }

        // mistake
        if (viewModel.mistake != null) {
            (requireView().findViewById(R.id.tv_wrong_label) as TextView).text =
                viewModel.mistake.text
            (requireView().findViewById(R.id.fl_mistake) as ShadowLayout).setVisibility(0)

            (requireView().findViewById(R.id.fl_mistake) as ShadowLayout).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Pdu.cmd.run(context, viewModel.mistake.cmd);
                    }
                })

        } else {
            (requireView().findViewById(R.id.fl_mistake) as ShadowLayout).setVisibility(View.GONE)
        }

        // questions
        if (viewModel.question != null) {
            (requireView().findViewById(R.id.tv_questions_label) as TextView).text =
                viewModel.question.text
            (requireView().findViewById(R.id.fl_question) as ShadowLayout).setVisibility(0)

            (requireView().findViewById(R.id.fl_question) as ShadowLayout).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Pdu.cmd.run(context, viewModel.question.cmd);
                    }
                })

        } else {
            (requireView().findViewById(R.id.fl_question) as ShadowLayout).setVisibility(View.GONE)
        }

        (requireView().findViewById(R.id.btn_reset) as SuperButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                // Resetting asks for confirmation first; only the submit button sends the reset
                // request, and on success the report and continue record are reloaded.
                val dialog: HAlertDialog =
                    HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认重置当前考试练习进度？")
                        .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog?) {
                                var pa: MutableMap<String, String> = mutableMapOf<String, String>()
                                pa.put("subject_key", subjectKey)
                                this@ProgressItemFragment.doApi(
                                    "progress/resetSchedule",
                                    JSON.toJSONString(pa),
                                    object : ApiResult {
                                        override fun onSuccess(r: String) {
                                            loadDataFromApi()
                                        }
                                    })
                            }
                        })
                        .build()
                dialog.show()

            }
        })


        // Shown before the request so the loading state covers the page until the report succeeds
        // or fails.
        this.loadService?.showCallback(LoadingCallback::class.java)

        loadDataFromApi()
    }


    /**
     * Rebuilds the unit data, which in turn reloads the report and continue record.
     */
    fun refresh() {
        if (view == null) return
        this.constructUnitData();
    }

    /**
     * Requests the report and the continue record for this fragment's subject. Both requests send
     * the same body, built from subjectKey under "subject_key".
     */
    private fun loadDataFromApi() {
        var pa: MutableMap<String, String> = mutableMapOf<String, String>()
        pa.put("subject_key", subjectKey)
        doApi("progress/getReport", JSON.toJSONString(pa), object : ApiErrorResult {
            override fun onSuccess(r: String) {
                // The page switches to content as soon as any report arrives, before fields are
                // parsed, so a parse failure below leaves a partly filled page visible.
                loadService?.showSuccess()

                var exercise: String? = JsonUtil.getJsonData(r, "rt.d.data.exercise")
                (requireView().findViewById(R.id.tv_exercise_number) as TextView).text = exercise ?: "0"

                // The total is read twice: once parsed to build the ring share, and once as raw
                // text that is immediately overwritten by the "/" prefixed form, so only "/N" is
                // ever visible.
                var questiontotal: String = JsonUtil.getJsonData(r, "rt.d.data.questiontotal")
                var questiontotalInt: Int = Integer.parseInt(questiontotal)
                (requireView().findViewById(R.id.tv_exercise_total) as TextView).text =
                    JsonUtil.getJsonData(r, "rt.d.data.questiontotal")
                (requireView().findViewById(R.id.tv_exercise_total) as TextView).text =
                    "/" + questiontotalInt

                // The ring and the label only show a share when both counts are positive;
                // otherwise all three read zero. A non-numeric "exercise" throws from parseInt
                // before this branch is chosen, and parseInt of "questiontotal" above throws on
                // null or non-numeric text, so the report must carry both as integer strings.
                if (questiontotalInt > 0 && !exercise.isNullOrEmpty() && Integer.parseInt(
                        exercise
                    ) > 0
                ) {
                    // Share of answered questions, truncated toward zero: 37 answered of 120 gives
                    // 0.3083, shown as 30. Nothing caps it, so an exercise count above the total
                    // gives more than 100.
                    var progreeBeilv = exercise.toDouble() / questiontotalInt
                    var progress: Int = (progreeBeilv * 100).toInt()
                    (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setFirstProgress(
                        progress
                    )
                    (requireView().findViewById(R.id.circleProgress2) as com.melrotec.haiqing.app.widget.CustomProgress).setProgress(
                        progress as Int
                    )
                    (requireView().findViewById(R.id.tv_progress) as TextView).text = "" + progress
                } else {
                    (requireView().findViewById(R.id.tv_progress) as TextView).text = "0"
                    (requireView().findViewById(R.id.circleProgress) as com.melrotec.haiqing.app.widget.CircleProgressView).setFirstProgress(
                        0
                    )
                    (requireView().findViewById(R.id.circleProgress2) as com.melrotec.haiqing.app.widget.CustomProgress).setProgress(
                        0f
                    )
                }

                var wrong: String? = JsonUtil.getJsonData(r, "rt.d.data.wrong")
                // With no wrong answers this shows 100; with no answered questions it shows 0.
                if (!exercise.isNullOrEmpty() && Integer.parseInt(exercise) > 0 && !wrong.isNullOrEmpty() && Integer.parseInt(
                        wrong
                    ) >= 0
                ) {
                    // Right rate is derived from the wrong share, not from a right count: 7 wrong
                    // of 40 answered gives 17.5, truncated to 17, so 83 is shown. Because the
                    // wrong share is truncated first, the right rate rounds up, never down.
                    var wrongPercent = (wrong.toDouble() / exercise.toDouble() * 100).toInt()
                    var calc = 100 - wrongPercent
                    (requireView().findViewById(R.id.tv_right) as TextView).text =
                        calc.toString()
                } else {
                    (requireView().findViewById(R.id.tv_right) as TextView).text = "0"
                }

                (requireView().findViewById(R.id.tv_collect) as TextView).text = JsonUtil.getJsonData(
                    r,
                    "rt.d.data.favorite"
                )
                (requireView().findViewById(R.id.tv_mark) as TextView).text = JsonUtil.getJsonData(
                    r,
                    "rt.d.data.note"
                )
                (requireView().findViewById(R.id.tv_mistake) as TextView).text = wrong
                (requireView().findViewById(R.id.tv_question) as TextView).text =
                    viewModel.questionSetTotal.toString()
            }

            // Any report failure replaces the page with the timeout state; the continue request
            // has no error handler of its own.
            override fun onError(errorMsg: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })

        // This request is issued alongside the report request, not after it, so the continue card
        // can be filled in before or after the report; neither depends on the other's result. The
        // leading false is passed through to doApi unchanged.
        doApi(
            false,
            "progress/getContinue",
            JSON.toJSONString(pa),
            object : ApiResult {
                override fun onSuccess(r: String) {
                    // An empty or missing continue record hides the whole card. The click listener
                    // captures this data string, so it must be re-set on each load to follow the
                    // latest record.
                    var data: String? = JsonUtil.getJsonData(r, "rt.d.data")

                    (requireView().findViewById(R.id.shadow_continue) as ShadowLayout).setVisibility(
                        if (data.isNullOrEmpty()) View.GONE else View.VISIBLE
                    )
                    (requireView().findViewById(R.id.tv_unit) as TextView).text =
                        JsonUtil.getJsonData(data, "name")

                    (requireView().findViewById(R.id.tv_continue) as TextView).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {

                                // The exercise route receives the record's "name" under the key
                                // "title"; the other three keys are passed through under their own
                                // names.
                                var pa: MutableMap<String, Any> = mutableMapOf<String, Any>()

                                pa.put("type", JsonUtil.getJsonData(data, "type"))
                                pa.put("no", JsonUtil.getJsonData(data, "no"))
                                pa.put("item_no", JsonUtil.getJsonData(data, "item_no"))
                                pa.put("title", JsonUtil.getJsonData(data, "name"))

                                ApiHelper.getInstance(this@ProgressItemFragment)
                                    .toExercise(routeHelper, pa)
                            }

                        })

                }

            })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_progress;
    }


    fun getListData() {
    }

}
