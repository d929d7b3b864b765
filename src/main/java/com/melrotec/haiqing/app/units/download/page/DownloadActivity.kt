/*
 * Reads the course number from the unit param, loads the view model for the title and product,
 * then asks course/sourceList for that product's catalogue. The reply rows and their children are
 * flattened into one list. Only "vod" rows with a url are kept, each turned into a VCacheBean tied
 * to the product, and the result goes to DownloadPrepareFragment in fl_content.
 */
package com.melrotec.haiqing.app.units.download.page

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.model.ProductSourceBean
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.download.Download
import com.melrotec.haiqing.app.units.download.model.VCacheBean
import com.melrotec.haiqing.app.units.download.viewmodel.DownloadViewModel
import com.melrotec.haiqing.app.utils.JsonUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_download.*

/**
 * Choosing the videos of a course to download (unit "download", param no): the videos of the course's catalogue
 * that have an address, in DownloadPrepareFragment.
 */
class DownloadActivity : BaseActivity() {

    // Holds nothing until load() runs in onConstructUnitData; title and product are read right
    // after that call.
    private val viewModel = DownloadViewModel()

    override fun unitInstance(): BaseUnit = Download()

    override fun bindLayout(): Int = R.layout.activity_download

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.setListener { _, action, _ -> if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load must come before title and product are read on the next lines, or both are still
        // unset.
        viewModel.load(JsonUtil.getJsonData(baseUnit.param, "no"))
        titleBar.centerTextView.text = viewModel.title
        // With no product the method stops after the title, so no source list is requested and
        // fl_content stays empty.
        val product = viewModel.product ?: return
        val params = HashMap<String, String>()
        params["no"] = product.no
        params["item_no"] = product.item_no
        params["type"] = "detail"
        doApi("course/sourceList", JSON.toJSONString(params), ApiResult { s ->
            val rows = JSON.parseArray(Pdu.dp.getJsonData(JSON.parseObject(s), "rt.d.data"), ProductSourceBean::class.java)
            val videos = mutableListOf<VCacheBean>()
            // Each row comes before its own children, so catalogue order is kept. For example,
            // rows [A with children a1, a2; B] give A, a1, a2, B. Only one level of children is
            // flattened.
            for (row in rows.flatMap { listOf(it) + (it.child ?: emptyList()) }) {
                // A row that is not "vod" or has no url has nothing to download, so it is skipped.
                if (row.type != "vod" || row.url.isNullOrEmpty()) continue
                val cache = VCacheBean()
                cache.no = row.no
                cache.type = row.type
                cache.name = row.name
                cache.time = row.time
                cache.path = row.url
                // The product number comes from the activity's product, not from the row, so every
                // video is tied to the course that was opened.
                cache.productNo = product.no
                videos.add(cache)
            }
            // replace rather than add, so a second construct swaps the fragment instead of
            // stacking another on top.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, DownloadPrepareFragment.newInstance(videos)).commit()
        })
    }

    override fun reload(options: String?) {
    }
}
