/*
 * Shows the answer options of one question in a vertical RecyclerView and passes option clicks, as
 * the clicked TQuestion, on to an optional outside listener. The adapter is created in initView,
 * so initView has to run before bindListener or bindData use it.
 */
package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.units.do_exercises.adapter.EexerciseOptionsAdapter
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion

import kotlinx.android.synthetic.main.view_do_exercise_options.view.*

class QOptionsView : QWidget {

    // Assigned in initView; because it is lateinit, reading it before that throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: EexerciseOptionsAdapter
    private lateinit var question: TQuestion

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_options
    }

    override fun initView() {
        adapter = EexerciseOptionsAdapter(context)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun bindListener() {
        // The safe call below drops a click when no onOperateListener has been set.
        adapter.setOnOperateListener(object : EexerciseOptionsAdapter.OnOperateListener {
            override fun onItemClick(question: TQuestion) {
                onOperateListener?.onOperate(question)
            }
        })
    }

    fun bindData(question: TQuestion) {
        this.question = question
        // clear() runs before bindQuestion, so the adapter is reset before the new question is
        // given to it.
        adapter.clear()
        adapter.bindQuestion(question)
    }

    override fun loadTheme() {
    }

    override fun doBusiness() {
    }

    // Null until a caller sets it; after that it receives each option click passed up from the
    // adapter.
    var onOperateListener: OnOperateListener? = null

    interface OnOperateListener {
        fun onOperate(question: TQuestion)
    }
}
