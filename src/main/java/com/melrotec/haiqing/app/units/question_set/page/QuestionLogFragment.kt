/*
 * Lists a product's sources and routes taps by source type. A practice source starts an exercise
 * or opens a dialog to reset or start it, and an exam source opens ExamCoverActivity. The live,
 * vod and voice types do nothing. newInstance puts the product into the arguments. initData reads
 * it back and builds the adapter from product.isOwn, fed by the host's "jump" option. The
 * product's children are flattened into one list, and the adapter is refreshed on each resume and
 * after a successful reset.
 */
package com.melrotec.haiqing.app.units.question_set.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseFragment
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.model.ProductSourceBean
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExamCoverActivity
import com.melrotec.haiqing.app.units.question_set.adapter.QuestionSetLogAdapter
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.dialog.ResetProgressDialog

import kotlinx.android.synthetic.main.fragment_list.view.*

class QuestionLogFragment: BaseFragment() {
    companion object {
        /**
         * The product is stored under the key "product", which initData reads back. Without it,
         * the cast in initData fails.
         */
        fun newInstance(product: ProductBean): QuestionLogFragment {
            val args = Bundle()
            val fragment = QuestionLogFragment()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }
    // Set in initData from the arguments.
    lateinit var product: ProductBean
    lateinit var adapter: QuestionSetLogAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        product = requireArguments().getSerializable("product") as ProductBean
        // When hosted by QuestionSetActivity, this is the "jump" value from the unit's param JSON.
        // Any other host passes an empty string to isOwn.
        val isEveryCourse = if (activity is QuestionSetActivity) {
            val options = (activity as QuestionSetActivity).baseUnit.param
            JsonUtil.getJsonData(options, "jump")
        } else {
            ""
        }
        adapter = QuestionSetLogAdapter(context, product.isOwn(isEveryCourse))
    }

    override fun initView() {
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.adapter = adapter
        // Each source is followed by its children when group is 1 and it has any. For example, A
        // (group 1, children a1, a2) then B gives the rows A, a1, a2, B.
        val list = arrayListOf<ProductSourceBean>()
        product.source.forEach {
            list.add(it)
            if (it.group == 1 && it.child.size > 0) {
                list.addAll(it.child)
            }
        }
        // Clearing first keeps rows from being duplicated if initView runs again.
        adapter.clear()
        adapter.addAll(list)
    }

    override fun onResume() {
        super.onResume()
        // Progress is refreshed with the product number whenever the fragment resumes.
        adapter.refresh(product.no)
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : QuestionSetLogAdapter.OnItemOperateListener {
            override fun onItemButtonClick(data: ProductSourceBean) {
                // The row's button acts at once, without the dialog that onItemClick shows.
                when (data.type) {
                    "practice" -> {
                        // The exercise parameters are type "qv", the source no, the product no as
                        // item_no, and the source name as title. onStart builds the same map.
                        val param: MutableMap<String, Any> = mutableMapOf()
                        param["type"] = "qv"
                        param["no"] = data.no
                        param["item_no"] = product.no
                        param["title"] = data.name
                        ApiHelper.getInstance(this@QuestionLogFragment).toExercise(routeHelper, param)
                    }
                    "live" -> {

                    }
                    "vod" -> {

                    }
                    "voice" -> {

                    }
                    "exam" -> {
                        // The exam cover screen receives the source number as "no" and the product
                        // number as "pno".
                        routeHelper.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", data.no)
                            .addParams("pno", product.no)
                            .build()
                            .forward()
                    }
                }
            }

            override fun onItemClick(data: ProductSourceBean) {
                when (data.type) {
                    "practice" -> {
                        // The dialog receives the source name and whether done is non-zero.
                        XPopup.Builder(context).asCustom(ResetProgressDialog(context).bindData(data.name, data.done != 0).setOnOperateListener(
                            object : ResetProgressDialog.OnOperateListener {
                                override fun onReset() {
                                    val param: MutableMap<String, Any> = mutableMapOf()
                                    param["type"] = "qv"
                                    param["no"] = data.no
                                    param["item_no"] = product.no
                                    // The reset request sends the same keys minus title. Only
                                    // onSuccess is overridden, so the list refreshes only after
                                    // the request succeeds.
                                    doApi("do_exercises/resetSchedule", JSON.toJSONString(param), object : ApiResult {
                                        override fun onSuccess(t: String) {
                                            adapter.refresh(product.no)
                                        }
                                    })
                                }

                                // Starting from the dialog takes the same route as the row button.
                                override fun onStart() {
                                    val param: MutableMap<String, Any> = mutableMapOf()
                                    param["type"] = "qv"
                                    param["no"] = data.no
                                    param["item_no"] = product.no
                                    param["title"] = data.name
                                    ApiHelper.getInstance(this@QuestionLogFragment).toExercise(routeHelper, param)
                                }

                            }
                        ))
                            .show()
                    }
                    "live" -> {

                    }
                    "vod" -> {

                    }
                    "voice" -> {

                    }
                    "exam" -> {
                        // This uses the same exam route as the button path.
                        routeHelper.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", data.no)
                            .addParams("pno", product.no)
                            .build()
                            .forward()
                    }
                }
            }

        })
    }

    // Refreshes the adapter with the result of product.isOwn() called with no argument. onResume
    // passes product.no instead.
    fun refresh() {
        if (adapter != null) {
            adapter.refresh(product.isOwn())
        }
    }

}
