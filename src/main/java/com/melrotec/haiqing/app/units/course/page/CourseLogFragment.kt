/*
 * Loads a product's source list and shows it in a RecyclerView. Each tap on a row or its button
 * opens the matching study, exercise, exam or ebook screen. newInstance stores the product and the
 * optional focus values as arguments. initData reads them and builds the adapter, which initView
 * and initListener then use, so initData must run first. loadFromApi posts to course/sourceList,
 * flattens grouped rows into the adapter, and switches the LoadSir view between loading, empty,
 * success and timeout. When focusId is non-empty, every tap also finishes the host activity.
 */
package com.melrotec.haiqing.app.units.course.page

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseFragment
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.model.ProductSourceBean
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.units.course.adapter.CourseLogAdapter
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExamCoverActivity
import com.melrotec.haiqing.app.units.study.page.EbookStudyActivity
import com.melrotec.haiqing.app.units.study.page.VideoStudyActivity
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.dialog.ResetProgressDialog
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.LoadingCallback
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class CourseLogFragment : BaseFragment() {

    // Built in initData; initView, initListener and refresh all touch it, so calling them before
    // initData throws UninitializedPropertyAccessException.
    private lateinit var adapter: CourseLogAdapter
    // Wraps recyclerView and is assigned in initView; the request callbacks in loadFromApi show
    // their states through it.
    lateinit var loadSir: LoadService<Any>
    private lateinit var product: ProductBean
    // Bundle.getString returns null when the key is absent, as with the one-argument newInstance,
    // so this ends up null rather than empty there; TextUtils.isEmpty treats both alike.
    var focusId: String? = ""
    private var focusType: String? = ""

    companion object {
        fun newInstance(product: ProductBean): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * The focus values are also handed to the adapter, and a non-empty focusId makes any tap
         * finish the host activity.
         */
        fun newInstance(product: ProductBean,focusId:String,focusType:String): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            args.putString("focusId",focusId)
            args.putString("focusType",focusType)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // Throws if the arguments lack a ProductBean under "product", so the fragment must be
        // created through newInstance.
        product = requireArguments().getSerializable("product") as ProductBean
        focusId = requireArguments().getString("focusId")
        focusType = requireArguments().getString("focusType")
        // Inside CourseActivity, ownership is checked against the "jump" value from
        // baseUnit.param; elsewhere the no-argument isOwn() is used. refresh repeats this same
        // choice.
        adapter = if (activity is CourseActivity) CourseLogAdapter(context,
            product.isOwn(JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")), focusId,focusType)
        else CourseLogAdapter(context, product.isOwn(),focusId,focusType)
    }

    override fun initView() {
        loadSir = LoadSir.getDefault().register(recyclerView) { loadFromApi() }
        // Replaces the default empty view with this fragment's own icon and text.
        loadSir.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The loading view shows until the request below ends in success, empty or timeout.
        loadSir.showCallback(LoadingCallback::class.java)
        loadFromApi()
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : CourseLogAdapter.OnItemOperateListener {
            override fun onItemButtonClick(it: ProductSourceBean) {
                // The button path has no ebook branch, and its exam route passes only no, while
                // onItemClick also passes pno. Any other type opens nothing but can still finish
                // the activity below.
                when (it.type) {
                    "vod", "live", "voice" -> {
                        Pdu.cmd.run(
                            context,
                            "openUnit://study?id=${it.no}&type=${it.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${it.live_status}"
                        )
                    }
                    "practice" -> {
                        // The item_no sent here is product.no, not product.item_no.
                        val params = mutableMapOf<String, Any>()
                        params["type"] = "qv"
                        params["no"] = it.no
                        params["item_no"] = product.no
                        params["title"] = it.name
                        ApiHelper.getInstance(this@CourseLogFragment)
                            .toExercise(routeHelper, params)
                    }
                    "exam" -> {
                        routeHelper.builder().setCls(ExamCoverActivity::class.java)
                            .addParams("no", it.no).build().forward()
                    }
                }
                // Runs after every branch, including types that matched nothing.
                if (!TextUtils.isEmpty(focusId)) requireActivity().finish()
            }

            override fun onItemClick(it: ProductSourceBean) {
                when (it.type) {
                    "vod", "live", "voice" -> {
                        Pdu.cmd.run(
                            context,
                            "openUnit://study?id=${it.no}&type=${it.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${it.live_status}"
                        )
                    }
                    "practice" -> {
                        val item = it
                        // The dialog gets the source name and whether done is non-zero. onReset
                        // clears progress and reloads, and onStart opens the exercise with the
                        // same parameters as the button path.
                        XPopup.Builder(context)
                            .asCustom(
                                ResetProgressDialog(context).bindData(it.name,it.done!=0)
                                    .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                        override fun onReset() {
                                            val map = mutableMapOf<String, Any>()
                                            map["type"] = "qv"
                                            map["no"] = item.no
                                            map["item_no"] = product.no
                                            // Only the success result reloads the list; a failed
                                            // reset leaves the list as it was.
                                            doApi("do_exercises/resetSchedule", JSON.toJSONString(map), ApiResult {
                                                loadFromApi()
                                            })
                                        }

                                        override fun onStart() {
                                            val params = mutableMapOf<String, Any>()
                                            params["type"] = "qv"
                                            params["no"] = item.no
                                            params["item_no"] = product.no
                                            params["title"] = item.name
                                            ApiHelper.getInstance(this@CourseLogFragment)
                                                .toExercise(routeHelper, params)
                                        }
                                    })
                            ).show()
                    }
                    "exam" -> {
                        routeHelper.builder().setCls(ExamCoverActivity::class.java)
                            .addParams("no", it.no)
                            .addParams("pno", product.no).build().forward()
                    }
                    "ebook" -> {
                        // Ebooks are opened by url and name only, with no product numbers.
                        routeHelper.builder().setCls(EbookStudyActivity::class.java)
                                .addParams("path", it.url)
                                .addParams("name", it.name).build().forward()
                    }
                }
                if (!TextUtils.isEmpty(focusId)) requireActivity().finish()
            }
        })
    }

    // Recomputes ownership and hands it to the adapter without fetching again.
    fun refresh() {
        if (activity is CourseActivity) adapter.refresh(product.isOwn(JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")))
        else adapter.refresh(product.isOwn())
    }

    fun loadFromApi() {
        // Outside CourseActivity the literal "identity" is passed to isOwn(jump), not the
        // no-argument isOwn() used by initData and refresh.
        val jump = if (activity is CourseActivity) JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump") else "identity"
        val map = HashMap<String, String>()
        map["no"] = product.no
        map["item_no"] = product.item_no
        // Owned products ask for "detail", others for "buy".
        map["type"] = if (product.isOwn(jump)) "detail" else "buy"
        doApi("course/sourceList", JSON.toJSONString(map), object : ApiErrorResult {
            override fun onSuccess(s: String?) {
                Logger.d(s)
                // A missing or empty rt.d.data goes straight to the empty view without touching
                // the adapter, so earlier rows stay in it.
                val data = Pdu.dp.getJsonData(JSON.parseObject(s), "rt.d.data")
                if (TextUtils.isEmpty(data)) {
                    loadSir.showCallback(EmptyCallback::class.java)
                    return
                }
                var list = JSON.parseArray(data, ProductSourceBean::class.java)
                val rows = arrayListOf<ProductSourceBean>()
                // Flatten groups: each group row is followed by its children
                for (row in list) {
                    rows.add(row)
                    // Only one level is expanded. For example, group A with children a1 and a2,
                    // then leaf B, become A, a1, a2, B. Children of a child are not expanded.
                    if (row.group == 1 && row.child.size > 0) {
                        rows.addAll(row.child)
                    }
                }
                // Clearing first makes each reload, such as after a reset or a retry, replace the
                // rows instead of adding to them.
                adapter.clear()
                adapter.addAll(rows)
                // Catches data that parses to an empty array, which passes the isEmpty check
                // above.
                if (adapter.count == 0) {
                    loadSir.showCallback(EmptyCallback::class.java)
                    return
                }
                loadSir.showSuccess()
                // The cache flag goes to whichever of these two activities hosts the fragment.
                if (activity is CourseActivity){
                    (activity as CourseActivity).setVideoCache(adapter.canCache())
                }
                if (activity is VideoStudyActivity){
                    (activity as VideoStudyActivity).setVideoCache(adapter.canCache())
                }
            }

            override fun onError(error: String?) {
                // Any request failure shows the timeout view, whose retry calls loadFromApi
                // through the callback registered in initView.
                loadSir.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
