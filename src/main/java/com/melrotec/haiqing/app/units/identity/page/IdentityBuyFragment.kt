/*
 * A purchase page for one ProductBean. initData restores the serialized product and creates the
 * tab pager adapter. initView applies theme colours, fills in the name and the prices, and adds
 * one WebFragment tab for each intro entry. initListener turns a button tap into a one-item JSON
 * products array, sends it as an openUnit command through Pdu.cmd, and then moves back. identity
 * and adapter are lateinit, so initData must run before the other two hooks touch them.
 */
package com.melrotec.haiqing.app.units.identity.page

import android.graphics.Paint
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseFragment
import com.melrotec.haiqing.app.base.WebFragment
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.units.identity.Identity
import com.melrotec.haiqing.app.utils.DataStructureHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils
import com.melrotec.haiqing.app.widget.adapter.FragmentTitlePagerAdapter

import cn.net.liantigou.pdu.Pdu

import kotlinx.android.synthetic.main.fragment_identity_buy.view.*

class IdentityBuyFragment : BaseFragment() {

    override fun initData() {
        requireArguments().apply {
            // The cast fails if the "identity" argument is missing or is not a ProductBean, so the
            // fragment needs to be built through newInstance.
            identity = getSerializable("identity") as ProductBean
        }
        // childFragmentManager makes the tab fragments children of this fragment, so they live
        // inside its lifecycle.
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {

        view!!.tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        val colors =
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()).let {
                intArrayOf(
                    Theme.instance().color(R.color.primary),
                    Theme.instance().color(R.color.common666)
                )
            }

        view!!.tv_amount.setTextColor(Theme.instance().color(R.color.secondary))
        view!!.tv_pay_amount.setTextColor(Theme.instance().color(R.color.secondary))
        // The normal state uses the primary colour, and the pressed state uses getTranColor of
        // primary with 0.9f; setUseShape turns the selector on.
        view!!.btn_buy.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(
                ThemeShapeUtils.getTranColor(
                    R.color.primary, 0.9f
                )
            ).setUseShape()

        // The label switches to the renewal text when isOwn() reports that the product is already
        // held.
        view!!.btn_buy.text = if (identity.isOwn()) "    续费    " else "立即开通"
        view!!.tv_name.text = identity.title
        // The same store price is written to both tv_amount and tv_pay_amount.
        view!!.tv_amount.text = DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        view!!.tv_pay_amount.text =
            DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        // The original price is built from a new Identity unit together with the product.
        view!!.tv_amount_original.text = DataStructureHelper.getInstance(context)
            .buildOriginalPrice(Identity(), identity)
        view!!.tv_amount_original.paint.isAntiAlias = true
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and adds the
        // strike-through, so the original price is drawn crossed out.
        view!!.tv_amount_original.paint.flags = view!!.tv_amount_original.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // Each intro entry becomes a web tab, titled by that entry's name.
        identity.intro.forEach {
            adapter.add(WebFragment.newInstance(it), it.name)
        }

        view!!.viewPager.adapter = adapter
        view!!.viewPager.setScroll(true)
        // Setting the offscreen limit to the page count keeps every web tab alive, so switching
        // tabs does not recreate them.
        view!!.viewPager.offscreenPageLimit = adapter.count
        view!!.tabLayout.setupWithViewPager(view!!.viewPager)
        // The tab strip is shown only with two or more pages; with one page or none it is GONE.
        view!!.tabLayout.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        view!!.btn_buy.setOnClickListener {
            // The payload is a JSON array holding a single object with the keys no, case (the id
            // from buildProductCase) and count, where count is always 1.
            val products = JSONArray()
            val map = mutableMapOf<String, Any>()
            map["no"] = identity.no
            map["case"] = DataStructureHelper.getInstance(context)
                .buildProductCase(identity).id
            map["count"] = 1
            products.add(JSON.toJSON(map))
            // The products array is written into the command's query string as its JSON text.
            Pdu.cmd.run(
                context,
                "openUnit://user_transaction?action=transaction&products=$products"
            )
            // Once the transaction command is sent, routeHelper navigates back from this page.
            routeHelper.backward()
        }
    }

    override fun getLayout(): Int = R.layout.fragment_identity_buy

    lateinit var adapter: FragmentTitlePagerAdapter
    // Private, and assigned only in initData from the "identity" argument.
    private lateinit var identity: ProductBean

    companion object {
        fun newInstance(identity: ProductBean): IdentityBuyFragment {
            val fragment = IdentityBuyFragment()
            val bundle = Bundle().apply {
                putSerializable("identity", identity)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
