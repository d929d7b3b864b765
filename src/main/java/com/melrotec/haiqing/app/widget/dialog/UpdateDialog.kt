/*
 * Shows a centered update prompt built from a JSON string, then drives a download and install flow
 * through a listener supplied by the caller. The submit button first hands the download and store
 * URLs, plus the dialog itself, to onClick, so the caller decides whether to call startDownLoad.
 * Download progress then replaces the button row. On completion, setInstall restores the buttons
 * with submit rebound to onInstall. startDownLoad and its helpers touch layout views, so they need
 * onCreate to have run.
 */
package com.melrotec.haiqing.app.widget.dialog

import android.content.Context
import android.util.Log
import android.view.View

import com.lxj.xpopup.core.CenterPopupView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.utils.AriaDownloadHelper
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.utils.JsonUtil

import kotlinx.android.synthetic.main.dialog_update.view.*

class UpdateDialog(context: Context, var updateContent: String?, var listener: OnClickButtonListener) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_update
    }

    override fun getMaxHeight(): Int {
        // Caps height at the window height divided by 1.5, so a 1500 px window gives 1000.
        return (DisplayUtil.getWindowHeight(context)/1.5).toInt()
    }

    override fun onCreate() {
        super.onCreate()

        Log.e("ok","options = $updateContent")
        // Expects params with title, content and btns. btns.upgrade carries text, download_url and
        // store_url, and btns.cancel is optional.
        val json = JsonUtil.toJSONObject(updateContent).getJSONObject("params")
        val title = json.getString("title")
        val content = json.getString("content")
        val btns = json.getJSONObject("btns")
        val upgrade = btns.getJSONObject("upgrade")
        val cancel = btns.getJSONObject("cancel")
        val submitText = upgrade.getString("text")
        val downloadUrl = upgrade.getString("download_url")
        val storeUrl = upgrade.getString("store_url")

        dialog_tv_title.text = title
        dialog_tv_content.text = content
        dialog_btn_submit.text = submitText
        // Without a cancel object, the cancel button is hidden and no cancel listener is set.
        if(cancel != null){
            val cancelText = cancel.getString("text")
            val cancelCmd = cancel.getString("cmd")
            dialog_btn_cancel.setOnClickListener {
                listener.onCancel(cancelCmd)
                dismiss()
            }
            dialog_btn_cancel.text = cancelText
            dialog_btn_cancel.visibility = View.VISIBLE
        }else{
            dialog_btn_cancel.visibility = View.GONE
        }

        dialog_btn_submit.setOnClickListener { listener.onClick(downloadUrl,storeUrl,this) }
    }

    interface OnClickButtonListener {
        fun onClick(downloadUrl: String, storeUrl: String, dialog: UpdateDialog)
        fun onInstall(path: String)
        fun onCancel(cmd: String)
    }

    fun startDownLoad(downloadUrl: String){
        ll_bottom.visibility = View.GONE
        ll_progress.visibility = View.VISIBLE
        showProgress(0)

        // A new helper instance is created on each call.
        AriaDownloadHelper().start(downloadUrl,context,object : AriaDownloadHelper.DownLoadListener{
            override fun onFail() {
                // 下载失败：恢复按钮以便重试
                ll_bottom.visibility = View.VISIBLE
                ll_progress.visibility = View.GONE
            }

            override fun onDownLoading(percent: Int) {
                showProgress(percent)
            }

            // Besides switching submit to install, onInstall is also called once right away with
            // the downloaded path.
            override fun onComplete(path: String) {
                showProgress(100)
                setInstall(path)
                listener.onInstall(path)
            }
        })
    }

    fun showProgress(percent: Int){
        progress.progress = percent
        // Shows the percent out of 100, so 45 becomes "45/100".
        tv_progress.text = "$percent/100"
    }

    fun setInstall(path:String){
        ll_bottom.visibility = View.VISIBLE
        ll_progress.visibility = View.GONE
        dialog_btn_submit.setOnClickListener { listener.onInstall(path) }
    }


}
