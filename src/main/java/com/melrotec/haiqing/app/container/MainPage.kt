/*
 * The main tabbed screen is built from a JSON container config: each displayed entry adds one tab
 * to controlGroup and one unit fragment to a pager adapter, in the same order. initData picks the
 * config, initView builds the UI through structureUI and asks for permissions, and doBusiness does
 * startup work such as IM setup, push alias registration, delayed popups and one pending command.
 * changeFragment routes a BaseUnit to locationFragment, which selects the page whose fragment has
 * the same unit key. Because adapter is lateinit and only structureUI assigns it, structureUI must
 * run before any call to locationFragment. A location fix is merged into the "all" submit queue in
 * Pdu.dp.
 */
package com.melrotec.haiqing.app.container

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSONObject
import com.baidu.location.BDLocation
import com.orhanobut.logger.Logger
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseMainActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.pdu.utils.AtyManager
import com.melrotec.haiqing.app.pdu.utils.LifeDialogHelper
import com.melrotec.haiqing.app.pdu.utils.RegisterGiftHelper
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.course_list.page.CourseListFragment
import com.melrotec.haiqing.app.units.course_list.page.NewsFragment
import com.melrotec.haiqing.app.units.course_list.page.StoresFragment
import com.melrotec.haiqing.app.units.home.page.HomeFragment
import com.melrotec.haiqing.app.units.user_center.page.UserCenterFragment
import com.melrotec.haiqing.app.utils.BDLocationHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.jpush.JPushHelper
import com.melrotec.haiqing.app.utils.permission.PermissionUtils
import com.melrotec.haiqing.app.widget.ControlTab
import com.melrotec.haiqing.app.widget.adapter.FragmentPagerAdapter
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main.*
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.schedulers.Schedulers

class MainPage : BaseMainActivity(), EasyPermissions.PermissionCallbacks {
    private lateinit var adapter: FragmentPagerAdapter
    /**
     * Holds a JSON array string in which each element maps tab keys to objects with a display flag
     * and a label.
     */
    private var containerConfig: String? = null
    /**
     * Passed to EasyPermissions as the request code; the callbacks below do not branch on it.
     */
    var READ_PHONE_STATE_CODE = 0

    /**
     * Time of the last back press that showed the exit hint, in epoch milliseconds; it starts at
     * 0.
     */
    var startTime:Long = 0
    var appName = ""
    /**
     * onPermissionsGranted compares the granted count against this array's size of four.
     */
    var perms = arrayOf<String>(
             "android.permission.READ_PHONE_STATE"
            ,"android.permission.WRITE_EXTERNAL_STORAGE"
            ,"android.permission.READ_EXTERNAL_STORAGE"
            ,"android.permission.ACCESS_FINE_LOCATION"
            
            
    )

    override fun bindLayout(): Int {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        return R.layout.activity_main
    }

    override fun initData(bundle: Bundle?) {
        // The bundle value wins; when it is null or empty, the stored "c.container.main" config is
        // used.
        this.containerConfig = bundle?.getString("container_config")
        if (this.containerConfig.isNullOrEmpty()){
            this.containerConfig = Pdu.dp.get("c.container.main")
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // If the config is empty, structureUI is skipped and adapter stays unassigned, so
        // locationFragment must not run afterwards.
        if (!TextUtils.isEmpty(this.containerConfig)) structureUI(this.containerConfig!!)
        StatusBarHelper.setDarkStatusIcon(this, true)
        // The listener is empty, so tab switching relies only on bindViewPager.
        controlGroup.setOnTabSelectListener { tab, index ->

        }

        appName = resources.getString(R.string.app_name)
        // When every permission is already held, location starts at once; otherwise the system
        // result comes back through onRequestPermissionsResult to the callbacks below.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            //有权限，进行后续操作
            getLocation()
        } else {
            EasyPermissions.requestPermissions(this,
                    "使用" + appName + "需要获取唯一设备号、设备存储等权限，请允许程序获得相应权限",
                    READ_PHONE_STATE_CODE, *perms)
        }

    }

