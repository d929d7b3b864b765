/*
 * Lets the user reorder subjects by dragging them in a one-column list, then saves the new order.
 * initData builds the view model and adapter. initView connects the adapter to an ItemTouchHelper,
 * and the adapter starts drags through onStartDrag. onConstructUnitData fills the list from
 * viewModel.subjectList after load(). Leaving through the close button or Back calls saveKeys,
 * which stores the keys in the adapter's sorted order and posts a sticky SubjectSortEvent.
 */
package com.melrotec.haiqing.app.units.home.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.event.SubjectSortEvent
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.home.Home
import com.melrotec.haiqing.app.units.home.adapter.ItemDragCallback
import com.melrotec.haiqing.app.units.home.adapter.SubjectEditAdapter
import com.melrotec.haiqing.app.units.home.viewmodel.EditSubjectViewModel
import kotlinx.android.synthetic.main.activity_edit_subject.*
import org.greenrobot.eventbus.EventBus

class EditSubjectActivity : BaseActivity(), ItemDragCallback.OnStartDragListener {

    lateinit var adapter: SubjectEditAdapter
    private lateinit var viewModel: EditSubjectViewModel
    lateinit var helper: ItemTouchHelper

    override fun unitInstance(): BaseUnit {
        return Home()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = EditSubjectViewModel()
        adapter = SubjectEditAdapter(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // A GridLayoutManager with one column and its default vertical orientation lays the
        // subjects out as a plain vertical list.
        val layoutManager = GridLayoutManager(context, 1)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        val callback = ItemDragCallback(adapter, context)
        helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(recyclerView)
        // The adapter calls back onStartDrag, which hands the holder to helper, so helper must
        // already be built by the lines above.
        adapter.setDragListener(this)
        img_close.setOnClickListener {
            saveKeys()
            finish()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Clearing first keeps a repeated load from appending a second copy of every subject.
        adapter.clear()
        adapter.addAll(viewModel.subjectList)
    }

    // 保存排序后的科目 key，并通知首页刷新
    fun saveKeys() {
        val list = adapter.sortDatas
        // With a null or empty order nothing is saved and no event is posted, so the home tabs are
        // not rebuilt.
        if (list != null && list.size > 0) {
            val keys = ArrayList<String>()
            for (i in list.indices) {
                keys.add(list[i].key)
            }
            viewModel.saveSubjectKeys(keys)
            // Being sticky, the event still reaches a subscriber that registers later;
            // HomeFragment removes it once handled.
            EventBus.getDefault().postSticky(SubjectSortEvent(true))
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        helper.startDrag(viewHolder)
    }

    override fun onBackPressed() {
        // saveKeys runs before super so the order is stored before the activity finishes.
        saveKeys()
        super.onBackPressed()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_edit_subject
    }

    override fun reload(options: String?) {

    }
}
