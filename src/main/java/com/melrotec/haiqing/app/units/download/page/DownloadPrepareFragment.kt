/*
 * Shows the list of cache items handed in through the "cache" argument so the user can tick which
 * ones to download, and starts the chosen ones. The list moves from the arguments into `list`, and
 * from there into a DownloadPrepareAdapter, which owns the check state from then on. A master
 * CheckBox and its text label both push check-all into the adapter, and the adapter's onCheck
 * callback pushes the derived all-checked state back to the CheckBox. The handle button sends each
 * checked item to DownloadModule, then routes on.
 */
package com.melrotec.haiqing.app.units.download.page

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseFragment
import com.melrotec.haiqing.app.units.download.adapter.DownloadPrepareAdapter
import com.melrotec.haiqing.app.units.download.model.DownloadModule
import com.melrotec.haiqing.app.units.download.model.VCacheBean
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils

import java.io.Serializable

class DownloadPrepareFragment : BaseFragment() {

    /**
     * Copy of the argument list, kept so initView can refill the adapter.
     */
    private val list = mutableListOf<VCacheBean>()
    /**
     * Must be assigned in initData before initView or initListener touch it, or the lateinit
     * access throws.
     */
    lateinit var adapter: DownloadPrepareAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_cache_prepare
    }

    override fun initData() {
        list.clear()
        // Needs a "cache" argument as newInstance puts it; if it is missing, the null result fails
        // the cast to a non-null list.
        val cache = arguments?.getSerializable("cache") as MutableList<VCacheBean>
        list.addAll(cache)
        adapter = DownloadPrepareAdapter(context)
    }

    override fun initView() {
        find<TextView>(R.id.tv_tips).setBackgroundColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f))
        val stateListDrawable = StateListDrawable()
        // The checked entry must come before the empty state set, because StateListDrawable uses
        // the first entry that matches and an empty set matches every state.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), resources.getDrawable(R.drawable.ic_btn_select))
        stateListDrawable.addState(IntArray(0), resources.getDrawable(R.drawable.ic_btn_normal))
        find<CheckBox>(R.id.checkBox).background = stateListDrawable

        find<SuperButton>(R.id.btn_handle)
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()

        find<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        find<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Clear before addAll so running initView again does not show each item twice.
        adapter.clear()
        adapter.addAll(list)
        // The master box starts in sync with the adapter, for example checked only when every item
        // is already checked.
        find<CheckBox>(R.id.checkBox).isChecked = adapter.isCheckAll()
    }

    override fun initListener() {

        find<TextView>(R.id.tv_check_all).setOnClickListener {
            // A tap on the label flips the box by hand and then applies the new value to every
            // item.
            find<CheckBox>(R.id.checkBox).isChecked = !find<CheckBox>(R.id.checkBox).isChecked
            adapter.checkAll(find<CheckBox>(R.id.checkBox).isChecked)
        }

        find<CheckBox>(R.id.checkBox).setOnClickListener {
            // By the time this listener runs the CheckBox has already toggled itself, so its
            // current value is what gets applied.
            adapter.checkAll(find<CheckBox>(R.id.checkBox).isChecked)
        }

        find<SuperButton>(R.id.btn_handle).setOnClickListener {

            // With nothing checked the button does nothing and the page stays open.
            if (adapter.checks == null || adapter.checks.isEmpty()) return@setOnClickListener

            for (item in adapter.checks) {
                DownloadModule.getInstance().download(item)
            }

            routeHelper.forward(DownloadListActivity::class.java)
            routeHelper.backward()
        }

        adapter.setOperateListener(object :DownloadPrepareAdapter.OperateListener{
            override fun onItemClick(data: VCacheBean) {

            }

            override fun onCheck(data: VCacheBean) {
                // Re-derives the master box after each single change, so unchecking one item of
                // three clears it and checking the last one sets it.
                find<CheckBox>(R.id.checkBox).isChecked = adapter.isCheckAll()
            }
        })
    }

    companion object {

        /**
         * The list travels in the arguments bundle, so its runtime class must implement
         * Serializable for the cast to pass; the ArrayList behind mutableListOf does.
         */
        fun newInstance(cache: MutableList<VCacheBean>): DownloadPrepareFragment {
            val fragment = DownloadPrepareFragment()
            val bundle = Bundle()
            bundle.putSerializable("cache", cache as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
