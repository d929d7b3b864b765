/*
 * Shows one subject's study progress, keyed by the subjectKey argument that newInstance stores and
 * initData reads back. initView applies theme colors, icons, number fonts and ring styling, and
 * disables pull-to-refresh and load-more. onConstructUnitData then takes the shared
 * ProgressViewModel, sets up the four entry cards and the reset button, shows the loading state
 * and calls loadDataFromApi. That method sends two independent requests: getReport fills the
 * counts and percentages and switches the load state, and getContinue fills the resume card.
 * initData must run before any request, and viewModel must be set before the report callback reads
 * questionSetTotal.
 */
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
import com.melrotec.haiqing.app.widget.CircleProgressView
import com.melrotec.haiqing.app.widget.CustomProgress
import com.melrotec.haiqing.app.widget.ShadowLayout
import com.melrotec.haiqing.app.widget.dialog.HAlertDialog
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback

/**
 * Page fragment for one subject; reset and refresh both end in loadDataFromApi, which re-reads
 * every number from the server.
 */
class ProgressItemFragment : BaseUnitFragment() {

    companion object {

        /**
         * 根据subjectKey获取科目学习进度
         */
        fun newInstance(subjectKey: String): ProgressItemFragment {
            // The key is stored under "subjectKey", the same key initData reads; a fragment built
            // without these arguments fails in requireArguments or on the !! there.
            val args = Bundle()

            val fragment = ProgressItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Set in initData and sent as "subject_key" in the report, continue and reset requests;
     * reading it before initData throws UninitializedPropertyAccessException.
     */
    lateinit var subjectKey: String
    /**
     * Assigned from ProgressViewModel.getInstance() in onConstructUnitData; the card listeners and
     * the report callback read it later, so they depend on that assignment having happened.
     */
    lateinit var viewModel: ProgressViewModel

    /**
     * Returns a new Progress instance on each call.
     */
    override fun unitInstance(): BaseUnit {
        return Progress()
    }

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        // Refresh and every load-more mode are switched off, so the layout is kept as a container
        // and loading target rather than a pull-to-refresh list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        // Replaces the empty-state view with an icon and a message meaning no question information
        // is available yet.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无题目信息")
        )

        val linearContinue = requireView().findViewById<LinearLayout>(R.id.linear_continue)
        // Continue card: rounded background with radius 10 in the primary color at 0.1 alpha, and
        // its shadow uses the same color at 0.15 alpha, so both follow the current theme.
        linearContinue.background = ThemeShapeUtils.getRoundDrawable(
            context,
            10,
            ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)
        )
        requireView().findViewById<ShadowLayout>(R.id.shadow_continue).setShadowColor(
            ThemeShapeUtils.getTranColor(
                R.color.primary,
                0.15f
            )
        )

