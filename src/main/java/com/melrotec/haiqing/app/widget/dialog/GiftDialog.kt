/*
 * Shows a centered popup that lists gift items from a GiftDialogBean, with a title, content text
 * and a close button. onCreate builds the adapter and wires two paths. Tapping an item's get
 * button posts that item's type and no to "home/add", and on reply marks the item used so its
 * rebind disables the button. Tapping the row itself runs the item's cmd through Pdu. The type
 * field is read by each view holder at bind time, and only "new" shows the get button.
 */
package com.melrotec.haiqing.app.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu
import cn.net.liantigou.pdu.api.Api
import cn.net.liantigou.pdu.api.ApiCallBack

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.core.CenterPopupView
import com.orhanobut.logger.Logger
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.model.GiftDialogBean
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.utils.DisplayUtil
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.utils.theme.Theme

import kotlinx.android.synthetic.main.dialog_gift.view.*
import kotlinx.android.synthetic.main.item_gift.view.*

class GiftDialog(context: Context, var type:String = "new", var dialogBean: GiftDialogBean?) : CenterPopupView(context) {

    // Assigned in onCreate, so reading it before the popup is created throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: Adapter
    override fun onCreate() {
        super.onCreate()
        adapter = Adapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        this.tv_title.text = dialogBean?.title
        this.tv_content.text = dialogBean?.content
        adapter.addAll(dialogBean?.list)
        this.btn_close.setOnClickListener { dismiss() }

        // The tapped position is kept in the closure and used again in the callback, so the item
        // sent in the request and the item marked used are looked up by the same index.
        adapter.listener = object : OnClickButtonListener{
            override fun onClick(position: Int) {
                val req = JSONObject()
                    .apply {
                        this["type"] = adapter.getItem(position).type
                        this["no"] = adapter.getItem(position).no
                    }
                Api(context,"home/add",req.toJSONString(),object : ApiCallBack{
                    override fun onResponse(reply: String, dpIsUpdated: Boolean) {
                        // The message is read from the nested path rt.d.msg of the reply. An empty
                        // or missing message opens no alert, but the item is still marked used
                        // below.
                        val msg = JsonUtil.getJsonData(JSON.parseObject(reply),"rt.d.msg")
                        if (!TextUtils.isEmpty(msg)){
                            Alert.open(msg)
                        }
                        adapter.getItem(position).used = true
                        // Rebinding runs setData again, which disables this item's btn_get because
                        // used is now true.
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(error: String) {
                        Logger.e(error)
                        Alert.open("领取失败")
                    }
                }).request()
            }
        }
        // Rows whose cmd is null or empty do nothing on tap.
        adapter.setOnItemClickListener { if (!TextUtils.isEmpty(adapter.getItem(it).cmd)) Pdu.cmd.run(context,adapter.getItem(it).cmd) }
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at the window height divided by 1.3, so a 1300 px window gives 1000.
        return (DisplayUtil.getWindowHeight(context)/1.3).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_gift
    }

    // Inner so that its view holders can read the dialog's type when binding.
    inner class Adapter(context: Context) : RecyclerArrayAdapter<GiftDialogBean.Item>(context){

        var listener: OnClickButtonListener? = null

        inner class ViewHolder(parent: ViewGroup?) : BaseViewHolder<GiftDialogBean.Item>(parent,R.layout.item_gift){

            /**
             * Colors are applied once per holder here, not on every bind.
             */
            init {
                itemView.tv_desc.setTextColor(Theme.instance().color(R.color.active))
                itemView.btn_get.setShapeSelectorPressedColor(Theme.instance().color(R.color.active))
                        .setShapeSelectorNormalColor(Theme.instance().color(R.color.active))
                        .setShapeSelectorDisableColor(Theme.instance().color(R.color.disable))
                        .setUseShape()
            }

            override fun setData(data: GiftDialogBean.Item) {
                super.setData(data)
                itemView.tv_name.setContentAndTag("gift_dialog"," ${data.name}", arrayListOf<String>(data.type_name))
                itemView.tv_desc.text = data.value
                itemView.btn_get.isEnabled = !data.used

                // Any type other than "new" hides the get button and shows the value only when it
                // is non-empty, while "new" always shows both.
                if (type != "new"){
                    itemView.tv_desc.visibility = if (data.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                    itemView.btn_get.visibility = View.GONE
                }else{
                    itemView.tv_desc.visibility = View.VISIBLE
                    itemView.btn_get.visibility = View.VISIBLE
                }
                // Set again on every bind so the click reports this holder's current dataPosition.
                itemView.btn_get.setOnClickListener {
                    listener?.onClick(dataPosition)
                }
            }
        }

        /**
         * Every view type gets the same holder.
         */
        override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
            return ViewHolder(parent)
        }
    }

    interface OnClickButtonListener {
        fun onClick(position: Int)
    }


}
