/*
 * Shows the finished videos of one downloaded product, picked by the "no" intent extra, and lets
 * the user play one, delete one, delete all, or open the course. initData reads the key and
 * creates the adapter and view model. initView styles the views and wires the back and caching
 * buttons. onConstructUnitData loads the view model, fills the header and list, and binds the item
 * and button handlers, which capture the product it looked up. Deletions go through the
 * DownloadModule singleton, and the empty view replaces the list whenever it runs out of items.
 */
package com.melrotec.haiqing.app.units.mydownload.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.download.Download
import com.melrotec.haiqing.app.units.download.model.DownloadModule
import com.melrotec.haiqing.app.units.download.page.DownloadListActivity
import com.melrotec.haiqing.app.units.mydownload.adapter.DownloadCourseItemAdapter
import com.melrotec.haiqing.app.units.mydownload.viewmodel.DownloadViewModel
import com.melrotec.haiqing.app.utils.StringUtils
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import kotlinx.android.synthetic.main.activity_download_course_details.*

class DownloadCourseDetailsActivity : BaseActivity() {
    private lateinit var viewModel: DownloadViewModel
    // Product key taken from the "no" extra; it stays null if the extra is missing and is passed
    // unchanged to getDownloadCourse and removeAllCompleteTask2Product.
    private var no: String? = null
    private lateinit var adapter: DownloadCourseItemAdapter

    override fun unitInstance(): BaseUnit {
        return Download()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_course_details
    }

    override fun initData(bundle: Bundle?) {
        no = intent.getStringExtra("no")
        adapter = DownloadCourseItemAdapter(context)
        viewModel = DownloadViewModel()
    }

    override fun loadTheme() {

    }

    /**
     * loadsir 的目标界面
     *
     * @return View
     */
    override fun loadingTarget(): View = recyclerView


    /**
     * 为视图填充数据
     *
     * @param savedInstanceState Bundle?
     * @param view View?
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setStatusBar()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        tv_cacheing_number.setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()
        tv_to_course.setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(iv_arrow_primary, Theme.instance().color(R.color.primary))
        btn_confirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setShapeSelectorDisableColor(Theme.instance().color(R.color.disable)).setUseShape()

        //  *************** click ****************

        btn_back.setOnClickListener { routeHelper.backward() }
        btn_cacheing.setOnClickListener { routeHelper.forward(DownloadListActivity::class.java) }
    }

    override fun reload(options: String?) {
    }



    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model is loaded first, because the title, menu label and product below are all
        // read from it afterwards.
        viewModel.load()
        tv_title.text = viewModel.detailTitle
        btn_cacheing.text = viewModel.detailMenu

        // No finished downloads left for this product: only the empty view shows.
        val product = viewModel.getDownloadCourse(no)
        if (product == null) {
            loadService.showCallback(EmptyCallback::class.java)
            return
        }
        tv_name.text = product.name

        // Sums only sizes written as strings ending in "M": for example, "12.5M" and "3M" give
        // 15.5. A size in any other unit is skipped, and a number that fails to parse is logged
        // and skipped, so the total counts megabyte sizes only.
        var total = 0.0
        for (video in product.cacheVideos) {
            val size = video.size
            if (size.endsWith("M")) {
                try {
                    total += size.replace("M", "").toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // When nothing was counted, only the video count is shown, such as "已缓存2个视频"; otherwise
        // the megabyte total follows after the spaces.
        if (total == 0.0){
            tv_cache_videos.text = "已缓存"+product.cacheVideos.size+"个视频"
        }else{
            tv_cache_videos.text = "已缓存"+product.cacheVideos.size+"个视频    " + "共" + StringUtils.double2String(total) + "M"
        }

        // Clearing first keeps a repeated call from adding the same videos twice.
        adapter.clear()
        adapter.addAll(product.cacheVideos)
        // A product can be found and still have no cached videos, so the empty view is chosen from
        // the adapter count as well as from the lookup.
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }

        // These handlers are bound here rather than in initView because they use product, which
        // exists only after the lookup above.
        adapter.setOnItemOperateListener(object : DownloadCourseItemAdapter.OnItemOperateListener {
            override fun onItemClick(position: Int) {
                val item = adapter.getItem(position)
                // Opens the study unit for the tapped video, passing the video's no and type, the
                // product's type, no and item_no, and a fixed live_status of 3.
                var cmd = ("openUnit://study?id=" + item.no
                        + "&type=" + item.type
                        + "&productType=" + product.type
                        + "&productNo=" + product.no
                        + "&productItemNo=" + product.item_no
                        + "&live_status=3")
                Pdu.cmd.run(context, cmd)
            }

            override fun onRemoveClick(position: Int) {
                // The task is removed from DownloadModule before the row is removed from the
                // adapter. The empty or success view is then chosen again, so deleting the last
                // row shows the empty view.
                DownloadModule.getInstance().remove(adapter.getItem(position))
                adapter.remove(position)
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }
        })

        btn_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removes every completed task stored under this product key, then leaves the
                // screen instead of refreshing the list.
                DownloadModule.getInstance().removeAllCompleteTask2Product(no)
                routeHelper.backward()
            }
        })

        btn_to_course.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                routeHelper.forwardCourse(product)
            }

        })
    }

    override fun onDestroy() {
        // Unregisters from DownloadModule before the base class teardown runs.
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }
}
