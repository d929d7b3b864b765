/*
 * Plays one video or voice lesson and records how far the learner got. initData parses the unit's
 * param into UnitParam. initView sets up the player and places the course catalogue fragment.
 * onConstructUnitData then plays a completed download directly, or fetches the lesson from
 * study/baseInfo and resumes at the returned process. play hands voice lessons to StarrySky and
 * other types to the IjkPlayerView, keeping the URL. onPause writes a submit record for the
 * current position only once play has set that URL.
 */
package com.melrotec.haiqing.app.units.study.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dl7.player.media.IjkPlayerView
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.course.page.CourseLogFragment
import com.melrotec.haiqing.app.units.download.model.DownloadModule
import com.melrotec.haiqing.app.units.study.Study
import com.melrotec.haiqing.app.units.study.model.StudyBaseBean
import com.melrotec.haiqing.app.units.study.model.UnitParam
import com.melrotec.haiqing.app.units.study.viewmodel.StudyViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback

/**
 * The study page of a video (vod, through the video player) or a voice lesson (StarrySky), with the course's
 * catalogue below, focused on this source. live_status 3 plays the downloaded file without asking the server.
 * Leaving the page queues the position reached (StudyViewModel's submit queue).
 */
class VideoStudyActivity : BaseActivity() {

    lateinit var unitParam: UnitParam
    lateinit var viewModel: StudyViewModel
    /**
     * Lazy, so the view is looked up on first use rather than at construction.
     */
    private val player: IjkPlayerView by lazy { findViewById<IjkPlayerView>(R.id.player_view) }
    /**
     * Reads unitParam, so it may be used only after initData has parsed it.
     */
    private val isVoice get() = unitParam.type == "voice"
    private var url: String? = null

    override fun unitInstance(): BaseUnit = Study()

    override fun bindLayout(): Int = R.layout.activity_video_study

    override fun loadingTarget(): View? = findViewById(R.id.loading_target)

    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.btn_cache).setTextColor(Theme.instance().color(R.color.primary))
        player.init().isLive(false).setMediaQuality(1).setThemeColor(Theme.instance().color(R.color.primary))
        player.setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }
        })
        // Without a product, the catalogue fragment is not added.
        val product = unitParam.buildProduct() ?: return
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_log, CourseLogFragment.newInstance(product, unitParam.id, unitParam.type)).commit()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // The header uses voice_title for voice lessons and vod_title for every other type.
        findViewById<TextView>(R.id.tv_title).text = if (isVoice) viewModel.voice_title else viewModel.vod_title
        // The download with the same lesson id and product number is played from its stored path.
        // It has no SD URL and starts at second 0, and no server request is made.
        if (JsonUtil.getJsonData(baseUnit.param, "live_status") == "3") {
            val cache = DownloadModule.getInstance().allCompleteTask2VCache
                .firstOrNull { it.no == unitParam.id && it.productNo == unitParam.productNo }
            // When that download is no longer among the completed tasks, the user is told and the
            // page closes.
            if (cache == null) {
                Alert.open("缓存的视频已删除")
                finish()
                return
            }
            play(cache.name, cache.path, null, 0)
            return
        }
        val params = HashMap<String, String>()
        params["id"] = unitParam.id
        params["type"] = unitParam.type
        doApi("study/baseInfo", JSON.toJSONString(params), object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                // The StudyBaseBean is taken from rt.d.data of the response and kept on the view
                // model.
                val bean = JSON.parseObject(Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data"), StudyBaseBean::class.java)
                viewModel.studyBase = bean
                // Playback resumes at bean.base.process seconds.
                play(bean.base.name, bean.base.url, bean.base.sd_url, bean.base.process)
                loadService.showSuccess()
            }

            override fun onError(result: String?) {
                // The timeout screen is shown on failure; reload runs constructUnitData again.
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    /** process: the second to start from. */
    private fun play(name: String?, url: String?, sdUrl: String?, process: Int) {
        // A non-null url is what lets onPause record a position.
        this.url = url
        findViewById<TextView>(R.id.tv_name).text = name
        if (isVoice) {
            val song = SongInfo()
            song.songId = unitParam.id
            song.songUrl = url
            song.songName = name
            StarrySky.with().playMusicByInfo(song)
            // StarrySky seeks in milliseconds here: process 90 becomes 90000.
            StarrySky.with().seekTo(process * 1000L)
        } else {
            player.reset()
            player.setTitle(name).setVideoSource(null, url, sdUrl, null, null).start()
            // The video player also gets process * 1000, as an Int.
            player.seekTo(process * 1000)
        }
    }

    /** From the catalogue: whether the owner has videos to download. */
    fun setVideoCache(canCache: Boolean) {
        findViewById<View>(R.id.btn_cache).visibility = if (canCache) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_cache).setOnClickListener {
            // Opens the download unit for this lesson's product number.
            Pdu.cmd.run(context, "openUnit://download?no=${unitParam.productNo}")
        }
    }

    override fun reload(options: String?) {
        constructUnitData()
    }

    override fun onPause() {
        // Nothing is recorded when play never ran, for example after a failed request or a missing
        // download.
        if (url != null) {
            // Divided by 1000 below, so a position of 125400 is stored as process 125.
            val position = if (isVoice) StarrySky.with().playingPosition else player.curPosition.toLong()
            val record = JSONObject()
            record["action"] = "submit_study_process"
            record["id"] = unitParam.id
            record["type"] = unitParam.type
            record["product_no"] = unitParam.productNo
            record["process"] = position / 1000
            Pdu.dp.set(viewModel.curSubmitProgressPath, record)
        }
        // Playback is paused only after the position is read, so the record holds where playback
        // stood.
        if (isVoice) StarrySky.with().pauseMusic() else player.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The video player is destroyed for voice lessons too, since initView sets it up whatever
        // the type.
        if (isVoice) StarrySky.with().stopMusic()
        player.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The activity closes only when the player does not take the back press itself.
        if (!player.onBackPressed()) super.onBackPressed()
    }
}
