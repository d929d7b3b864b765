/*
 * Shows one product page: initData creates the view model and the tab pager adapter, initView
 * applies theme colors, and onConstructUnitData loads the product named by the param no and fills
 * every view. The package branch lists courses through CoursePackageViewModel, and a course adds
 * its catalogue tab after the intro tabs. Ownership is computed with the jump param, so a course
 * opened from an owned package counts as owned. buy builds a one-product JSON array for the
 * transaction unit. setVideoCache is public so the catalogue can show the download button.
 */
package com.melrotec.haiqing.app.units.course.page

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.lxj.xpopup.XPopup
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.base.WebFragment
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.course.Course
import com.melrotec.haiqing.app.units.course.viewmodel.CoursePackageViewModel
import com.melrotec.haiqing.app.units.course.viewmodel.CourseViewModel
import com.melrotec.haiqing.app.units.course_list.adapter.CourseItemAdapter
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.ImageLoad
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter
import com.melrotec.haiqing.app.widget.dialog.ShareDialog

import kotlinx.android.synthetic.main.activity_course.*

/**
 * The page of a course or course package (unit "course", param no and optional jump): cover, name, price, teachers,
 * the intro tabs and, for a course, its catalogue (CourseLogFragment); a package lists its courses. Each visit is
 * queued as a product view. A product the user does not hold offers the buy button.
 */
class CourseActivity : BaseActivity() {

    lateinit var viewModel: CourseViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    // Only loaded when the product is a course_package.
    private val packageModel = CoursePackageViewModel()

    override fun unitInstance(): BaseUnit = Course()

    override fun bindLayout(): Int = R.layout.activity_course

    // Empty, so a reload changes nothing on this page; all data comes in through
    // onConstructUnitData.
    override fun reload(options: String?) {
    }

    override fun initData(bundle: Bundle?) {
        viewModel = CourseViewModel(routeHelper)
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tv_price.setTextColor(Theme.instance().color(R.color.secondary))
        // Assigning the flags replaces any earlier paint flags, which is why anti-aliasing is set
        // again together with strike-through.
        tv_price_original.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        btn_buy.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()
        btn_back.setOnClickListener { routeHelper.backward() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // If no product loads, the method returns before anything else, so nothing is queued as
        // history and the views stay empty.
        viewModel.load(JsonUtil.getJsonData(baseUnit.param, "no"))
        val product = viewModel.product ?: return
        ApiHelper.getInstance(this).addHistoryQueue(product)
        tv_title.text = viewModel.title
        ImageLoad.loadRound(context, iv_cover, product.img)
        tv_name.text = product.name
        tv_prompt.text = product.prompt
        tv_desc.text = product.summary
        tv_learn_number.text = "${product.view_number}人学习"
        product.teachers?.forEach {
            // A teacher id with no data at p.teacher.<id> is skipped; a missing summary shows as
            // an empty string.
            val teacher = Pdu.dp.getJsonObject("p.teacher.$it") ?: return@forEach
            val line = TextView(context)
            line.text = "${teacher.getString("name")}  ${teacher.getString("summary") ?: ""}"
            line.setTextColor(Theme.instance().color(R.color.common666))
            layout_teachers.addView(line)
        }

        btn_share.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        btn_share.setOnClickListener { share() }
        btn_collect.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        btn_collect.setImageBitmap(viewModel.getCollectBitmap())
        btn_collect.setOnClickListener {
            // The callback calls load() again so the product's collect state is read afresh, then
            // the icon and the toast follow isCollect.
            ApiHelper.getInstance(this).collect(viewModel.product, ApiResult {
                viewModel.load()
                if (viewModel.product == null) return@ApiResult
                btn_collect.setImageBitmap(viewModel.getCollectBitmap())
                Toast.makeText(context, if (viewModel.product.isCollect) "已收藏" else "已取消收藏", Toast.LENGTH_SHORT).show()
            })
        }

        if (product.isTypeTrue("course_package")) {
            // A package's courses open with the package as their jump when the user holds the package.
            packageModel.load(Pdu.dp.get("p.product." + product.no))
            val courses = CourseItemAdapter(context, packageModel.overflow)
            recycler_courses.layoutManager = LinearLayoutManager(context)
            recycler_courses.adapter = courses
            recycler_courses.visibility = View.VISIBLE
            courses.addAll(packageModel.courses)
            courses.setOnItemClickListener {
                if (product.isOwn(jump())) Pdu.cmd.run(context, "openUnit://course?no=${courses.getItem(it).no}&jump=${product.no}")
                else routeHelper.forwardCourse(courses.getItem(it))
            }
        }
        // The intro tabs come first; the catalogue is the last tab, titled by viewModel.source.
        product.intro?.forEach { adapter.add(WebFragment.newInstance(it), it.name) }
        if (product.isTypeTrue("course")) adapter.add(CourseLogFragment.newInstance(product), viewModel.source)
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Keeps every page alive, so swiping does not rebuild the web pages or the catalogue.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        // With no intro and no catalogue there are no tabs, so the tab bar is hidden.
        tabLayout.visibility = if (adapter.count > 0) View.VISIBLE else View.GONE

        val helper = DataStructureHelper.getInstance(context)
        val own = product.isOwn(jump())
        tv_price.text = helper.buildPrice(baseUnit, product)
        // The struck-through original price is blank for owned, free and share products.
        tv_price_original.text = if (own || product.isFree || product.isShare) "" else helper.buildOriginalPrice(baseUnit, product)
        layout_buy.visibility = if (own) View.GONE else View.VISIBLE
        btn_buy.text = viewModel.getButtonAddText()
        // For share products the buy button opens the share dialog instead of the checkout.
        btn_buy.setOnClickListener { if (product.isShare) share() else buy() }
    }

    private fun jump(): String? = JsonUtil.getJsonData(baseUnit.param, "jump")

    /** The checkout of this product with its price case, one piece. */
    private fun buy() {
        val product = viewModel.product
        val item = mutableMapOf<String, Any?>()
        item["no"] = product.no
        // A missing case id is sent as "" rather than left out.
        item["case"] = DataStructureHelper.getInstance(context).buildProductCase(product).id ?: ""
        item["count"] = 1
        val products = JSONArray()
        products.add(JSON.toJSON(item))
        // The array goes into the command through its JSON text, e.g.
        // [{"no":"12","case":"","count":1}].
        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$products")
    }

    private fun share() {
        XPopup.Builder(context).asCustom(ShareDialog(activity, "share", viewModel.product.name, "")).show()
    }

    /** From the catalogue: whether the owner has videos to download; offers the download page. */
    fun setVideoCache(canCache: Boolean) {
        // The click listener is set on each call and opens the download unit for this product's
        // no.
        btn_cache.visibility = if (canCache) View.VISIBLE else View.GONE
        btn_cache.setOnClickListener { Pdu.cmd.run(context, "openUnit://download?no=${viewModel.product.no}") }
    }
}
