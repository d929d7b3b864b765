package com.melrotec.haiqing.app.units.startup.page

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.arialyy.aria.core.Aria
import com.baidu.mapapi.SDKInitializer
import com.kingja.loadsir.core.LoadSir
import com.lzx.starrysky.StarrySky
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.container.MainPage
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.utils.AtyManager
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.startup.Startup
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.SharedPreferencesHelper
import com.melrotec.haiqing.app.utils.UmengHelper
import com.melrotec.haiqing.app.utils.jpush.JPushHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeModel
import com.melrotec.haiqing.app.widget.CustomeRefreshHeader
import com.melrotec.haiqing.app.widget.RefreshFooter
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.zzhoujay.richtext.RichText

import pub.devrel.easypermissions.EasyPermissions

/**
 * 启动
 */
class StartupActivity : BaseActivity() {
    /**
     * Created in initData before the version check and before load(), because both it and the API
     * success callback write through it.
     */
    lateinit var sp: SharedPreferencesHelper
    private var schemeCmd: String? = ""


    override fun unitInstance(): BaseUnit {
        return Startup()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_start_up
    }

    override fun initData(bundle: Bundle?) {
        // 主题更新
        Theme.init(context)
        ThemeModel.init(context)
        //Aria初始化
        Aria.init(this)
        //友盟初始化
        UmengHelper.initShare(context)
        //极光初始化
        JPushHelper.getInstance(context).initJpush()
        // RichText 缓存
        RichText.initCacheDir(context)
        //地图初始化
        SDKInitializer.initialize(applicationContext)
        //bugly初始化
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // 若要关闭热更新，可设置为false
        Beta.enableHotfix = false
        //音乐初始化
        StarrySky.init(application).apply()
        //通用UI初始化
        LoadSir.beginBuilder()
                .addCallback(EmptyCallback())
                .addCallback(LoadingCallback())
                .addCallback(TimeoutCallback())
                .commit()
        //刷新初始化
        initSmartRefresh()
        // Must run before load() so that schemeCmd is ready when next() runs.
        disposeSchemeTo()
        sp = SharedPreferencesHelper(this, "common")
        // Saved in seconds, not milliseconds.
        sp.put("reboot", System.currentTimeMillis() / 1000)


        val packageInfo: PackageInfo = packageManager.getPackageInfo(application.packageName, 0)
        val versionCode = packageInfo.versionCode
        val cacheVersionCode = sp.getSharedPreference("versionCode", 0)
        // A stored value that is missing or not an Int also counts as a change. Example: stored 12
        // and installed 13 opens the first-run unit and stores 13. A fresh install reads the
        // default 0, which differs from any positive versionCode.
        if (cacheVersionCode !is Int || versionCode != cacheVersionCode) {
            sp.put("versionCode", packageInfo.versionCode)
            Pdu.cmd.run(this,"openUnit://startup_first")
            finish()
            return
        }
        // An empty or "0" update marker means no dp data has been synced yet, so the first-run
        // unit is shown again, even when the version is unchanged.
        val updated = Pdu.dp["c.dpstatus.updated"]
        if (TextUtils.isEmpty(updated) || TextUtils.equals(updated, "0")) {
            sp.put("versionCode", packageInfo.versionCode)
            Pdu.cmd.run(this,"openUnit://startup_first")
            finish()
            return
        }

        load()
    }

    /**
     * Starts in the loading state, with the spinner shown and the reload button hidden. The click
     * handler restores this state before it calls load() again, and load's error callback reverses
     * it.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        //隐藏状态栏
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val btnReload: SuperButton = findViewById(R.id.btn_reload)
        btnReload.visibility = View.GONE

        val circular: ProgressBar = findViewById(R.id.progress_circular)
        circular.visibility = View.VISIBLE

        findViewById<SuperButton>(R.id.btn_reload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val btnReload: SuperButton = findViewById(R.id.btn_reload)
                btnReload.visibility = View.GONE

                val circular: ProgressBar = findViewById(R.id.progress_circular)
                circular.visibility = View.VISIBLE
                load()
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

    }

    override fun reload(options: String?) {

    }


    private fun load() {
        // The endpoint is built from the unit's key. With Startup as the unit it ends in "/init".
        doApi(this.baseUnit.unitKey + "/init", object : ApiErrorResult {
            override fun onSuccess(result: String?) {
                Log.e("ok", "start result = $result")
                val updated = JsonUtil.getJsonData(Pdu.dp["c"], "dpstatus.updated")
                // Stores server time minus device uptime in milliseconds, so the current server
                // time is this value plus elapsedRealtime(). Example: updated 1000 s and uptime
                // 200000 ms store 800000.
                sp.put("serverTime", updated.toLong() * 1000 - SystemClock.elapsedRealtime())
                verifyPermission(result)
            }

            override fun onError(error: String?) {
                var btnReload: SuperButton = findViewById(R.id.btn_reload)
                btnReload.visibility = View.VISIBLE

                var circular: ProgressBar = findViewById(R.id.progress_circular)
                circular.visibility = View.GONE

                Alert.open(error)
            }
        })
    }


    fun verifyPermission(result: String?) {
        // Only checks whether these permissions are held and never asks for them. Without them the
        // theme sync is skipped and next() runs straight away.
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getAppTheme(result)
        } else {
            next(result)
        }
    }

    /**
     * 获取主题
     */
    fun getAppTheme(result: String?) {
        // next() runs on both outcomes, so a failed theme sync never stops startup.
        Theme.instance().sync(object : Theme.OnSyncCallback {
            override fun onComplete() {
               next(result)
            }

            override fun onError() {
                next(result)
            }
        })
    }

    fun next(result: String?) {
        //数据启动以及下载界面
        val nextCmd = JsonUtil.getJsonData(result, "rt.d.cmd")
        // When a MainPage already exists, the server command is not run again, but a deep-link
        // command still runs.
        if (!AtyManager.getInstance().isExistActivity(MainPage::class.java)) {
            Pdu.cmd.run(context, nextCmd)
        }
        if (schemeCmd != null && schemeCmd!!.isNotEmpty()) {
            Pdu.cmd.run(context, schemeCmd)
        }
        // For an upgrade command this screen stays open. For any other command it is left through
        // the route helper.
        if (!nextCmd.contains("upgrade")) {
            routeHelper.backward()
        }
    }


    /**
     * 处理 uri 跳转参数
     */
    private fun disposeSchemeTo() {
        val action = intent.action
        if (Intent.ACTION_VIEW == action) {
            val uri = intent.data
            if (uri != null) {
                // 外部链接只可打开单元，其余命令不执行
                schemeCmd = uri.query?.takeIf { it.startsWith("openUnit://") }
                Logger.d("scheme_cmd->$schemeCmd")
            }
        }
    }

    /**
     * 初始化刷新控件
     */
    private fun initSmartRefresh() {
        // These are global defaults for every SmartRefreshLayout created afterwards. Footer height
        // is set twice, and the later value, 100f, is the one that stays.
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.setReboundDuration(300) //全局设置弹跳时间
            layout.setHeaderHeight(80f) // 控制下拉刷新总体高度
            layout.setFooterHeight(50f) // 控制上拉加载的距离
            layout.setDragRate(0.4f) //拖动率
            layout.setFooterHeight(100f) //底部触发刷新距离
        }
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(true) //内容跟随偏移
            CustomeRefreshHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            RefreshFooter(context)
        }
    }
}
