/*
 * Shows the first-launch guide pages from the unit data and runs the guide's command when the user
 * taps enter. The enter button stays hidden until onConstructUnitData has built one page view per
 * entry of rt.d.pages, each with its title and text, and handed them to the pager. A tap on enter
 * then runs rt.d.cmd through Pdu.cmd.
 */
package com.melrotec.haiqing.app.units.startup_first.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.startup_first.Startup_first
import com.melrotec.haiqing.app.units.startup_first.adapter.ViewPagerAdapter
import com.melrotec.haiqing.app.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_startup_first.*

/**
 * 首次启动引导：startup_first/init 给出的引导页，离开时执行其 cmd
 */
class StartupFirstActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Startup_first()

    override fun bindLayout(): Int = R.layout.activity_startup_first

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Hidden so the guide can't be left before any pages exist.
        btn_enter.visibility = View.GONE
    }

    override fun reload(options: String?) {}

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // With no pages array the method returns here, and the enter button stays hidden.
        val pages = JsonUtil.toJSONArray(JsonUtil.getJsonData(unitData, "rt.d.pages")) ?: return
        val views = (0 until pages.size).map { i ->
            View.inflate(context, R.layout.item_startup_first, null).apply {
                findViewById<TextView>(R.id.tv_title).text = pages.getJSONObject(i).getString("title")
                findViewById<TextView>(R.id.tv_text).text = pages.getJSONObject(i).getString("text")
            }
        }
        viewPager.adapter = ViewPagerAdapter(views)
        btn_enter.visibility = View.VISIBLE
        btn_enter.setOnClickListener {
            // The command is read from the same unit data when the user taps.
            Pdu.cmd.run(this, JsonUtil.getJsonData(unitData, "rt.d.cmd"))
        }
    }
}
