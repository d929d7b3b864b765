/*
 * Runs the login screen: phone and password login, WeChat login through Umeng, and links to
 * reset-password and register. Portal supplies unitData, and onConstructUnitData reads its paths
 * to set the welcome text, the title-bar action and whether the WeChat button shows. Each
 * successful server call returns JSON whose "rt.d.cmd" value is handed to Pdu.cmd.run, which
 * decides the next step. postApi lets a command call any URL in the same way. onActivityResult
 * must forward results to UMShareAPI for the WeChat flow to complete.
 */
package com.melrotec.haiqing.app.units.portal.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import cn.net.liantigou.pdu.api.ApiCallBack
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.portal.Portal
import com.melrotec.haiqing.app.utils.HUtil
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.UmengHelper
import com.melrotec.haiqing.app.utils.jpush.JPushHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import java.util.HashMap
import java.util.LinkedHashSet

class LoginActivity : BaseActivity(), View.OnClickListener, TextWatcher, ApiCallBack {

    override fun unitInstance(): BaseUnit {
        return Portal()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    override fun initData(savedInstanceState: Bundle?) {
        JPushHelper.getInstance(this).setAlias("", LinkedHashSet<String>())

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SuperButton>(R.id.btn_login).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_reset_password).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_login_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_register).setOnClickListener(this)
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)


        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        // setUseShape applies the normal and pressed colors set just before it.
        findViewById<SuperButton>(R.id.btn_login).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.btn_reset_password).setTextColor(Theme.instance().color(R.color.common666))
        findViewById<TextView>(R.id.btn_register).setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun reload(options: String?) {}

    /**
     * The login button is enabled only when the phone has exactly 11 characters and the password
     * has at least 6. For example, a 5-character password leaves it disabled, and typing one more
     * character enables it. Both fields share this watcher, so either edit rechecks both.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        findViewById<SuperButton>(R.id.btn_login).isEnabled = (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11 && HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)).length >= 6)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // unitData is parsed separately for each lookup; the welcome text joins two labels on
        // separate lines.
        findViewById<TextView>(R.id.tv_login_welcome).text = Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.main.label1") + "\n" + Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.main.label2")
        findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.text = Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.topbar.right.text")
        // If btn_list is missing or not an object, the chain yields null; also still runs, null is
        // not true, and the button is hidden. It shows only when the object has a "weixin" key.
        JsonUtil.toJSONObject(JsonUtil.getJsonData(unitData, "login.other_login.btn_list"))?.containsKey("weixin").also {
            findViewById<ImageView>(R.id.btn_login_wechat).visibility = if (it == true) View.VISIBLE else View.GONE
        }
        // The listener is replaced on each call, and the right-text command is read from unitData
        // again on each tap.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_RIGHT_TEXT -> {
                    Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.topbar.right.cmd"))
                }
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login -> {
                //找服务发起登录请求
                doApi("portal/login", JSON.toJSONString(HashMap<String, String>().apply {
                    put("mobile", HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)))
                    put("password", HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)))
                }), object : ApiResult {
                    override fun onSuccess(json: String?) {
                        Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(json), "rt.d.cmd"))
                    }
                })
            }
            R.id.btn_login_wechat -> {
                UmengHelper.getInstance(activity).login(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA?) {
                        loading.start()
                    }

                    // The !! on each map lookup throws if the SDK result lacks openid, screen_name
                    // or profile_image_url. These values are sent to portal/user_wx as openid,
                    // nickname and portrait.
                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>) {
                        doApi("portal/user_wx", JSON.toJSONString(HashMap<String, String>().apply {
                            put("openid", data["openid"]!!)
                            put("nickname", data["screen_name"]!!)
                            put("portrait", data["profile_image_url"]!!)
                        }), object : ApiResult {
                            override fun onSuccess(json: String?) {
                                Pdu.cmd.run(context, Pdu.dp.getJsonData(JSON.parseObject(json), "rt.d.cmd"))
                            }
                        })
                    }

                    // Stops the loading indicator that onStart began and shows the error message,
                    // which may be null.
                    override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                        loading.finish()
                        Alert.open(throwable?.message)
                    }

                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                        loading.finish()
                    }
                })
            }
            R.id.btn_reset_password -> {
                routeHelper.forward(ResetPasswordActivity::class.java)
            }
            R.id.btn_register -> {
                routeHelper.forward(RegisterActivity::class.java)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Empty ApiCallBack methods; the results handled here come through the ApiResult objects
     * passed to doApi.
     */
    override fun onError(failedResult: String?) {
    }

    override fun onResponse(successResult: String?, isUpdated: Boolean) {
    }

    /**
     * options must be JSON with a "url" field. Unparseable input gives a null result here and
     * nothing is requested.
     */
    override fun postApi(activity: Activity?, options: String?) {
        super.postApi(activity, options)
        var params = JSON.parseObject(options)
        if (params != null) {
            doApi(params.getString("url"), object : ApiResult {
                override fun onSuccess(json: String?) {
                    // The command is run on the UI thread because it may start activities or
                    // change views.
                    runOnUiThread {
                        Pdu.cmd.run(activity, Pdu.dp.getJsonData(JSON.parseObject(json), "rt.d.cmd"))
                    }
                }
            })
        }
    }
}
