/*
 * Shows a closable list of subject groups from SubjectGroupViewModel and submits the child entry
 * the user taps. Views and helpers are created in initData, wired in initView and filled in
 * onConstructUnitData. A successful submit posts a sticky SubjectGroupEvent(true) and routes back.
 */
package com.melrotec.haiqing.app.units.subjectgroup.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.event.SubjectGroupEvent
import com.melrotec.haiqing.app.model.SubjectGroupBean
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.subjectgroup.Subjectgroup
import com.melrotec.haiqing.app.units.subjectgroup.adapter.SubjectGroupAdapter
import com.melrotec.haiqing.app.units.subjectgroup.viewmodel.SubjectGroupViewModel
import com.melrotec.haiqing.app.utils.StatusBarHelper

import kotlinx.android.synthetic.main.activity_subject_group.*

import org.greenrobot.eventbus.EventBus

class SubjectGroupActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Subjectgroup()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_subject_group
    }

    /**
     * Both are lateinit: initData creates them, and they must exist before initView or
     * onConstructUnitData touch them, or access throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SubjectGroupViewModel
    lateinit var adapter: SubjectGroupAdapter

    override fun initData(bundle: Bundle?) {
        viewModel = SubjectGroupViewModel()
        adapter = SubjectGroupAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        img_close.setOnClickListener {
            finish()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() runs before viewModel.list is read, so the adapter gets the freshly loaded
        // entries; clear() first keeps a repeated call from appending duplicates.
        viewModel.load()
        adapter.apply {
            clear()
            addAll(viewModel.list)
            setOnSubjectGroupClickListener(object : SubjectGroupAdapter.OnSubjectGroupClickListener{
                override fun onSubjectGroupClick(group: SubjectGroupBean, child: SubjectGroupBean.ChildBean) {
                    // The request body is a one-field JSON object, e.g. a child key "k1" gives
                    // {"sg_key":"k1"}; only the child's key is sent, not anything from the group.
                    val jsonMap = mutableMapOf<String, String>()
                    jsonMap["sg_key"] = child.key
                    doApi("subjectgroup/submit",
                            JSON.toJSONString(jsonMap),
                            object : ApiResult {
                                override fun onSuccess(json: String?) {
                                    // A sticky post keeps the event for subscribers that register
                                    // after this screen has gone back; only success is handled, so
                                    // after a failed submit the user stays here.
                                    EventBus.getDefault().postSticky(SubjectGroupEvent(true))
                                    routeHelper.backward()
                                }
                            })
                }


            })
        }
    }

    override fun reload(options: String?) {

    }
}
