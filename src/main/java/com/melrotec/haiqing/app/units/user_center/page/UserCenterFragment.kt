package com.melrotec.haiqing.app.units.user_center.page

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseMainFragment
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.user_center.User_center
import com.melrotec.haiqing.app.units.user_center.viewmodel.UserCenterViewModel
import com.melrotec.haiqing.app.utils.ImageLoad
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import kotlinx.android.synthetic.main.fragment_user_center.*

/**
 * The user center tab of the main page: the user's avatar, nickname and mobile (a tap runs the header's command) and
 * one row per entry of the page data, each running its command. It is read again from the pool on every resume, so
 * changes made on other pages show.
 */
class UserCenterFragment : BaseMainFragment() {

    // A single instance for the fragment's life. load() refills it on every construct.
    val viewModel = UserCenterViewModel()

    override fun unitInstance(): BaseUnit = User_center()

    override fun getLayout(): Int = R.layout.fragment_user_center

    override fun initData() {
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        tv_nickname.setTextColor(Theme.instance().color(R.color.common333))
        tv_mobile.setTextColor(Theme.instance().color(R.color.common999))
    }

    override fun initListener() {
        // userCmd is read at tap time, so the command from the latest load runs.
        ll_user.setOnClickListener { Pdu.cmd.run(context, viewModel.userCmd) }
    }

    override fun loadingTarget(): View? = null

    override fun onResume() {
        super.onResume()
        // Skipped while there is no view, because onConstructUnitData writes to the views.
        if (view != null) constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        tv_nickname.text = viewModel.nickname
        tv_mobile.text = viewModel.mobile
        ImageLoad.loadCircle(context, iv_avatar, viewModel.icon)
        // Cleared first, so repeated resumes do not duplicate the rows.
        ll_entries.removeAllViews()
        // A null entries list leaves the list empty.
        viewModel.entries?.forEach { entry ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_user_center, ll_entries, false) as TextView
            row.text = entry.text
            row.setTextColor(Theme.instance().color(R.color.common333))
            row.setOnClickListener { Pdu.cmd.run(context, entry.cmd) }
            ll_entries.addView(row)
        }
    }
}
