/*
 * Hosts a live study unit: a full-screen IjkPlayerView in live mode above a tab strip whose pages
 * are filled in later. initData parses the unit param JSON, creates the view model and pager
 * adapter, and registers a PhoneReceiver so phone calls pause and resume the player.
 * onConstructUnitData then requests "study/baseInfo" and hands the reply to LoadFormApiCallback,
 * which reads the public viewModel, adapter and unitParam fields. Those lateinit fields must be
 * set in initData before any of that runs, or Kotlin throws UninitializedPropertyAccessException.
 * Rotation, volume keys, back presses and destruction are all forwarded to the player view.
 */
package com.melrotec.haiqing.app.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.androidkun.xtablayout.XTabLayout
import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.receiver.PhoneReceiver
import com.melrotec.haiqing.app.units.study.Study
import com.melrotec.haiqing.app.units.study.model.UnitParam
import com.melrotec.haiqing.app.units.study.viewmodel.StudyViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback

import rx.Subscriber

class LiveStudyActivity : BaseActivity(),PhoneReceiver.PausePhoneListener {

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun bindLayout(): Int {
        // Puts the window into full-screen mode without the status bar, as a side step of
        // returning the layout id.
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this)
        return R.layout.activity_live_study
    }

    override fun loadingTarget(): View? {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun initData(savedInstanceState: Bundle?) {

        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // The id and type read here become the body of the baseInfo request in loadFromApi.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)


        receiver = PhoneReceiver()
        //实例化过滤器并设置要过滤的广播
        val intentFilter = IntentFilter()
        // Both phone-state and outgoing-call broadcasts reach the receiver, which reports call
        // state back through isCallState; onDestroy unregisters it.
        intentFilter.addAction("android.intent.action.PHONE_STATE")
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        this.registerReceiver(receiver, intentFilter)
        receiver!!.setPausePhoneListener(this)
    }


    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))


        // ColorStateList uses the first matching state set, so the selected set must come before
        // the empty set, which matches every state: selected tabs show white, all others show
        // white passed through getTranColor with 0.8.
        val colorStates = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())

        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(
                ColorStateList(colorStates,
                        intArrayOf(Theme.instance().color(R.color.white),
                        ThemeShapeUtils.getTranColor(R.color.white,0.8f))))

        // Only live mode, quality and theme are set here; the stream source is set later by
        // LoadFormApiCallback.
        findViewById<IjkPlayerView>(R.id.player_view)
                .init()
                .isLive(true)
                .setMediaQuality(1)
                .setThemeColor(Theme.instance().color(R.color.primary))
        findViewById<IjkPlayerView>(R.id.player_view).setBackListener(object : IjkPlayerView.BackListener{
            override fun back() {
                // The player's own back button leaves the page through routeHelper.
                routeHelper.backward()
            }
        })
    }

    lateinit var unitParam: UnitParam

    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // The chained request always runs after viewModel.load().
        loadFromApi()
    }

    fun loadFromApi(){
        // The loading view stays until LoadFormApiCallback replaces it with success or the timeout
        // view.
        loadService.showCallback(LoadingCallback::class.java)
        val params = HashMap<String, String>()
        params["id"] = unitParam.id
        params["type"] = unitParam.type
        // The body is JSON of the two params, for example {"id":"12","type":"live"}.
        doApi("study/baseInfo", JSON.toJSONString(params), LoadFormApiCallback(this))
    }


    private var subscriber: Subscriber<Long>? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<IjkPlayerView>(R.id.player_view).configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The volume key is consumed only when the player reports that it handled it; otherwise
        // normal key handling applies.
        return if (findViewById<IjkPlayerView>(R.id.player_view).handleVolumeKey(keyCode)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // The player gets the first chance at back; when it returns true, the activity is not
        // closed.
        if (findViewById<IjkPlayerView>(R.id.player_view).onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Only an active subscription is unsubscribed, so a null or finished subscriber is left
        // alone.
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }

        super.onDestroy()
        findViewById<IjkPlayerView>(R.id.player_view).onDestroy()

        // This pairs with the registerReceiver call in initData.
        this.unregisterReceiver(receiver)
    }

    override fun reload(info: String?) {
    }



    var receiver: PhoneReceiver? = null

    override fun isCallState(isCall: Boolean) {
        // During a call the player pauses; when the call ends, start() resumes playback.
        if (isCall) {
            findViewById<IjkPlayerView>(R.id.player_view).onPause()
        } else {
            findViewById<IjkPlayerView>(R.id.player_view).start()
        }
    }


}
