package com.melrotec.haiqing.app.units.factor.page

import com.melrotec.haiqing.app.units.factor.adapter.IncomeItemAdapter
import com.melrotec.haiqing.app.units.factor.model.FactorIncomeBean

/**
 * 收益明细: my income records (factor/income), newest first, a page at a time.
 */
class IncomeInfoFragment : FactorListFragment<FactorIncomeBean>("factor/income", FactorIncomeBean::class.java, "暂无收益") {

    /**
     * Lazy, so it is built on first use in the base class's initView, once context is available.
     */
    override val adapter by lazy { IncomeItemAdapter(context) }

    companion object {
        @JvmStatic
        fun newInstance() = IncomeInfoFragment()
    }
}