    override fun doBusiness() {
        initTencentIM()
        LifeDialogHelper.getInstance().update()

        // The profile group list becomes the push tag set and the unique code is the alias; a null
        // or empty list registers an empty tag set.
        val alias = JsonUtil.toJSONArray(Pdu.dp.get("p.user.profile.group"),String::class.java)
        if (alias == null || alias.isEmpty()) {
            val noTags = LinkedHashSet<String>()
            JPushHelper.getInstance(this).setAlias(Pdu.dp.get("p.user.profile.uniquecode"), noTags)
        } else {
            JPushHelper.getInstance(this).setAlias(Pdu.dp.get("p.user.profile.uniquecode"),alias.toSet())
        }

        // Waits 1000 ms on the io scheduler, then returns to the UI thread, because the dialog
        // must be opened on the main thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    runOnUiThread {
                        LifeDialogHelper.getInstance().open(this)
                    }
                }

        val cmd = intent.getStringExtra("cmd")
        // The command runs once, and the extra is then overwritten with an empty string so a later
        // pass over the same intent skips it.
        if (!cmd.isNullOrEmpty()){
            Pdu.cmd.run(this,cmd)
            intent.putExtra("cmd","")
        }
        // A second 1000 ms timer, which fires at about the same moment as the life dialog timer.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    runOnUiThread {
                        RegisterGiftHelper.getInstance(this).open()
                    }
                }

    }


    override fun reload(options: String?) {
    }

    override fun changeFragment(baseUnit: BaseUnit?) {
        // After the base class handles the unit, the matching tab and page are selected.
        super.changeFragment(baseUnit)
        locationFragment(baseUnit)
    }


    private fun locationFragment(baseUnit: BaseUnit?) {
        // Stored on the activity so that the call at the end of structureUI can apply it again
        // after a rebuild.
        this.baseUnit = baseUnit
        // With no unit, the first page and first tab are selected.
        if (baseUnit == null){
            viewPager.currentItem = 0
            val tab = controlGroup.getTab(0)
            tab.setCheck(true)
            return
        }

        var location = 0
        // The scan is linear and the last match wins; with no match, location stays 0. For
        // example, with fragments [home, course_list, user_center] and a unit key equal to
        // user_center's, location becomes 2.
        for (i in 0 until adapter.fragments.size) {
            if (adapter.fragments[i].baseUnit != null) {
                if (TextUtils.equals(adapter.fragments[i].baseUnit.unitKey, baseUnit.unitKey))
                    location = i
            }
        }
        // The fragment receives the unit before its page is shown.
        adapter.getItem(location).setBaseUnit(baseUnit)
        viewPager.currentItem = location
        val tab = controlGroup.getTab(location)
        tab.setCheck(true)
    }

    override fun onBackPressed() {
        // Because startTime starts at 0, the first press always shows the hint. For example, a
        // hint at t=10000 and a press at t=11500 give 1500 < 2000, so the app exits; a press at
        // t=12500 gives 2500 and only resets the window.
        if (System.currentTimeMillis() - startTime < 2000) {
            AtyManager.getInstance().finishAllActivity()
            // The process is exited 300 ms after all activities are finished.
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        System.exit(0)
                    }

        } else {
            startTime = System.currentTimeMillis()
            Alert.open("再按一次退出")
        }
    }

    private fun structureUI(containerConfig: String?) {
        // Clearing first stops repeated builds from stacking duplicate tabs.
        controlGroup.clear()
        var fragmentList = ArrayList<BaseUnitFragment>()

        val array = JsonUtil.toJSONArray(containerConfig)

        // A config that does not parse as an array closes the activity.
        if (array == null){
            finish()
            return
        }

        // Each element may hold several keys. Every object entry whose display flag is true
        // appends a tab and a fragment together, so tab index equals page index; unknown keys add
        // nothing.
        for (f in 0 until array.size) {
            val map = array.getJSONObject(f).entries
            for ( m in map){
                val key = m.key
                val value = m.value
                if (value !is JSONObject) continue

                val display = value.getBoolean("display")
                val label = value.getString("label")

                if (!display) continue

                when (key) {
                    "home" -> {
                        controlGroup.addTab(ControlTab(this)
                                .build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_home_normal, R.drawable.ic_main_home_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                        fragmentList.add(HomeFragment())
                    }

                    "course_list" -> {
                        controlGroup.addTab(ControlTab(this)
                                .build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_course_list_normal, R.drawable.ic_main_course_list_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                        fragmentList.add(CourseListFragment())
                    }

                    "news" -> {
                        controlGroup.addTab(ControlTab(this)
                                .build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_news_normal, R.drawable.ic_main_news_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                        fragmentList.add(NewsFragment())
                    }

                    "stores" -> {
                        controlGroup.addTab(ControlTab(this)
                                .build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_stores_normal, R.drawable.ic_main_stores_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                        fragmentList.add(StoresFragment())
                    }

                    "user_center" -> {
                        controlGroup.addTab(ControlTab(this)
                                .build(ControlTab.Build()
                                        .setIcon(R.drawable.ic_main_user_center_normal, R.drawable.ic_main_user_center_focus)
                                        .setTextColor(R.color.placeholder, R.color.primary)
                                        .setText(label)))
                        fragmentList.add(UserCenterFragment())
                    }
                }



            }
        }

        adapter = FragmentPagerAdapter(this, supportFragmentManager)
        adapter.setFragments(fragmentList)
        // The offscreen limit equals the page count, so every page is kept alive; with swiping
        // disabled, only tab taps change the page.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.setScroll(false)
        viewPager.adapter = adapter
        controlGroup.bindViewPager(viewPager)
        locationFragment(baseUnit)
    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial shows the settings dialog, whatever the request code.
        showPermissionDialog(this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        //判断至少要同意的数量
        if (perms.size >= this.perms.size) getLocation()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showPermissionDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用" + appName + "需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        builder.setPositiveButton("确认打开") { dialog, which ->
            dialog.dismiss()
            // 跳转到应用的权限设置页
            try {
                // The helper can throw reflection exceptions; they are printed and the dialog
                // stays dismissed.
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        val alertDialog = builder.create()
        // The dialog cannot be cancelled by touch or back, so only the confirm button closes it.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    fun getLocation(){
        var bdLocationHelper = BDLocationHelper(context, object : BDLocationHelper.LocationListener {
            override fun getLocation(location: BDLocation) {
                // Existing queue content is read and kept; only action, longitude, latitude and
                // location are overwritten, and the object is written back under the same key.
                val queueKey = Pdu.dp.newSubmitQueue("all")
                var data = JsonUtil.toJSONObject(Pdu.dp.get(queueKey))
                var address = HashMap<String,Any>()
                address.put("country", location.country)
                address.put("province", location.province)
                address.put("city", location.city)
                address.put("district", location.district)
                address.put("street", location.street)


                // An empty or unparsable queue starts as a new object.
                if (data == null) { data = JSONObject()}
                data["action"] = "submit_location"
                data["longitude"] = location.longitude
                data["latitude"] = location.latitude
                // The address fields are stored as a JSON string nested inside the queue object,
                // not as a sub-object.
                data["location"] = JSONObject(address).toJSONString()
                Pdu.dp.set(queueKey,data)
            }

            // Location errors are only logged, and nothing is written to the queue.
            override fun error(msg: String) {
                Logger.e(msg)
            }

        })
        bdLocationHelper.start()
    }


    private fun initTencentIM(){
        val appid = Pdu.dp.get("c.other.chat.tencent.appid")
        // With no app id configured, the IM SDK is not initialised.
        if (TextUtils.isEmpty(appid)){
           return
        }
        // The app id must be a decimal integer string, because toInt throws NumberFormatException
        // otherwise.
        val sdkAppId = appid.toInt()

        var config = TIMSdkConfig(sdkAppId)
            .enableLogPrint(true)//打印日志
            .setLogLevel(3)//日志级别

        // The boolean result of init is only logged; nothing else depends on it.
        val init = TIMManager.getInstance().init(this, config)

        Logger.d("im->" + init)
    }

}
