/*
 * Shows one store product with its price cases, intro, related products and actions for favourite,
 * cart and purchase. ProductViewModel, built from the unit params no and st_id, loads the product
 * and its recommends from the pool. onConstructUnitData lays everything out, queues the product
 * into the view history and picks a starting case through choose. choose records the case in
 * chosen and highlights it. Add to cart and buy now both read chosen, so they act on the case last
 * picked. A favourite tap goes through ApiHelper.collect, then reloads the model to refresh the
 * button text.
 */
package com.melrotec.haiqing.app.units.stores_product.page

import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSONArray
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.stores_product.Stores_product
import com.melrotec.haiqing.app.units.stores_product.adapter.RecommendItemAdapter
import com.melrotec.haiqing.app.units.stores_product.viewmodel.ProductViewModel
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.ImageLoad
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_product.*

/**
 * A store product (unit "stores_product", param no and the store category st_id): picture, name, the price cases
 * (one is chosen, the first at the start), summary and intro, the other products of the category, favourite, add
 * to cart and buy now. Each visit is queued as a product view.
 */
class ProductActivity : BaseActivity() {

    lateinit var viewModel: ProductViewModel
    lateinit var adapter: RecommendItemAdapter
    // Null until choose first runs; the cart and buy buttons read it.
    private var chosen: ProductBean.Case? = null

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_product

    override fun reload(options: String?) {
    }

    override fun initData(bundle: Bundle?) {
        // st_id may be empty; the view model then recommends from the first category whose
        // children hold this product.
        viewModel = ProductViewModel(JsonUtil.getJsonData(baseUnit.param, "no"), JsonUtil.getJsonData(baseUnit.param, "st_id"))
        adapter = RecommendItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.text = getString(R.string.stores_product_title)
        titleBar.setListener { _, action, _ -> if (action == CommonTitleBar.ACTION_LEFT_BUTTON) routeHelper.backward() }
        tv_price.setTextColor(Theme.instance().color(R.color.secondary))
        // Strikes through the original price; assigning flags replaces the paint's flags, so
        // anti-aliasing is set again here.
        tv_price_original.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        rv_recommend.layoutManager = GridLayoutManager(context, 2)
        rv_recommend.isNestedScrollingEnabled = false
        rv_recommend.adapter = adapter
        btn_buy.setBackgroundColor(Theme.instance().color(R.color.secondary))
        btn_add_cart.setBackgroundColor(Theme.instance().color(R.color.primary))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        val product = viewModel.product
        // Without a product in the pool the page alerts and goes back, before any view is filled.
        if (product == null) {
            Alert.open(getString(R.string.stores_product_missing))
            routeHelper.backward()
            return
        }
        // Runs on every data construction, so each visit is queued.
        ApiHelper.getInstance(this).addHistoryQueue(product)
        ImageLoad.loadRound(context, iv_cover, product.img)
        tv_name.text = product.name
        tv_summary.text = product.summary
        product.intro?.forEach {
            addLine(it.name, R.color.common333)
            // Each intro entry gives two lines: its name, then its HTML content, falling back to
            // its url and then to an empty string.
            addLine(Html.fromHtml(it.content ?: it.url ?: "").trim(), R.color.common666)
        }
        // Cleared first so a second construction doesn't duplicate the case rows.
        linear_cases.removeAllViews()
        // One row per case, in case_list order, showing its name and price; choose relies on that
        // order.
        product.case_list?.forEach { case ->
            val line = TextView(context)
            line.text = "${case.name}  ${DataStructureHelper.getInstance(context).buildStoresPrice(case.amount)}"
            line.setPadding(24, 12, 24, 12)
            line.setOnClickListener { choose(case) }
            linear_cases.addView(line)
        }
        // Has to follow the loop above, because choose walks the case rows that the loop has just
        // added.
        choose(DataStructureHelper.getInstance(context).buildProductCase(product))
        adapter.clear()
        adapter.addAll(viewModel.recommends)
        // The recommend header is hidden when the category has no other products.
        tv_recommend.visibility = if (adapter.count > 0) View.VISIBLE else View.GONE
        adapter.setOnItemClickListener {
            // Passes st_id on, as an empty string when null, so the next product page recommends
            // from the same category.
            Pdu.cmd.run(context, "openUnit://stores_product?no=${adapter.getItem(it).no}&st_id=${viewModel.stId ?: ""}")
        }
        showCollect()
        btn_collect.setOnClickListener {
            ApiHelper.getInstance(this).collect(viewModel.product, ApiResult {
                viewModel.load()
                showCollect()
                // The message follows the collect state after the reload, not the state before the
                // tap.
                Alert.open(getString(if (viewModel.product?.isCollect == true) R.string.stores_collected else R.string.stores_collect_cancelled))
            })
        }
        btn_cart.setOnClickListener { Pdu.cmd.run(context, "openUnit://stores_cart") }
        btn_add_cart.setOnClickListener {
            // The same product and case adds one to the stored count; otherwise a new checked
            // entry with count 1 is stored.
            ProductViewModel.addToCart(product, chosen)
            Alert.open(getString(R.string.stores_cart_added))
        }
        btn_buy.setOnClickListener {
            // Buys one of the product in the chosen case; the case id is null when nothing has
            // been chosen.
            Pdu.cmd.run(context, ProductViewModel.buyCmd(JSONArray().fluentAdd(ProductViewModel.entry(product, chosen?.id, 1))))
        }
    }

    /** The chosen case shows its price and stands out among the cases. */
    private fun choose(case: ProductBean.Case) {
        chosen = case
        val helper = DataStructureHelper.getInstance(context)
        tv_price.text = helper.buildStoresPrice(case.amount)
        tv_price_original.text = helper.buildStoresPrice(case.original_amount)
        for (i in 0 until linear_cases.childCount) {
            // Row i was built from case_list[i], so rows are matched to the chosen case by the id
            // at the same index.
            val selected = viewModel.product?.case_list?.get(i)?.id == case.id
            val line = linear_cases.getChildAt(i) as TextView
            line.isSelected = selected
            line.setTextColor(Theme.instance().color(if (selected) R.color.primary else R.color.common666))
            // Only the selected row gets the rounded primary stroke; the others lose their
            // background.
            line.background = if (selected) ThemeShapeUtils.getStrokeRound(context, 4, 1, R.color.primary) else null
        }
    }

    private fun showCollect() {
        btn_collect.text = getString(if (viewModel.product?.isCollect == true) R.string.stores_collected else R.string.stores_collect)
    }

    // Appends a coloured line to the intro block.
    private fun addLine(text: CharSequence?, color: Int) {
        val line = TextView(context)
        line.text = text
        line.setTextColor(Theme.instance().color(color))
        linear_intro.addView(line)
    }
}
