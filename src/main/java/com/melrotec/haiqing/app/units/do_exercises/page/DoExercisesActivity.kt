/*
 * Runs an exercise-answering screen. open() in the companion stores the config JSON under the Pdu
 * key "l.questions.current" and routes here, or to the cover activity first. initData reads and
 * parses that JSON into config. initView then builds the horizontal menu list and the ViewPager2
 * of question pages, and onConstructUnitData binds the config into the pager, loads collect and
 * note data, picks the starting page and wires every listener. Each submit path sets config fields
 * and passes the pager's questions to SubmitHelper. config, countdownTimeOver and indexPosition
 * are shared between these callbacks, and onDestroy clears the stored JSON and posts a sticky
 * ExercisesEvent.
 */
package com.melrotec.haiqing.app.units.do_exercises.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.net.liantigou.pdu.Pdu

import com.lxj.xpopup.XPopup
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.event.ExercisesEvent
import com.melrotec.haiqing.app.event.PayResultEvent
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.Do_exercises
import com.melrotec.haiqing.app.units.do_exercises.SubmitHelper
import com.melrotec.haiqing.app.units.do_exercises.adapter.ExerciseViewAdapter
import com.melrotec.haiqing.app.units.do_exercises.adapter.ExercisesMenuAdapter
import com.melrotec.haiqing.app.units.do_exercises.dialog.DraftDialog
import com.melrotec.haiqing.app.units.do_exercises.dialog.MoreDialog
import com.melrotec.haiqing.app.units.do_exercises.dialog.SheetDialog
import com.melrotec.haiqing.app.units.do_exercises.model.TNotes
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestionGroup
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExerciseCoverActivity
import com.melrotec.haiqing.app.units.do_exercises.page.statistics.ExerciseStatisticsActivity
import com.melrotec.haiqing.app.units.do_exercises.viewmodel.DoExerciseViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.RouteHelper
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.ThemeModel
import com.melrotec.haiqing.app.widget.dialog.HAlertDialog
import com.melrotec.haiqing.app.widget.dialog.ShareDialog

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The adapters are lateinit and created in initView, so onConstructUnitData and every menu or back
 * action rely on initView having run first.
 */
class DoExercisesActivity: BaseActivity() {

    /**
     * Created in initData and used for the collect-state, notes and collect requests on the
     * current question.
     */
    lateinit var viewModel: DoExerciseViewModel

    /**
     * Holds a default TPConfig until initData parses the stored JSON, and keeps that default when
     * the stored value is missing or empty.
     */
    private var config = TPConfig()

    /**
     *设置单元
     */
    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = DoExerciseViewModel(this)

        // The value is whatever open() stored; onDestroy resets it to "", which this check treats
        // like a missing config.
        val json = Pdu.dp["l.questions.current"]
        // On null, empty or "{}" input an alert is shown and finish() is requested, but config is
        // left at its default and SubmitHelper is not initialized.
        if (json==null||json.isEmpty()||json=="{}"){
         Alert.open("获取题目数据错误")
            finish()
        }else{
            config = JsonUtil.toJSONObject(json, TPConfig::class.java)
            SubmitHelper.init(config)
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        StatusBarHelper.setStatusBar(activity, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(findViewById<View>(R.id.view_status_bar))

        // Reads config, so this relies on initData having already parsed it.
        menuAdapter = ExercisesMenuAdapter(context, config)

        findViewById<RecyclerView>(R.id.recycler_menu).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_menu).adapter = menuAdapter

        doExerciseAdapter = ExerciseViewAdapter(context)
        findViewById<ViewPager2>(R.id.viewPager).adapter = doExerciseAdapter


        //返回点击事件
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            backTips()
        }

