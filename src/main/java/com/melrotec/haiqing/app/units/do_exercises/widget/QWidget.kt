package com.melrotec.haiqing.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A part of a question page: inflates bindLayout() into itself, then runs initView, bindListener, loadTheme
 * and doBusiness. These run inside this constructor, before a subclass's own property initialisers.
 */
abstract class QWidget : LinearLayout {
    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setUp()
    }

    /**
     * Because of this, the overrides see the subclass's fields unset, and any field declared with
     * a value later overwrites what they assign to it.
     */
    private fun setUp() {
        orientation = VERTICAL
        // Inflated with this as the parent, so the layout's views become children of this widget.
        View.inflate(context, bindLayout(), this)
        initView()
        bindListener()
        loadTheme()
        doBusiness()
    }

    abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun bindListener()

    abstract fun loadTheme()

    abstract fun doBusiness()
}
