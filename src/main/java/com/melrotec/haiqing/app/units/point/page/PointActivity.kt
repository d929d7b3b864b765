/*
 * Displays point items in a list and lets the user start or reset an item's exercise, or unlock a
 * locked item by sharing. In onConstructUnitData, the view model loads first and supplies the
 * title bar text. The adapter is then cleared and refreshed, and the screen shows either the empty
 * state or the list. Any item that reports needShare() sends both click paths to shareToUnlock. A
 * successful share posts an unlock request and then rebuilds the unit data through reload.
 */
package com.melrotec.haiqing.app.units.point.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseActivity
import com.melrotec.haiqing.app.model.PointItemBean
import com.melrotec.haiqing.app.pdu.base.ApiResult
import com.melrotec.haiqing.app.pdu.base.BaseUnit
import com.melrotec.haiqing.app.units.point.Point
import com.melrotec.haiqing.app.units.point.adapter.PointItemAdapter
import com.melrotec.haiqing.app.units.point.viewmodel.PointViewModel
import com.melrotec.haiqing.app.utils.ApiHelper
import com.melrotec.haiqing.app.utils.theme.Theme
import com.melrotec.haiqing.app.widget.dialog.ResetProgressDialog
import com.melrotec.haiqing.app.widget.dialog.ShareDialog
import com.melrotec.haiqing.app.widget.loadsir.EmptyCallback
import com.melrotec.haiqing.app.widget.loadsir.EmptyTransport
import com.alibaba.fastjson.JSON
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class PointActivity : BaseActivity() {

    /**
     * Created in initData and read in onConstructUnitData; being lateinit, any access before
     * initData runs throws.
     */
    lateinit var viewModel: PointViewModel

    /**
     * Shared by the RecyclerView, onResume and the click handlers, so it must exist before any of
     * them touch it.
     */
    lateinit var adapter: PointItemAdapter

    /**
     * Gives the base activity a Point instance as this screen's unit.
     */
    override fun unitInstance(): BaseUnit {
        return Point()
    }

    override fun initData(bundle: Bundle?) {
        adapter = PointItemAdapter(context)
        viewModel = PointViewModel()
    }

    /**
     * The RecyclerView is handed back as the area that loadService swaps for loading or empty
     * states.
     */
    override fun loadingTarget(): View {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Registers the empty-state picture and text that onConstructUnitData shows when the
        // adapter has no items.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(
                R.drawable.ic_no_content,
                "暂无题目信息"
            )
        )

        // Outlines the subject tag button in the theme's primary color, read from Theme at this
        // point.
        findViewById<SuperButton>(R.id.btn_subject_tag).setShapeStrokeColor(
            Theme.instance().color(R.color.primary)
        ).setUseShape()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the list every time the screen comes back to the front, for example after an
        // exercise opened through toExercise closes.
        adapter.refresh()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // load() runs before title is read, so the title bar gets the value that load produced.
        viewModel.load()

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title

        // Clearing before refreshing keeps items from an earlier construct pass from lingering in
        // the list.
        adapter.clear()
        adapter.refresh()

        // The count is checked right after refresh, so a count of zero swaps the list for the
        // empty callback registered in initView.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }

        adapter.setOnOperationListener(object : PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {

                // Locked items go to the share flow and return early, so no dialog or exercise
                // opens for them.
                if (data.needShare()) {
                    shareToUnlock(data)
                    return
                }

                // The dialog receives the item name and whether exercise is nonzero, then offers
                // reset or start.
                XPopup.Builder(context)
                    .asCustom(ResetProgressDialog(context).bindData(data.name, data.exercise != 0)
                        .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                            override fun onReset() {
                                // The insertion-ordered map serializes as
                                // {"type":"point","no":<key>}; on success only the adapter is
                                // refreshed.
                                doApi(
                                    "do_exercises/resetSchedule",
                                    JSON.toJSONString(LinkedHashMap<String, Any>().apply {
                                        put("type", "point")
                                        put("no", data.key)
                                    }),
                                    object : ApiResult {
                                        override fun onSuccess(result: String?) {
                                            adapter.refresh()
                                        }
                                    }
                                )
                            }

                            override fun onStart() {
                                // Same type and no as the reset body, plus the item name as title.
                                ApiHelper.getInstance(activity).toExercise(
                                    routeHelper,
                                    LinkedHashMap<String, Any>().apply {
                                        put("type", "point")
                                        put("no", data.key)
                                        put("title", data.name)
                                    }
                                )
                            }
                        })
                    ).show()
            }

            override fun onExerciseClick(data: PointItemBean) {

                if (data.needShare()) {
                    shareToUnlock(data)
                    return
                }

                // Skips the dialog and opens the exercise directly, with the same three fields the
                // dialog's start action sends.
                ApiHelper.getInstance(activity).toExercise(
                    routeHelper,
                    LinkedHashMap<String, Any>().apply {
                        put("type", "point")
                        put("no", data.key)
                        put("title", data.name)
                    }
                )
            }
        })

        findViewById<LinearLayout>(R.id.linear_subject).setOnClickListener {
        }
    }

    override fun reload(options: String?) {
        // The options argument is ignored; every reload simply rebuilds the unit data.
        constructUnitData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to UMShareAPI so the share started from ShareDialog can
        // deliver its outcome.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    private fun shareToUnlock(data: PointItemBean) {
        XPopup.Builder(context)
            .asCustom(ShareDialog(activity, "share", "", "")
                .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                    override fun onShareSuccess() {
                        // Sends {"no":<key>} and, on success, calls reload("") so the list is
                        // rebuilt with the item unlocked.
                        doApi(
                            "share/point_unlock",
                            JSON.toJSONString(LinkedHashMap<String, Any>().apply {
                                put("no", data.key)
                            }),
                            object : ApiResult {
                                override fun onSuccess(result: String?) {
                                    reload("")
                                }
                            }
                        )
                    }
                })).show()
    }

    /**
     * Supplies the layout that holds recyclerView, titleBar, btn_subject_tag and linear_subject.
     */
    override fun bindLayout(): Int = R.layout.activity_point
}