        loadTheme()
    }

    /**
     * Reapplies the exercise colors to the bars, background, divider and back icon. It runs at the
     * end of initView and again after a theme change from the more dialog; notifying the pager
     * rebinds every page so they pick up the new colors.
     */
    override fun loadTheme() {
        super.loadTheme()
        val colors = ThemeModel.instance().exerciseColors
        findViewById<View>(R.id.view_status_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_app_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_parent).setBackgroundColor(colors.background)
        findViewById<View>(R.id.view_border).setBackgroundColor(colors.divider)
        ThemeModel.tintImage(findViewById<ImageView>(R.id.btn_back), colors.appBarContent);
        menuAdapter?.loadTheme()
        doExerciseAdapter?.notifyDataSetChanged()
    }

    lateinit var menuAdapter: ExercisesMenuAdapter
    lateinit var doExerciseAdapter: ExerciseViewAdapter
    /**
     * Set only by the menu timer callback; once true, backTips stops submitting silently and shows
     * the forced-submit dialog instead.
     */
    private var countdownTimeOver = false
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // The title, action, body and groups are bound before getQuestions is called below, so the
        // collect and notes requests see the full question list.
        doExerciseAdapter.bindTitle(config.body.title)

        doExerciseAdapter.bindAction(config.action)

        doExerciseAdapter.bindBodyConfig(config.body)

        doExerciseAdapter.bindQuestionGroup(config.questionGroups)

        //获取题目收藏状态
        viewModel.getCollectInfo(doExerciseAdapter.getQuestions(), object : ApiResult {
            override fun onSuccess(json: String) {
                // The response carries the collected ids as a string array at path "rt.d.data";
                // the menu is then rebound to the current page so its collect state matches.
                val collectedIds = JsonUtil.toJSONArray(JsonUtil.getJsonData(json,"rt.d.data"),String::class.java)
                doExerciseAdapter.bindCollect(collectedIds)

                //更新菜单收藏状态
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem))
            }
        })

        //获取题目笔记
        viewModel.getAllNotes(doExerciseAdapter.getQuestions(),object :ApiResult{
            override fun onSuccess(json: String) {
                // The notes payload at "rt.d.data" is passed to the adapter as a raw JSON string.
                doExerciseAdapter.bindNotes(JsonUtil.getJsonData(json,"rt.d.data"))
            }
        } )

        //定位到指定题目，否则定位到最后一道符合条件题目的下一页
        Observable.timer(0, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(object : Action1<Long> {
            override fun call(t: Long?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (config.body.locationQuestion != null) {
                            // getIndex may return a negative value for a question not in the list;
                            // values up to 0 are clamped to page 0.
                            var index = doExerciseAdapter.getIndex(config.body.locationQuestion)
                            if (index <= 0) {
                                index = 0
                            }
                            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(index, true)
                            return
                        } else {
                            var index = 0

                            // Scans all pages and keeps the last question that matches. In the
                            // "analyze" action that means change is false; otherwise it means
                            // isCheckOptions is true.
                            for (i in 0 until doExerciseAdapter.getAllData().size) {
                                if (doExerciseAdapter.getItem(i) is TQuestion) {
                                    if (config.action == "analyze") {
                                        if (!(doExerciseAdapter.getItem(i) as TQuestion).change) {
                                            index = i
                                        }
                                    } else {
                                        if ((doExerciseAdapter.getItem(i) as TQuestion).isCheckOptions) {
                                            index = i
                                        }
                                    }
                                }
                            }
                            // The jump goes to the page after the last match. For example, matches
                            // at pages 2 and 5 give page 6, while no match or a match only at page
                            // 0 leaves index 0 and opens page 0.
                            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(if (index > 0) index + 1 else 0, true)
                        }
                    }
                })
            }
        })


        menuAdapter.setOnOperateListener(object : ExercisesMenuAdapter.OnOperateListener {
            override fun onItemClick(data: TPConfig.Menu) {

                // The menu type strings are matched exactly as given, including "deaft" for the
                // draft entry.
                when (data.type) {

                    "share" -> {
                        shareQuestion()
                    }

                    "collect" -> {
                        collectQuestion()
                    }

                    "deaft" -> {
                        data.doDraft(context,DraftDialog(context))
                    }

                    "timer" -> {
                        // The timer entry receives a summary built from the total question count
                        // and the number still unanswered.
                        data.doTimer(context,"共" + doExerciseAdapter.getQuestionCount() + "道题，还剩" + doExerciseAdapter.getUndoCount() + "道题未做")
                    }

                    "sheet" -> {
                        openSheet(data)
                    }

                    "more" -> {
                        // The more dialog receives the current page item, the menu RecyclerView
                        // and config. Its share and collect choices reuse the same handlers as the
                        // top menu.
                        data.doMore(context, doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem),findViewById<RecyclerView>(R.id.recycler_menu),config,object :MoreDialog.OnItemClickListener{
                            override fun onItemClick(data: TPConfig.Menu) {
                                when (data.type) {
                                    "share" -> {
                                        shareQuestion()
                                    }

                                    "collect" -> {
                                        collectQuestion()
                                    }
                                }
                            }

                            override fun onFontClick(fontScale: Float) {
                                // A font change only needs a rebind of all pages, so that they
                                // redraw with the new scale.
                                doExerciseAdapter.notifyDataSetChanged()
                            }

                            override fun onThemeClick(type:Int){
                                ThemeModel.instance().updateTheme(type)
                                loadTheme()
                            }
                        })

                    }

                }
            }


            // Uses runOnUiThread so the UI work runs on the main thread whichever thread the timer
            // calls from. Answering is disabled, and the dialog cannot be cancelled, so the only
            // way on is to submit.
            override fun onTimerFinished(data: TPConfig.Menu?) {
                countdownTimeOver = true
                runOnUiThread(object : java.lang.Runnable {
                    override fun run() {
                        //禁止选择题目
                        doExerciseAdapter.enableState(false)
                        HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("考试时间已结束，请提交答案。")
                            .setCancelButton(false).setSubmitButton("提交答案",
                                object : HAlertDialog.OnButtonClickListener {
                                    override fun onClick(dialog: HAlertDialog) {
                                        // The status is set to SUBMIT before calling SubmitHelper.
                                        // After success, the statistics page opens with the
                                        // current config JSON and this screen closes.
                                        config.submit.status = TPConfig.Submit.SUBMIT
                                        SubmitHelper.submit(activity,config, doExerciseAdapter.getQuestions(), object : ApiResult {
                                            override fun onSuccess(json: String) {
                                                ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                                routeHelper.backward()
                                            }
                                        })
                                    }
                                }).build().show()
                    }
                })
            }
        })

        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Cover pages switch the menu into its cover mode, and every page rebinds the menu
                // to that item.
                menuAdapter.cover(doExerciseAdapter.getItem(position) is TQuestionGroup.Cover)
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(position))

                // Remembered so that onActivityResult knows which page the returned note belongs
                // to.
                indexPosition = position
            }
        })

        doExerciseAdapter.setOnOperateListener(object : ExerciseViewAdapter.OnOperateListener {
            override fun onNext(position: Int, question: TQuestion) {
                // Moves to the page right after the given question's own page.
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(doExerciseAdapter.getIndex(question) + 1, true)
            }

            override fun onOpenSheet() {
                // Does nothing when config has no menus; otherwise the first menu entry is treated
                // as the answer sheet.
                if (config.menus.getOrNull(0) == null) {
                    return
                }
                openSheet(config.menus[0])
            }
        })
    }

    private var indexPosition = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with RESULT_OK and request code 0 is handled, and that result is expected
        // to carry a TNotes under "note".
        if (resultCode != RESULT_OK || requestCode != 0) {
            return
        }
        val note = data!!.getSerializableExtra("note") as TNotes
        // The page at indexPosition is cast to TQuestion, so this assumes the note was opened from
        // a question page rather than a cover.
        val question: TQuestion = doExerciseAdapter.getItem(indexPosition) as TQuestion
        // Keeps only one of the user's own notes, at the front. For example, [self A, other B]
        // becomes [new, B], while [other B] becomes [new, B] by insertion alone.
        if (question.notes.size > 0 && question.notes.get(0).self) {
            question.notes.removeAt(0)
        }
        question.notes.add(0, note)
        doExerciseAdapter.notifyItemChanged(indexPosition)
    }


    /**
     * The system back button goes through the same submit logic as the toolbar back button.
     */
    override fun onBackPressed() {
        backTips()
    }


    /**
     * In COMMIT_DO mode, backing out before time runs out submits with the status left unchanged
     * and closes after success. After time runs out, it shows the forced dialog, which sets
     * SUBMIT. In any other commit mode, it closes without submitting.
     */
    fun backTips() {
        if (config.commit == TPConfig.COMMIT_DO) {
            if (!countdownTimeOver) {
                SubmitHelper.submit(this,config, doExerciseAdapter.getQuestions(), object : ApiResult {
                    override fun onSuccess(json: String) {
                        routeHelper.backward()
                    }
                })
                return
            }
            HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("考试时间已结束，请提交答案。")
                .setCancelButton(false).setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                    override fun onClick(dialog: HAlertDialog) {
                        config.submit.status = TPConfig.Submit.SUBMIT
                        SubmitHelper.submit(activity,config, doExerciseAdapter.getQuestions(), object : ApiResult {
                            override fun onSuccess(json: String) {
                                routeHelper.backward()
                            }
                        })
                    }
                }).build().show()
        } else {
            routeHelper.backward()
        }
    }


    //收藏题目
    fun collectQuestion() {
        // Only question pages can be collected; cover pages are ignored.
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            val question: TQuestion = doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion
            viewModel.collect(question)
        }
    }

    //分享
    fun shareQuestion() {
        // Sharing likewise applies only to a question page, which is passed to ShareDialog.
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            XPopup.Builder(context).asCustom(
                ShareDialog(activity, doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion)
            ).show()
        }
    }


    //答题卡
    fun openSheet(menu: TPConfig.Menu) {

        // The sheet gets the submit type and all question groups. Tapping a question jumps to its
        // page.
        menu.doSheet(context,config.submit.type,
            config.questionGroups,object : SheetDialog.OnOperateListener{
                override fun onSubmitClick() {
                    // In COMMIT_DO mode, the user must confirm, and then the submit runs with
                    // SUBMIT. In other modes, the statistics page opens straight away with no
                    // submit.
                    if (config.commit == TPConfig.COMMIT_DO) {
                        HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否确认完成答题并提交答案？").setSubmitButton("确认", object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog) {
                                config.submit.status = TPConfig.Submit.SUBMIT
                                SubmitHelper.submit(activity,config, doExerciseAdapter.getQuestions(), object : ApiResult {
                                    override fun onSuccess(json: String) {
                                        ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                        routeHelper.backward()
                                    }
                                })
                            }
                        }).build().show()
                    } else {
                        ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                        routeHelper.backward()
                    }
                }

                override fun onItemClick(question: TQuestion?) {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(doExerciseAdapter.getIndex(question), true)
                }

            })

    }

    /**
     * Being sticky, a PayResultEvent posted before registration in onResume is still delivered.
     * The pages are rebound, and the event is removed so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        doExerciseAdapter?.notifyDataSetChanged()
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, so the check prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        //清空缓存数据  题目数据
        Pdu.dp.set("l.questions.current", "")
        EventBus.getDefault().postSticky(ExercisesEvent(true))
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_do_exercises
    }

    companion object {

        /**
         * Stores the JSON before navigating, because the target activity reads it back from Pdu in
         * initData.
         */
        fun open(routeHelper: RouteHelper, config: String) {

            Pdu.dp.set("l.questions.current",config)

            val parsedConfig = JsonUtil.toJSONObject(config, TPConfig::class.java)

            // A config with a cover, and a submit type other than "analysis", shows the cover
            // activity first; otherwise this activity opens directly.
            if (parsedConfig.cover!=null && parsedConfig.submit.type!="analysis"){
                routeHelper.builder()
                    .setCls(ExerciseCoverActivity::class.java)
                    .build()
                    .forward()
            }else{
                routeHelper.builder()
                    .setCls(DoExercisesActivity::class.java)
                    .build()
                    .forward()
            }

        }
    }
}
