package com.melrotec.haiqing.app.units.course_list.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.BottomPopupView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.units.course_list.adapter.OrderFilterItemAdapter
import com.melrotec.haiqing.app.units.course_list.viewmodel.CourseListViewModel

/**
 * Bottom popup listing the course sort options, one line per option. A tap reports the option to
 * the listener and closes the popup.
 */
class OrderFilterDialog(context: Context?, var content: List<CourseListViewModel.Order.Content>?) : BottomPopupView(context) {
    interface OnItemSelectedListener {
        fun onItemSelected(data: CourseListViewModel.Order.Content)
    }

    private var listener: OnItemSelectedListener? = null

    /** Returns this so the call can be chained into XPopup's asCustom. */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener): OrderFilterDialog {
        this.listener = listener
        return this
    }

    override fun onCreate() {
        super.onCreate()
        val adapter = OrderFilterItemAdapter(context)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // A null content list gives an empty popup.
        adapter.addAll(content ?: emptyList())
        adapter.setOnItemClickListener { position ->
            listener?.onItemSelected(adapter.getItem(position))
            dismiss()
        }
    }

    /**
     * The layout must hold a RecyclerView with id recyclerView, which onCreate looks up.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_order_filter
}
