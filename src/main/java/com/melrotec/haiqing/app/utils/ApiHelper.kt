/*
 * Sends API requests through whichever host it was built with (an activity, a unit fragment or a
 * fragment), and records pending submissions in the Pdu.dp store. collect and toExercise pick the
 * host through an elvis chain in the order activity, unit fragment, fragment. toExercise fetches
 * questions, and on success openDoExercise builds the exercise pages and opens
 * DoExercisesActivity. The three queue methods each read a key from Pdu.dp, create or update a
 * JSON object, and write it back. getInstance builds a new helper on every call and stores it in
 * one shared field.
 */
package com.melrotec.haiqing.app.utils

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.baidu.location.BDLocation
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.base.BaseFragment
import com.melrotec.haiqing.app.model.ProductBean
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.do_exercises.model.AnalysisPageBuildHelper
import com.melrotec.haiqing.app.units.do_exercises.model.ExercisePageBuildHelper
import com.melrotec.haiqing.app.units.do_exercises.page.DoExercisesActivity

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.schedulers.Schedulers

class ApiHelper {
    /**
     * Each one-argument constructor sets exactly one of these three hosts.
     */
    private var activity: BaseActivity? = null

    private var fragment: BaseFragment? = null

    private var unitFragment: BaseUnitFragment? = null

    /**
     * With no host set, collect and toExercise send nothing. The queue methods still work because
     * they use only Pdu.dp.
     */
    constructor()

    constructor(activity: BaseActivity) {
        this.activity = activity
    }

    constructor(unitFragment: BaseUnitFragment) {
        this.unitFragment = unitFragment
    }

    constructor(fragment: BaseFragment) {
        this.fragment = fragment
    }

    fun collect(product: ProductBean, apiResult: ApiResult) {
        val d = LinkedHashMap<String, Any>()
        d["item_no"] = product.no
        d["type"] = product.type
        // The action toggles the current state: a collected product sends "del" and any other
        // sends "add".
        d["action"] = if (product.isCollect) "del" else "add"
        // The chain stops at the first non-null result, so a call only reaches a later host when
        // the earlier ones are null.
        activity?.doApi("favorite/submit", JSON.toJSONString(d), apiResult)
            ?: unitFragment?.doApi("favorite/submit", JSON.toJSONString(d), apiResult)
            ?: fragment?.doApi("favorite/submit", JSON.toJSONString(d), apiResult)
    }

    fun toExercise(routeHelper: RouteHelper, map: Map<String, Any?>) {
        toExercise(routeHelper, map, false)
    }

    fun toExercise(routeHelper: RouteHelper, map: Map<String, Any?>, back: Boolean) {
        val d = LinkedHashMap<String, Any?>()
        d.putAll(map)
        // These keys are removed only from the request body. The full map still goes to
        // openDoExercise, so the page builder still sees them.
        d.remove("title")
        d.remove("surplus_time")
        activity?.doApi("do_exercises/getQuestion", JSON.toJSONString(d),
            object : ApiResult {
                override fun onSuccess(it: String) {
                    openDoExercise(routeHelper, it, map)
                }
            })
            ?: unitFragment?.doApi("do_exercises/getQuestion", JSON.toJSONString(d),
                object : ApiResult {
                    override fun onSuccess(it: String) {
                        openDoExercise(routeHelper, it, map)
                    }
                }
            )
            ?: fragment?.doApi("do_exercises/getQuestion", JSON.toJSONString(d),
                object : ApiResult {
                    override fun onSuccess(it: String) {
                        openDoExercise(routeHelper, it, map)
                    }
                })

        // The backward step is timed at 500 ms, independent of the request's outcome. It runs only
        // with an activity host, because with a fragment host the activity is null and nothing
        // happens.
        if (back) {
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    activity?.runOnUiThread {
                        routeHelper.backward()
                    }
                }
        }
    }

    private fun openDoExercise(
        routeHelper: RouteHelper,
        reply: String,
        data: Map<String, Any?>,
    ) {
        // Missing or empty "rt.d.data" shows an alert and opens no page.
        if (JsonUtil.getJsonData(reply, "rt.d.data").isNullOrEmpty()) {
            Alert.open("获取数据失败")
            return
        }
        val jsonData = JsonUtil.getJsonData(reply, "rt.d.data")
        val result = ExercisePageBuildHelper.instance(data, jsonData).build()
        // Only the string "3" matches; a numeric 3 falls to the else branch. A match passes the
        // built result through the analysis builder.
        val page = if (data["mode"] == "3") {
            AnalysisPageBuildHelper.analysis(result).buildAll()
        } else {
            result
        }
        DoExercisesActivity.open(routeHelper, page)
    }

    fun addHistoryQueue(product: ProductBean) {
        // On the first call the record is created with its action and an empty array. Every later
        // call appends one entry, so repeated views of a product are stored repeatedly.
        var history = JsonUtil.toJSONObject(Pdu.dp.get("s.all.view_history"))
        if (history == null) {
            history = JSONObject()
            history["action"] = "submit_product_view"
            history["data"] = JSONArray()
        }
        val data = JSONObject()
        data["type"] = product.type
        data["no"] = product.no
        // The time is stored in seconds, for example 12345678 ms becomes 12345.
        data["addtime"] = System.currentTimeMillis() / 1000
        history.getJSONArray("data").add(data)
        Pdu.dp.set("s.all.view_history", history)
    }

    fun addLocationQueue(bdLocation: BDLocation) {
        val queue = Pdu.dp.newSubmitQueue("all")

        // An existing submission is reused, and its action and coordinates are overwritten. The
        // address is stored as a JSON string, not as a nested object.
        var submission = JsonUtil.toJSONObject(Pdu.dp.get(queue))
        val address = HashMap<String, Any>()
        address["country"] = bdLocation.country
        address["province"] = bdLocation.province
        address["city"] = bdLocation.city
        address["district"] = bdLocation.district
        address["street"] = bdLocation.street
        if (submission == null) {
            submission = JSONObject()
        }
        submission["action"] = "submit_location"
        submission["longitude"] = bdLocation.longitude
        submission["latitude"] = bdLocation.latitude
        submission["location"] = JSONObject(address).toJSONString()
        Pdu.dp.set(queue, submission)
    }

    fun addProductMixedQueue(productNo: String, endTime: String) {
        // Each product has its own key, for example "s.all.mixed_A1". The data object is replaced
        // rather than appended, so only the latest endTime is kept.
        val queueKey = "s.all.mixed_$productNo"
        var mixed = JsonUtil.toJSONObject(Pdu.dp.get(queueKey))
        if (mixed == null) {
            mixed = JSONObject()
            mixed["action"] = "submit_mixed"
            mixed["data"] = JSONObject()
        }
        val data = JSONObject()
        data["no"] = productNo
        data["endtime"] = endTime
        mixed["data"] = data
        Pdu.dp.set(queueKey, mixed)
    }

    companion object {

        /**
         * Every getInstance call overwrites this field with a new helper bound to the given host,
         * so the returned object is never shared between callers.
         */
        private lateinit var instance: ApiHelper

        fun getInstance(activity: BaseActivity): ApiHelper {
            instance = ApiHelper(activity)
            return instance
        }

        fun getInstance(fragment: BaseUnitFragment): ApiHelper {
            instance = ApiHelper(fragment)
            return instance
        }

        fun getInstance(fragment: BaseFragment): ApiHelper {
            instance = ApiHelper(fragment)
            return instance
        }
    }

}
