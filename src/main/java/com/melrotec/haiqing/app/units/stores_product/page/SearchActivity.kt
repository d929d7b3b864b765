/*
 * Searches store products by keyword and opens a result's product page. search() trims the keyword
 * and turns away an empty one with a hint. Otherwise it binds ProductViewModel.search results into
 * a SearchResultDialog and shows it through XPopup. The dialog is created on the first search and
 * kept in dialog, so later searches rebind the same instance and its click listener.
 */
package com.melrotec.haiqing.app.units.stores_product.page

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.net.liantigou.pdu.Pdu

import com.lxj.xpopup.XPopup
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.stores_product.dialog.SearchResultDialog
import com.melrotec.haiqing.app.units.stores_product.viewmodel.ProductViewModel
import com.melrotec.haiqing.app.units.stores_search.Stores_search
import com.melrotec.haiqing.app.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_stores_search.*

/**
 * The store search (unit "stores_search"): a keyword box in the top bar; the store products matching it show in
 * SearchResultDialog under the bar, and a result opens its product page.
 */
class SearchActivity : BaseActivity() {

    // Null until the first search; then it is reused.
    private var dialog: SearchResultDialog? = null

    override fun unitInstance(): BaseUnit = Stores_search()

    override fun bindLayout(): Int = R.layout.activity_stores_search

    override fun reload(options: String?) {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        btn_search.setTextColor(Theme.instance().color(R.color.primary))
        btn_back.setOnClickListener { routeHelper.backward() }
        btn_search.setOnClickListener { search() }
        // Searches only on the keyboard's search action, and returns true only for that action, so
        // other actions keep their default handling.
        et_keyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    private fun search() {
        val keyword = et_keyword.text.toString().trim()
        if (keyword.isEmpty()) {
            Alert.open(getString(R.string.stores_search_hint))
            return
        }
        // The listener is attached once, when the dialog is first created.
        val shown = dialog ?: SearchResultDialog(this).also {
            it.onItemClickListener = object : SearchResultDialog.OnItemClickListener {
                override fun onItemClick(productBean: ProductBean) {
                    // Closes the results before opening the product page.
                    it.dismiss()
                    Pdu.cmd.run(context, "openUnit://stores_product?no=${productBean.no}")
                }
            }
        }
        dialog = shown
        // The results match the keyword in a product's name or summary; search returns each
        // product once, across all categories.
        XPopup.Builder(context).asCustom(shown.bindData(keyword, ProductViewModel.search(keyword))).show()
    }
}
