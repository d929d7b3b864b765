/*
 * The "type" argument picks the adapter in initView. "question" uses FavoriteQuestionAdapter in
 * questions; "exam" uses FavoriteExamAdapter and anything else the course adapter, both in
 * products. Only one of the two is set, and the adapter getter returns whichever it is. load(true)
 * clears the list and starts with an empty last_id; load(false) asks for rows after the last one
 * shown. remove() deletes on the server first and only then drops the row.
 */
package com.melrotec.haiqing.app.units.favorite.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.units.do_exercises.model.TPConfig
import com.melrotec.haiqing.app.units.do_exercises.page.cover.ExamCoverActivity
import com.melrotec.haiqing.app.units.favorite.Favorite
import com.melrotec.haiqing.app.units.favorite.adapter.FavoriteCouresAdapter
import com.melrotec.haiqing.app.units.favorite.adapter.FavoriteExamAdapter
import com.melrotec.haiqing.app.units.favorite.adapter.FavoriteQuestionAdapter
import com.melrotec.haiqing.app.units.favorite.model.QuestionBean
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * One tab of the favourites ("type" course, exam or question): favorite/lists, the next ones after the last shown as
 * the list scrolls. Removing a row takes it out of the favourites on the server; a course opens its page, an exam
 * starts, a question starts the practice of all favourite questions.
 */
class FavoriteItemFragment : BaseUnitFragment() {

    // A missing argument gives an empty type, which falls into the course branch in initView.
    private val type by lazy { arguments?.getString("type") ?: "" }
    // Set only for the question tab; it stays null otherwise.
    private var questions: FavoriteQuestionAdapter? = null
    // Set for the exam and course tabs, which both list ProductBean rows.
    private var products: RecyclerArrayAdapter<ProductBean>? = null
    // Returns questions when set, else products. Before initView both are null and this throws.
    private val adapter: RecyclerArrayAdapter<*> get() = questions ?: products!!

    override fun unitInstance(): BaseUnit = Favorite()

    override fun getLayout(): Int = R.layout.fragment_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData() {}

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无收藏"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // One listener serves both the exam and the course adapters; a row tap and its start
        // button do the same thing.
        val open = object : FavoriteCouresAdapter.OnOperationListener {
            // Sends the product's own type to favorite/del, not the tab type.
            override fun onRemove(pos: Int) = remove(pos, products!!.getItem(pos).type, products!!.getItem(pos).no)
            override fun onClick(pos: Int) = open(products!!.getItem(pos))
            override fun onClickStart(pos: Int) = open(products!!.getItem(pos))
        }
        when (type) {
            "question" -> questions = FavoriteQuestionAdapter(context).also {
                it.setOnOperationListener(object : FavoriteQuestionAdapter.OnOperationListener {
                    // A question row is deleted with the tab type "question" and the question's
                    // id.
                    override fun onRemove(pos: Int) = remove(pos, type, it.getItem(pos).id)
                    // The tapped row is not passed on. The practice is of TYPE_FAVORITE with empty
                    // no and item_no, so it covers the favourite questions as a set.
                    override fun onClick(pos: Int) = ApiHelper.getInstance(this@FavoriteItemFragment)
                        .toExercise(routeHelper, mapOf("type" to TPConfig.TYPE_FAVORITE, "no" to "", "item_no" to "", "title" to "我的收藏"))
                })
            }
            "exam" -> products = FavoriteExamAdapter(context).also { it.setOnOperationListener(open) }
            else -> products = FavoriteCouresAdapter(context).also { it.setOnOperationListener(open) }
        }
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        refreshLayout.setEnableLoadMore(true)
        // With auto load-more, load(false) runs as the list scrolls near its end, without a pull.
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setOnRefreshListener { load(true) }
        refreshLayout.setOnLoadMoreListener { load(false) }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) = load(true)

    private fun open(product: ProductBean) {
        // Exams open their cover page, with item_no passed as "pno"; any other type goes through
        // forwardCourse.
        if (product.type == TPConfig.TYPE_EXAM) {
            routeHelper.builder().setCls(ExamCoverActivity::class.java).addParams("no", product.no)
                .addParams("pno", product.item_no).build().forward()
        } else {
            routeHelper.forwardCourse(product)
        }
    }

    private fun remove(pos: Int, type: String?, no: String?) {
        // The row is removed only after the server succeeds; pos is the row's position when it was
        // tapped.
        doApi("favorite/del", JSON.toJSONString(mapOf("type" to type, "no" to no)), ApiResult {
            adapter.remove(pos)
            if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
        })
    }

    private fun load(refresh: Boolean) {
        // Cursor for the next page: empty on refresh or when the list is empty, else the question
        // adapter's lastId or the last product's no. For example, products p1, p2, p3 give last_id
        // "p3".
        val last = if (refresh || adapter.count == 0) "" else questions?.lastId ?: products!!.getItem(products!!.count - 1).no
        doApi(false, "favorite/lists", JSON.toJSONString(mapOf("type" to type, "last_id" to last)), object : ApiErrorResult {
            override fun onSuccess(json: String) {
                val data = JsonUtil.getJsonData(json, "rt.d.data")
                // Clearing waits for the reply, so a failed refresh keeps the old rows.
                if (refresh) adapter.clear()
                // n is the size of this page alone; which row class is parsed follows from which
                // adapter was set.
                val n = if (questions != null) (JsonUtil.toJSONArray(data, QuestionBean::class.java) ?: emptyList()).also { questions!!.addAll(it) }.size
                else (JsonUtil.toJSONArray(data, ProductBean::class.java) ?: emptyList()).also { products!!.addAll(it) }.size
                refreshLayout.finishRefresh()
                // A page with no rows ends load-more with the no-more-data footer.
                if (n == 0) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore()
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // On error, rows already shown stay; the timeout view appears only when the list
                // is empty.
                if (adapter.count == 0) loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    companion object {
        /**
         * The type goes into the fragment arguments, so it survives the fragment being recreated;
         * the lazy type reads it from there.
         */
        fun newInstance(type: String?) = FavoriteItemFragment().apply { arguments = Bundle().also { it.putString("type", type) } }
    }
}
