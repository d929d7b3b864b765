/*
 * Shows the details of one user order. The order id comes from the unit's parameters and is posted
 * to "user_order/detail". The order object in the response is parsed into an OrderDetailsBean,
 * which fills the status, address, logistics, summary and product list. The loading and timeout
 * screens come from loadService, and reload runs the same request again. OrderDetailsViewModel
 * supplies the explanation label and text shown under the summary.
 */
package com.melrotec.haiqing.app.units.user_order.page

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.user_order.User_order
import com.melrotec.haiqing.app.units.user_order.adapter.OrderDetailsProductItemAdapter
import com.melrotec.haiqing.app.units.user_order.model.OrderDetailsBean
import com.melrotec.haiqing.app.units.user_order.viewmodel.OrderDetailsViewModel
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.HUtil
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.KeyboardUtil
import com.melrotec.haiqing.app.utils.StatusBarHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.activity_order_details.*

import java.util.HashMap

class OrderDetailsActivity : BaseActivity() {
    /**
     * Created in initData and attached to the list in initView. Each successful load refills it
     * with the products.
     */
    lateinit var adapter: OrderDetailsProductItemAdapter
    private lateinit var viewModel: OrderDetailsViewModel
    /**
     * Read from the "id" key of the unit parameter. It must be set before loadDataFromApi runs, or
     * accessing this lateinit field throws.
     */
    private lateinit var orderId:String

    override fun unitInstance(): BaseUnit {
        return User_order()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_order_details
    }

    override fun initData(bundle: Bundle?) {
        viewModel = OrderDetailsViewModel()
        orderId = JsonUtil.getJsonData(baseUnit.param, "id")
        adapter = OrderDetailsProductItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The loading area starts out white so it covers the page while the request runs. After a
        // successful load it becomes transparent again.
        loading_target.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))

        recycler_product.layoutManager = LinearLayoutManager(context)
        recycler_product.adapter = adapter

        btn_back.setOnClickListener { routeHelper.backward() }
        // Mutating before tinting keeps the white tint on this button's own drawable copy instead
        // of on state shared with other uses of the resource.
        val backDrawable = DrawableCompat.wrap(btn_back.drawable.mutate())
        DrawableCompat.setTint(backDrawable, ContextCompat.getColor(this, android.R.color.white))
        btn_back.setImageDrawable(backDrawable)

        iv_address_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        iv_order_logistics.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_logistics))
        tv_order_amount.setTextColor(Theme.instance().color(R.color.secondary))
    }

    /**
     * Both arguments are ignored. The view model is loaded here, and its explanation fields are
     * read only when a response arrives.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadDataFromApi()
    }

    override fun reload(options: String?) {
        loadDataFromApi()
    }

    override fun loadingTarget(): View {
        return loading_target
    }

    /**
     * 加载数据
     */
    private fun loadDataFromApi(){
        // loadService is nullable, so the loading screen is skipped when it is absent.
        loadService?.showCallback(LoadingCallback::class.java)

        // The request body is a JSON object holding only the order id, for example {"id":"42"}.
        val reqData: MutableMap<String, String> = HashMap()
        reqData["id"] = orderId

        doApi("user_order/detail", JSON.toJSONString(reqData), object : ApiErrorResult{
            override fun onSuccess(result: String?) {
                Log.d("loper7",result)

                val response = JSON.parseObject(result)
                // The order itself sits under the dotted path rt.d.data of the response, not at
                // its top level.
                val orderJson = JsonUtil.getJsonData(response, "rt.d.data")
                val data = JSON.parseObject(orderJson, OrderDetailsBean::class.java)

                tv_order_status.text = data.status_name
                iv_order_status.visibility = View.VISIBLE
                // Only statuses 1 and 2 have their own icons. Every other value, including any
                // unknown status, falls back to the third icon.
                when(data.status) {
                    1 -> iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_ywc))
                    2 -> iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_yfh))
                    else -> iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_dfh))
                }

                // The whole block is hidden only when both parts are missing. For example, with an
                // address but no logistics, the block stays visible with the address row, while
                // the separator and logistics row are hidden below.
                linear_logistics.visibility = if(data.address==null && data.logistics==null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                if(data.address==null) {
                    linear_address.visibility = View.GONE
                } else {
                    linear_address.visibility = View.VISIBLE
                    tv_address_user.text = data.address.consignee
                    tv_address_mobile.text = data.address.mobile
                    tv_address_area.text = data.address.text
                }

                if(data.logistics==null) {
                    line_address.visibility = View.GONE
                    linear_log.visibility = View.GONE
                } else {
                    line_address.visibility = View.VISIBLE
                    linear_log.visibility = View.VISIBLE
                    tv_logistics_company.text = data.logistics.logistics
                    tv_logistics_no.text = data.logistics.logistics_order
                    // The listener is set again on every successful load, replacing the old one.
                    // It copies whatever tracking number is currently shown and then confirms with
                    // an alert.
                    btn_copy_no.setOnClickListener {
                        KeyboardUtil.clip(context, HUtil.ValueOf(tv_logistics_no))
                        Alert.open("订单号已复制到粘贴板")
                    }
                }

                tv_order_no.text = data.no
                tv_order_time.text = data.created
                tv_order_amount.text = DataStructureHelper.getInstance(context).buildStoresPrice(data.amount)
                tv_explan_label.text = viewModel.ex_label
                tv_explan.text = viewModel.exContent

                // Clearing first makes a reload replace the product list instead of appending a
                // second copy.
                adapter.clear()
                adapter.addAll(data.products)

                loadService?.showSuccess()
                // The fully transparent background undoes the white cover set in initView.
                loading_target.setBackgroundColor(Color.parseColor("#00000000"))
            }

            // Any API error shows the timeout screen, and its retry goes through reload back into
            // loadDataFromApi.
            override fun onError(error: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
