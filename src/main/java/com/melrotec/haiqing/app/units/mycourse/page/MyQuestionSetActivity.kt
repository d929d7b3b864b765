/*
 * Shows the user's question sets as a list with an empty state. initData creates the view model
 * and adapter that the lateinit fields hold, so it must run before initView and
 * onConstructUnitData. initView connects the list and sets the empty-state message.
 * onConstructUnitData loads the view model and copies its title and items into the page. It then
 * picks the empty or success state and makes each row open its question set.
 */
package com.melrotec.haiqing.app.units.mycourse.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.myquestion_set.Myquestion_set
import com.melrotec.haiqing.app.units.myquestion_set.adapter.MyQuestionSetItemAdapter
import com.melrotec.haiqing.app.units.myquestion_set.viewmodel.MyQuestionSetViewModel
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_list.*

class MyQuestionSetActivity :BaseActivity() {
    lateinit var adapter: MyQuestionSetItemAdapter
    lateinit var viewModel: MyQuestionSetViewModel

    // Supplies the Myquestion_set unit that this page is bound to.
    override fun unitInstance(): BaseUnit {
        return Myquestion_set()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = MyQuestionSetViewModel()
        adapter = MyQuestionSetItemAdapter(context)
    }

    // Uses a theme-resolved white background and an empty message with its own icon, then attaches
    // the adapter created in initData.
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无我的题集"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    // The load and empty states are tied to the list itself rather than to the refresh container.
    override fun loadingTarget(): View {
        return recyclerView
    }

    // viewModel.load() must come first because the title and myQuestion values are read from it
    // right after.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // The adapter is cleared before the fill, so a repeated call does not duplicate rows.
        adapter.clear()
        adapter.addAll(viewModel.myQuestion)
        if (adapter.count == 0){
            loadService.showCallback(EmptyCallback::class.java)
        }else{
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(
                    context,
                    "openUnit://question_set?no=${adapter.getItem(position).no}"
            )
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun reload(options: String?) {
    }
}
