/*
 * Screen for the factor unit: it themes its buttons and tabs, then fills itself from
 * FactorViewModel and from a "factor/info" request. When unit data arrives, onConstructUnitData
 * loads the view model, sets the labels, builds one pager page per known tab key, shows the user
 * header, and shows the loading state until the request succeeds (three totals filled in) or fails
 * (timeout state). The lazily built pager adapter is shared with onActivityResult. There, an OK
 * result refreshes the first page if it is a PromoteInfoFragment, so the add-user screen opened
 * from the bottom button can update the list.
 */
package com.melrotec.haiqing.app.units.factor.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.allen.library.SuperButton
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.factor.Factor
import com.melrotec.haiqing.app.units.factor.viewmodel.FactorViewModel
import com.melrotec.haiqing.app.utils.ImageLoad
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.NoScrollViewPager
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import com.melrotec.haiqing.app.widget.dialog.ShareDialog
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class FactorActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit {
      return Factor()
    }

    override fun loadingTarget(): View {
      return find<LinearLayout>(R.id.loading_target)
    }

    /**
     * Created on first use, which is the load call in onConstructUnitData.
     */
    private val viewModel by lazy { FactorViewModel() }
    /**
     * Shared between onConstructUnitData, which fills it, and onActivityResult, which reads page
     * 0.
     */
    private val adapter by lazy { FragmentTitlePagerAdapter(context, supportFragmentManager) }
    override fun bindLayout(): Int {
      return R.layout.activity_factor
    }

    override fun reload(options: String?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        find<SuperButton>(R.id.btn_share)
            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
            .setUseShape()

        find<SuperButton>(R.id.btn_share)
            .setTextColor(Theme.instance().color(R.color.primary))

        find<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        find<TabLayout>(R.id.tabLayout).setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))

        find<SuperButton>(R.id.btn_add_user)
            .setShapeSolidColor(Theme.instance().color(R.color.primary))
            .setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        viewModel.load()

        find<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.pageTitle
        find<SuperButton>(R.id.btn_share).text = viewModel.shareBtn
        find<TextView>(R.id.tv_num_label_1).text = viewModel.numText1
        find<TextView>(R.id.tv_num_label_2).text = viewModel.numText2
        find<TextView>(R.id.tv_num_label_3).text = viewModel.numText3
        find<SuperButton>(R.id.btn_add_user).text = viewModel.bottomButton

        // Clearing first means a later call rebuilds the tabs rather than adding to them.
        adapter.clear()

        // With no tab list the method stops here: the pager, header, API call and click listeners
        // are all left unset.
        if (viewModel.tab == null) return

        // Pages follow the order of viewModel.tab, and keys other than "my" and "record" are
        // skipped. For example, the tabs [record, my] put IncomeInfoFragment at index 0, so the
        // refresh in onActivityResult would not run.
        for (tab in viewModel.tab!!) {
            when {
                tab.key == "my" -> adapter.add(PromoteInfoFragment.newInstance(), tab.text)
            }

            when {
                tab.key == "record" -> adapter.add(IncomeInfoFragment.newInstance(), tab.text)
            }
        }

        find<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        find<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // The limit equals the page count, so with two tabs both fragments stay alive while the
        // user switches between them.
        find<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        find<TabLayout>(R.id.tabLayout).setupWithViewPager(find<NoScrollViewPager>(R.id.viewPager))

        find<SuperButton>(R.id.btn_add_user).visibility = if (viewModel.canShowAddUserBtn()) View.VISIBLE else View.GONE

        ImageLoad.loadCircle(context, find<ImageView>(R.id.iv_user_avatar), viewModel.factor.avatar)
        find<TextView>(R.id.tv_user_name).text = viewModel.factor.name
        find<TextView>(R.id.tv_user_tag).text = viewModel.factor.text

        // Loading shows until the request ends; success swaps in the content and error swaps in
        // the timeout view.
        loadService.showCallback(LoadingCallback::class.java)

        doApi("factor/info", object : ApiErrorResult {

            override fun onSuccess(it: String) {
                loadService.showSuccess()
                // Each total is read from a dotted path into the response JSON, all under
                // "rt.d.data".
                find<TextView>(R.id.tv_share_total).text = JsonUtil.getJsonData(it, "rt.d.data.number")
                find<TextView>(R.id.tv_month_amount).text = JsonUtil.getJsonData(it, "rt.d.data.month")
                find<TextView>(R.id.tv_total_amount).text = JsonUtil.getJsonData(it, "rt.d.data.total")
            }

            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })

        find<SuperButton>(R.id.btn_add_user).setOnClickListener {
            // Request code 0; onActivityResult does not check the code and reacts to any OK
            // result.
            routeHelper.forward(FactorAddPromoteActivity::class.java, 0)
        }

        find<SuperButton>(R.id.btn_share).setOnClickListener {
            XPopup.Builder(context)
                .asCustom(ShareDialog(activity, "share", "", "").setShareSuccessListener {

                }).show()
        }

    }

    override fun initData(bundle: Bundle?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Refreshes only when index 0 holds a PromoteInfoFragment, which happens only when "my" is
        // the first known tab key.
        if (resultCode == Activity.RESULT_OK && adapter.getItem(0) is PromoteInfoFragment) {
            (adapter.getItem(0) as PromoteInfoFragment).refresh()
        }
    }
}
