/*
 * Shows one special-exam group: its name, intro, optional image and a list of items.
 * SpecialGroupViewModel loads the group using an id read in initData from the unit's param JSON.
 * initView sets up the RecyclerView with a vertical layout and spacing. onConstructUnitData, which
 * onResume triggers through constructUnitData, reloads the group and refills the adapter, and it
 * closes the screen if no group is returned. Tapping an item runs a Pdu command that opens the
 * special_exam unit for that item's id.
 */
package com.melrotec.haiqing.app.units.special_exam.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.special_exam.Special_exam
import com.melrotec.haiqing.app.units.special_exam.adapter.SpecialGroupAdapter
import com.melrotec.haiqing.app.units.special_exam.viewmodel.SpecialGroupViewModel
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.utils.ImageLoad
import com.melrotec.haiqing.app.utils.JsonUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class SpecialGroupActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout(): Int = R.layout.activity_special_exam_group

    private lateinit var adapter: SpecialGroupAdapter

    private lateinit var viewModel: SpecialGroupViewModel

    /**
     * Set once in initData from the "id" key of the unit param, and passed to every load.
     */
    private var groupId: String = ""

    public override fun initData(savedInstanceState: Bundle?) {
        adapter = SpecialGroupAdapter(context)
        viewModel = SpecialGroupViewModel()

        groupId = JsonUtil.getJsonData(baseUnit.param, "id")
    }

    public override fun initView(savedInstanceState: Bundle?, view: View?) {

        findViewById<RecyclerView>(R.id.recyclerView)
            .setLayoutManager(LinearLayoutManager(context))

        // The gap between items is 16dp converted to pixels by DisplayUtil for the current screen.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpecialGroupAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context,16f)))

        findViewById<RecyclerView>(R.id.recyclerView)
            .setAdapter(adapter)
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(
        isServer: Boolean,
        unitData: String?
    ) {
        // The group is loaded again on each resume, so the page shows the latest data.
        viewModel.load(groupId)

        // A null group ends the page: the user sees an alert, the activity finishes, and the
        // return keeps the binding below from reading the null group.
        if (viewModel.specialGroup == null) {
            Alert.open("获取考试信息错误")

            finish()

            return
        }

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.specialGroup.name

        findViewById<TextView>(R.id.tv_title).text = viewModel.specialGroup.name

        findViewById<TextView>(R.id.tv_desc).text = viewModel.specialGroup.intro

        // The image view is hidden when img is null or empty, but loadRound is still called in
        // both cases.
        findViewById<ImageView>(R.id.iv_ico).visibility = if (viewModel.specialGroup.img.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        ImageLoad.loadRound(
            context,
            findViewById<ImageView>(R.id.iv_ico),
            viewModel.specialGroup.img
        )

        // Clearing before addAll makes repeated resumes replace the list instead of appending
        // duplicates.
        adapter.clear()
        adapter.addAll(viewModel.specialGroup.items)

        // The listener reads the item through adapter.getItem when the click happens, so it always
        // uses the current list.
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {

                Pdu.cmd.run(context ,"openUnit://special_exam?type=special&id=" + adapter.getItem(position).id)

            }
        })
    }

    override fun reload(options: String?) {
    }
}
