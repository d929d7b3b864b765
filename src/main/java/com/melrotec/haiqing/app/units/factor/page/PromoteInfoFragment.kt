package com.melrotec.haiqing.app.units.factor.page

import com.melrotec.haiqing.app.units.factor.adapter.PromoteItemAdapter
import com.melrotec.haiqing.app.units.factor.model.FactorPromoterBean

/**
 * 我的推广员: my team (factor/lists without fid), a page at a time; a promoter's row opens their team
 * (FactorPromoteActivity), whose OK result (promoter removed) comes back to FactorActivity, which calls refresh().
 */
class PromoteInfoFragment : FactorListFragment<FactorPromoterBean>("factor/lists", FactorPromoterBean::class.java, "暂无推广员") {

    override val adapter by lazy { PromoteItemAdapter(context) }

    /**
     * An empty fid asks for the user's own team.
     */
    override fun params(): Map<String, Any> = mapOf("fid" to "")

    override fun initListener() {
        super.initListener()
        adapter.setOnItemClickListener { pos ->
            val promoter = adapter.getItem(pos)
            // Only rows with isRole open a team. Request code 1 brings the result back to the host
            // activity.
            if (promoter.isRole) routeHelper.builder().setCls(FactorPromoteActivity::class.java)
                .addParams("fid", promoter.id).addParams("name", promoter.nickname).build().forward(1)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = PromoteInfoFragment()
    }
}
