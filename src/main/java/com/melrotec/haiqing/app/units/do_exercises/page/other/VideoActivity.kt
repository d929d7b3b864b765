/*
 * start() puts the title, url and audio flag in the intent, and initView plays that url in an
 * IjkPlayerView. The audio flag only shows a tips view, because the same player plays both video
 * and audio. Pause, destroy and back presses reach the player before the activity's own handling.
 * Both the back button and the player's back listener leave through routeHelper.
 */
package com.melrotec.haiqing.app.units.do_exercises.page.other

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dl7.player.media.IjkPlayerView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.Do_exercises
import com.melrotec.haiqing.app.utils.RouteHelper

/** Plays the video or audio of a stem or an analysis (params title, url, audio). */
class VideoActivity : BaseActivity() {

    /**
     * Looked up on first use rather than at construction, when the layout is not inflated yet.
     */
    private val player: IjkPlayerView by lazy { findViewById<IjkPlayerView>(R.id.player_view) }

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_video

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val url = intent.getStringExtra("url")
        findViewById<TextView>(R.id.tv_video_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.tv_audio_tips).visibility = if (intent.getBooleanExtra("audio", false)) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_back).setOnClickListener { routeHelper.backward() }
        // The same url is passed as every source the player takes.
        player.init().setTitle(intent.getStringExtra("title")).setVideoSource(url, url, url, url, url)
        player.setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }
        })
        // The player is configured before this check, so an empty url sets it up but never starts
        // it. The page then alerts and finishes.
        if (url.isNullOrEmpty()) {
            Alert.open("没有可播放的内容")
            finish()
        } else {
            player.start()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }

    override fun onPause() {
        player.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        player.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The activity handles the back press only when the player does not consume it.
        if (!player.onBackPressed()) super.onBackPressed()
    }

    companion object {
        /**
         * url may be null; initView then alerts and closes the page.
         */
        fun start(routeHelper: RouteHelper, title: String, url: String?, isAudio: Boolean) {
            routeHelper.builder().setCls(VideoActivity::class.java)
                .addParams("title", title).addParams("url", url).addParams("audio", isAudio)
                .build().forward()
        }
    }
}
