/*
 * Shows the memberships that IdentityCourseViewModel loads as pages of a ViewPager, with one
 * IdentityBuyFragment per membership and its name as the tab title. The adapter is a lateinit
 * created in initData, and it must exist before onConstructUnitData adds fragments to it. initView
 * wires the back button, the tab colour and the empty view that onConstructUnitData shows when no
 * membership was added. The page that param no asks for is selected only after the pager and the
 * tabs are linked.
 */
package com.melrotec.haiqing.app.units.identity.page

import android.os.Bundle
import android.view.View

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.identity.Identity
import com.melrotec.haiqing.app.units.identity.viewmodel.IdentityCourseViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_identity.*

/**
 * The memberships the user may buy (IdentityCourseViewModel), one IdentityBuyFragment each under a tab named after
 * it; param no selects one. Buying leaves this page for the checkout.
 */
class IdentityActivity : BaseActivity() {
    private val viewModel = IdentityCourseViewModel()
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Identity()

    override fun bindLayout(): Int = R.layout.activity_identity

    override fun loadingTarget(): View = pager_identity

    override fun initData(bundle: Bundle?) {
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.setListener { _, action, _ -> if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward() }
        tab_identity.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // This registers the empty view with its icon and text. onConstructUnitData shows it only
        // when no fragment was added, and nothing is shown at all when loadService is null.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无可开通的会员"))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Each membership becomes one fragment and one tab titled by its name, in the view model's
        // order.
        viewModel.identities.forEach { adapter.add(IdentityBuyFragment.newInstance(it), it.name) }
        pager_identity.adapter = adapter
        tab_identity.setupWithViewPager(pager_identity)
        // With one membership or none the tab strip is hidden, since there is nothing to switch
        // between.
        tab_identity.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
        // getCurrentIndex turns param no into a page index. It is set after the adapter is
        // attached so that the pager has pages to move to.
        pager_identity.currentItem = viewModel.getCurrentIndex(JsonUtil.getJsonData(baseUnit.param, "no"))
        // Zero fragments shows the empty view registered in initView; otherwise the loading state
        // gives way to the pager.
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }

    override fun reload(options: String?) {}
}