        requireView().findViewById<TextView>(R.id.tv_continue).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        requireView().findViewById<TextView>(R.id.tv_progress).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        requireView().findViewById<TextView>(R.id.tv_percent).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        requireView().findViewById<SuperButton>(R.id.btn_reset).setShapeStrokeColor(
            Theme.instance().color(R.color.divider)
        ).setUseShape()
        requireView().findViewById<SuperButton>(R.id.btn_reset).setTextColor(
            Theme.instance().color(R.color.common333)
        )
        requireView().findViewById<ImageView>(R.id.iv_progress_collect).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_collect
            )
        )
        requireView().findViewById<ImageView>(R.id.iv_progress_mark).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_mark
            )
        )
        requireView().findViewById<ImageView>(R.id.iv_progress_mistake).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_mistake
            )
        )
        requireView().findViewById<ImageView>(R.id.iv_progress_questions).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_progress_questions
            )
        )

        requireView().findViewById<TextView>(R.id.tv_exercise_number).setTextColor(
            Theme.instance().color(R.color.primary)
        )
        requireView().findViewById<TextView>(R.id.tv_right).setTextColor(
            Theme.instance().color(R.color.primary)
        )

        // set font
        requireView().findViewById<TextView>(R.id.tv_progress).typeface =
            Theme.instance().numberFont()
        requireView().findViewById<TextView>(R.id.tv_exercise_number).typeface =
            Theme.instance().numberFont()
        requireView().findViewById<TextView>(R.id.tv_exercise_total).typeface =
            Theme.instance().numberFont()
        requireView().findViewById<TextView>(R.id.tv_right).typeface =
            Theme.instance().numberFont()
        requireView().findViewById<TextView>(R.id.tv_mistake).typeface =
            Theme.instance().numberFont()
        requireView().findViewById<TextView>(R.id.tv_mark).typeface =
            Theme.instance().numberFont()
        requireView().findViewById<TextView>(R.id.tv_question).typeface =
            Theme.instance().numberFont()
        requireView().findViewById<TextView>(R.id.tv_collect).typeface =
            Theme.instance().numberFont()

        // circleProgress
        requireView().findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgressColor(
            ThemeShapeUtils.getTranColor(R.color.primary, 1f)
        )
        // Ring geometry: progress stroke 13, shadow 3, max-track stroke 5 and dot diameter 8, in
        // whatever units CircleProgressView uses; the dot is white.
        requireView().findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgressWidth(
            13f
        )
        requireView().findViewById<CircleProgressView>(R.id.circleProgress).setShadowWidth(
            3f
        )
        requireView().findViewById<CircleProgressView>(R.id.circleProgress).setMaxProgressWidth(
            5f
        )
        requireView().findViewById<CircleProgressView>(R.id.circleProgress).setDotColor(
            Theme.instance().color(R.color.white)
        )
        requireView().findViewById<CircleProgressView>(R.id.circleProgress).setDotDiameter(
            8.0f
        )

        // This second progress widget gets the same percentage as circleProgress in
        // loadDataFromApi, so both must be updated together.
        requireView().findViewById<CustomProgress>(R.id.circleProgress2).setProgressColor(
            Theme.instance().color(R.color.primary)
        )

    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getListData()
        }


    }

    /**
     * Returns the refresh layout as the loading target; because it uses requireView, it only works
     * while the view exists.
     */
    override fun loadingTarget(): View? {
        return requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    }

    /**
     * Reads labels from the shared view model. Each of the collect, mark, mistake and question
     * cards is shown only when its view-model entry is non-null, otherwise it is set to GONE. A
     * click runs that entry's cmd through Pdu.cmd. The data load starts only after the listeners
     * are in place.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = ProgressViewModel.getInstance()

        requireView().findViewById<TextView>(R.id.tv_continue).text =
            viewModel.continueBtn.text
        requireView().findViewById<SuperButton>(R.id.btn_reset).text =
            viewModel.resetBtn.text

        // collect
        if (viewModel.collect != null) {
            requireView().findViewById<TextView>(R.id.tv_collect_label).text =
                viewModel.collect.text
            requireView().findViewById<ShadowLayout>(R.id.fl_collect).setVisibility(View.VISIBLE)

            requireView().findViewById<ShadowLayout>(R.id.fl_collect).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // viewModel.collect is read when the click happens, so the command used is
                        // whatever the view model holds at that moment.
                        Pdu.cmd.run(context, viewModel.collect.cmd);
                    }
                })
        } else {
            requireView().findViewById<ShadowLayout>(R.id.fl_collect).setVisibility(View.GONE)
        }

        // mark
        if (viewModel.mark != null) {
            requireView().findViewById<TextView>(R.id.tv_note_label).text =
                viewModel.mark.text
            requireView().findViewById<ShadowLayout>(R.id.fl_mark).setVisibility(View.VISIBLE)

            requireView().findViewById<ShadowLayout>(R.id.fl_mark).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Pdu.cmd.run(context, viewModel.mark.cmd);
                    }
                })

        } else {
            requireView().findViewById<ShadowLayout>(R.id.fl_mark).setVisibility(View.GONE)
        }

        // mistake
        if (viewModel.mistake != null) {
            requireView().findViewById<TextView>(R.id.tv_wrong_label).text =
                viewModel.mistake.text
            requireView().findViewById<ShadowLayout>(R.id.fl_mistake).setVisibility(View.VISIBLE)

            requireView().findViewById<ShadowLayout>(R.id.fl_mistake).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Pdu.cmd.run(context, viewModel.mistake.cmd);
                    }
                })

        } else {
            requireView().findViewById<ShadowLayout>(R.id.fl_mistake).setVisibility(View.GONE)
        }

        // questions
        if (viewModel.question != null) {
            requireView().findViewById<TextView>(R.id.tv_questions_label).text =
                viewModel.question.text
            requireView().findViewById<ShadowLayout>(R.id.fl_question).setVisibility(View.VISIBLE)

            requireView().findViewById<ShadowLayout>(R.id.fl_question).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Pdu.cmd.run(context, viewModel.question.cmd);
                    }
                })

        } else {
            requireView().findViewById<ShadowLayout>(R.id.fl_question).setVisibility(View.GONE)
        }

        // Opens a confirmation dialog whose title is a polite notice and whose message asks
        // whether to reset the current exam practice progress. Confirming posts subject_key to
        // progress/resetSchedule.
        requireView().findViewById<SuperButton>(R.id.btn_reset).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                val dialog: HAlertDialog =
                    HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认重置当前考试练习进度？")
                        .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog?) {
                                var params: MutableMap<String, String> = mutableMapOf<String, String>()
                                params.put("subject_key", subjectKey)
                                this@ProgressItemFragment.doApi(
                                    "progress/resetSchedule",
                                    JSON.toJSONString(params),
                                    object : ApiResult {
                                        override fun onSuccess(r: String) {
                                            // After a successful reset, both report and continue
                                            // data are fetched again so the page shows the cleared
                                            // state; an error callback is not supplied here.
                                            loadDataFromApi()
                                        }
                                    })
                            }
                        })
                        .build()
                dialog.show()

            }
        })


        // The loading view stays until the report request finishes, which switches it to success
        // or timeout.
        this.loadService?.showCallback(LoadingCallback::class.java)

        loadDataFromApi()
    }


    /**
     * Does nothing when the view is null, since the construction path reaches requireView and
     * would throw without one.
     */
    fun refresh() {
        if (view == null) return
        this.constructUnitData();
    }

    /**
     * One params map with subject_key is built and shared by both requests. The two calls are
     * independent, so the report and continue sections may fill in either order.
     */
    private fun loadDataFromApi() {
        var params: MutableMap<String, String> = mutableMapOf<String, String>()
        params.put("subject_key", subjectKey)
        doApi("progress/getReport", JSON.toJSONString(params), object : ApiErrorResult {
            override fun onSuccess(r: String) {
                loadService?.showSuccess()

                // exercise may be missing; the count then shows "0" and the branches below treat
                // it as no progress.
                var exercise: String? = JsonUtil.getJsonData(r, "rt.d.data.exercise")
                requireView().findViewById<TextView>(R.id.tv_exercise_number).text = exercise ?: "0"

                // questiontotal must be an integer string, since parseInt throws on null or
                // non-numeric text.
                var questiontotal: String = JsonUtil.getJsonData(r, "rt.d.data.questiontotal")
                var questiontotalInt: Int = Integer.parseInt(questiontotal)
                requireView().findViewById<TextView>(R.id.tv_exercise_total).text =
                    JsonUtil.getJsonData(r, "rt.d.data.questiontotal")
                // This second assignment replaces the raw total set just above, so the label ends
                // as a slash plus the total, for example "/250".
                requireView().findViewById<TextView>(R.id.tv_exercise_total).text =
                    "/" + questiontotalInt

                // Percentage path: with exercise 37 and total 250, the ratio is 0.148 and the
                // percentage 14, because toInt truncates. A zero total or an empty or zero
                // exercise count sends every widget to 0, which also keeps a zero total out of the
                // division.
                if (questiontotalInt > 0 && !exercise.isNullOrEmpty() && Integer.parseInt(
                        exercise
                    ) > 0
                ) {
                    var progressRatio = exercise.toDouble() / questiontotalInt
                    var progress: Int = (progressRatio * 100).toInt()
                    requireView().findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgress(
                        progress
                    )
                    requireView().findViewById<CustomProgress>(R.id.circleProgress2).setProgress(
                        progress
                    )
                    requireView().findViewById<TextView>(R.id.tv_progress).text = "" + progress
                } else {
                    requireView().findViewById<TextView>(R.id.tv_progress).text = "0"
                    requireView().findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgress(
                        0
                    )
                    requireView().findViewById<CustomProgress>(R.id.circleProgress2).setProgress(
                        0f
                    )
                }

                var wrong: String? = JsonUtil.getJsonData(r, "rt.d.data.wrong")
                // With no wrong answers this shows 100; with no answered questions it shows 0.
                if (!exercise.isNullOrEmpty() && Integer.parseInt(exercise) > 0 && !wrong.isNullOrEmpty() && Integer.parseInt(
                        wrong
                    ) >= 0
                ) {
                    // Example: wrong 5 of exercise 37 gives 13.51…, truncated to 13, so the right
                    // rate shows 87; both steps truncate, so the right rate can round up by one.
                    var wrongPercent = (wrong.toDouble() / exercise.toDouble() * 100).toInt()
                    var rightPercent = 100 - wrongPercent
                    requireView().findViewById<TextView>(R.id.tv_right).text =
                        rightPercent.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_right).text = "0"
                }

                // The favorite and note counts are copied from the response unchanged; the
                // question count comes from viewModel.questionSetTotal, not from this response.
                requireView().findViewById<TextView>(R.id.tv_collect).text = JsonUtil.getJsonData(
                    r,
                    "rt.d.data.favorite"
                )
                requireView().findViewById<TextView>(R.id.tv_mark).text = JsonUtil.getJsonData(
                    r,
                    "rt.d.data.note"
                )
                // The wrong count is shown as the raw response string, even when it was null or
                // empty in the check above.
                requireView().findViewById<TextView>(R.id.tv_mistake).text = wrong
                requireView().findViewById<TextView>(R.id.tv_question).text =
                    viewModel.questionSetTotal.toString()
            }

            override fun onError(errorMsg: String?) {
                // Every report failure shows the timeout view, whatever the error message.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })

        // Uses the doApi overload with a leading false. Its result only decides whether the
        // continue card is visible and where the continue button leads.
        doApi(
            false,
            "progress/getContinue",
            JSON.toJSONString(params),
            object : ApiResult {
                override fun onSuccess(r: String) {
                    var data: String? = JsonUtil.getJsonData(r, "rt.d.data")

                    // The card is hidden when rt.d.data is null or empty; the name and click
                    // listener are still set on the hidden views.
                    requireView().findViewById<ShadowLayout>(R.id.shadow_continue).setVisibility(
                        if (data.isNullOrEmpty()) View.GONE else View.VISIBLE
                    )
                    requireView().findViewById<TextView>(R.id.tv_unit).text =
                        JsonUtil.getJsonData(data, "name")

                    // The listener keeps this response's data. Each reload sets a new listener, so
                    // the button always follows the latest resume point.
                    requireView().findViewById<TextView>(R.id.tv_continue).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {

                                // Copies type, no and item_no from the resume data and sends the
                                // name as title; ApiHelper.toExercise receives them together with
                                // routeHelper.
                                var params: MutableMap<String, Any> = mutableMapOf<String, Any>()

                                params.put("type", JsonUtil.getJsonData(data, "type"))
                                params.put("no", JsonUtil.getJsonData(data, "no"))
                                params.put("item_no", JsonUtil.getJsonData(data, "item_no"))
                                params.put("title", JsonUtil.getJsonData(data, "name"))

                                ApiHelper.getInstance(this@ProgressItemFragment)
                                    .toExercise(routeHelper, params)
                            }

                        })

                }

            })
    }

    /**
     * Inflated layout; every view id used in this fragment is looked up in it.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_progress;
    }


    fun getListData() {
    }

}
