/*
 * Shows one task passed in the launching intent. Theme colours are applied first. Once unit data
 * is ready, the view model and the task fill the texts and a six-column schedule grid, and a
 * record request marks the clocked days and sets the clock button's state. The clock button starts
 * disabled, and only the success path of loadData can enable it. Tapping the clock button or an
 * eligible past day opens ClockInActivity for that day, and an OK result coming back runs loadData
 * again so the grid and button refresh.
 */
package com.melrotec.haiqing.app.units.task.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.task.Task
import com.melrotec.haiqing.app.units.task.adapter.TaskSchedulesAdapter
import com.melrotec.haiqing.app.units.task.model.TaskBean
import com.melrotec.haiqing.app.units.task.util.Utils
import com.melrotec.haiqing.app.units.task.viewmodel.TaskDetailsViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.StringUtils
import com.melrotec.haiqing.app.utils.toColorSpan
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import cn.net.liantigou.pdu.Pdu

/**
 * 任务详情
 */
class TaskDetailsActivity : BaseActivity() {
    /**
     * Created on first use; load() must run on it before title, btn_left or btn_right are read.
     */
    private val viewModel: TaskDetailsViewModel by lazy { TaskDetailsViewModel() }
    /**
     * Requires a TaskBean under the "task" extra; if it is missing or of another type the cast
     * throws on first access.
     */
    private val taskInfo: TaskBean by lazy { intent.getSerializableExtra("task") as TaskBean }
    /**
     * Built lazily because it needs the context, and it is shared by the grid, the record callback
     * and the day click handler.
     */
    private val schedulesAdapter: TaskSchedulesAdapter by lazy { TaskSchedulesAdapter(context) }
    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_task_details
    }

    override fun initData(bundle: Bundle?) {

    }

    /**
     * Only colours and shapes are set here; texts and click handlers come later, in
     * onConstructUnitData and loadData.
     */
    override fun initView(savedInstanceState: Bundle?,contentView: View?) {

        findViewById<View>(R.id.view_task_bg).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_task_rank).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById(R.id.iv_task_rank),Theme.instance().color(R.color.primary))

        // The result button uses the primary colour at 20% normal and 50% pressed, as a light
        // outline-style button with primary text.
        findViewById<SuperButton>(R.id.btn_clock_result)
                .setShapeUseSelector(true)
                .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary,0.2f))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.5f))
                .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable,1f))
                .setUseShape()
        findViewById<SuperButton>(R.id.btn_clock_result).setTextColor(Theme.instance().color(R.color.primary))

        // The clock button is solid primary with white text. It stays disabled until loadData
        // succeeds and picks a state, so a failed request leaves it unusable.
        findViewById<SuperButton>(R.id.btn_clock)
                .setShapeUseSelector(true)
                .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary,1f))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.9f))
                .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable,1f))
                .setUseShape()
        findViewById<SuperButton>(R.id.btn_clock).setTextColor(Theme.instance().color(R.color.white))
        findViewById<SuperButton>(R.id.btn_clock).isEnabled =false
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Both calls must come before the reads below: the titles come from the loaded view model,
        // and the grid and todaySchedule depend on the schedules built here.
        viewModel.load()
        taskInfo.buildSchedules()
        //标题
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        //结果
        findViewById<SuperButton>(R.id.btn_clock_result).text = viewModel.btn_left
        //打卡
        findViewById<SuperButton>(R.id.btn_clock).text = viewModel.btn_right
        //标题
        findViewById<TextView>(R.id.tv_title).text = taskInfo.title
        //金额
        findViewById<TextView>(R.id.tv_income).text = taskInfo.buildInCome()
        //内容
        findViewById<TextView>(R.id.tv_task_content).text = taskInfo.buildContent().toColorSpan(IntRange(0,5),
                Theme.instance().color(R.color.common333))
        //打卡周期
        findViewById<TextView>(R.id.tv_task_frequency).text = taskInfo.buildFrequency().toColorSpan(IntRange(0,5),
                Theme.instance().color(R.color.common333))
        //补打卡规则
        findViewById<TextView>(R.id.tv_task_make_up).text = taskInfo.buildMakeUpTips().toColorSpan(IntRange(0,5),
                Theme.instance().color(R.color.common333))
        // Six columns, so a task with 30 scheduled days fills five rows.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context,6)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = schedulesAdapter

        // Fills the grid with the bare schedule first; clocked days are only marked after the
        // record request returns.
        schedulesAdapter.addAll(taskInfo.schedules)
        loadData()
    }

    /**
     * Any OK result, such as one returned by ClockInActivity after a successful clock-in, reloads
     * the records; other results leave the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            loadData()
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // The request body is a JSON object holding only the task id.
        var param = LinkedHashMap<String, String>()
        param["id"] = taskInfo.id
        doApi("task/task_record", JSON.toJSONString(param), object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                // Reads the string array at rt.d.data from the response; the list may be null,
                // which later lines treat as zero records.
                var list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), String::class.java)
                schedulesAdapter.buildClockData(list)

                // The count of returned records, or 0 when nothing parsed.
                var clockCount = list?.let {
                    it.size
                }?:0

                // The highlight starts at index 5, right after the five-character prefix, and its
                // end grows with the digit count, so 12 gives IntRange(5,7).
                findViewById<TextView>(R.id.tv_clock_tips).text = "已累计打卡${clockCount}/${taskInfo.schedules.size}天".toColorSpan(
                        IntRange(5,clockCount.toString().length+5),
                        Theme.instance().color(R.color.primary)
                )

                // The checks run in order, and the first match wins: not started, ended, no
                // schedule for today, already clocked today, otherwise enabled.
                if(Utils.isAfter(StringUtils.conversionTime(taskInfo.starttime,"yyyy-MM-dd"))){  //是否开始
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务未开始"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                }else if (Utils.isBefore(StringUtils.conversionTime(taskInfo.endtime,"yyyy-MM-dd"))) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务已结束"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else if (taskInfo.todaySchedule() == null){
                    //任务异常
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务异常"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                }else if (taskInfo.todaySchedule().clock) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "今日已完成"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else {
                    findViewById<SuperButton>(R.id.btn_clock).text = "立即打卡"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = true
                }

                // Handlers are set again on every successful load; setOnClickListener replaces the
                // previous one, so repeated loads do not stack clicks.
                findViewById<SuperButton>(R.id.btn_clock).setOnClickListener {
                    //签到
                    routeHelper.builder()
                            .setCls(ClockInActivity::class.java)
                            .addParams("title","${taskInfo.todaySchedule().month}月${taskInfo.todaySchedule().day}日打卡")
                            .addParams("time",taskInfo.todaySchedule().millisecond)
                            .addParams("id",taskInfo.id)
                            .build().forward(Activity.RESULT_CANCELED)
                }

                //查看打卡结果
                findViewById<SuperButton>(R.id.btn_clock_result).setOnClickListener {
                    routeHelper.builder()
                            .setCls(TaskResultActivity::class.java)
                            .addParams("id",taskInfo.id)
                            .build().forward(Activity.RESULT_CANCELED)
                }

                //排行榜
                findViewById<TextView>(R.id.tv_task_rank).setOnClickListener {
                    // The rank text and the rank icon both open the same web view for this task.
                    Pdu.cmd.run(
                            context,
                            "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}"
                    )
                }
                findViewById<ImageView>(R.id.iv_task_rank).setOnClickListener {
                    Pdu.cmd.run(
                            context,
                            "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}"
                    )
                }

                // Make-up clocking is allowed only for a day whose isAfter() is false, when
                // retroactive is "1", and when that day is not already clocked; taps on any other
                // day do nothing.
                schedulesAdapter.setOnItemClickListener {position->
                    //补打卡
                    if(!schedulesAdapter.getItem(position).isAfter() && taskInfo.retroactive == "1"  && !schedulesAdapter.getItem(position).clock){
                        routeHelper.builder()
                                .setCls(ClockInActivity::class.java)
                                .addParams("title","${schedulesAdapter.getItem(position).month}月${schedulesAdapter.getItem(position).day}日打卡")
                                .addParams("time",schedulesAdapter.getItem(position).millisecond)
                                .addParams("id",taskInfo.id)
                                .build().forward(Activity.RESULT_CANCELED)
                    }

                }
            }

            // Only an alert is shown here. The clock button keeps its disabled state from
            // initView, and no click handlers are attached.
            override fun onError(error: String?) {
                Alert.open("打卡数据获取失败，请退出重试")
            }

        })
    }

    override fun reload(options: String?) {

    }
}
