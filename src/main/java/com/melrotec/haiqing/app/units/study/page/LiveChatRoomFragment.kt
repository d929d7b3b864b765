/*
 * Runs the chat room tab of a live lesson over the Tencent IM SDK. initData reads the room data
 * that newInstance put in the arguments, builds the adapter and registers the fragment as a
 * message listener. initView then lists up to 50 locally stored messages of the room's
 * conversation. Sent messages and incoming messages for the same room go through add, which turns
 * each element of a message into its own ChatRoomBean row and scrolls to the end. The listener is
 * removed in onDestroyView.
 */
package com.melrotec.haiqing.app.units.study.page

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.BaseFragment
import com.melrotec.haiqing.app.pdu.widget.Alert
import com.melrotec.haiqing.app.units.study.model.ChatRoomBean
import com.melrotec.haiqing.app.units.study.model.StudyBaseBean
import com.melrotec.haiqing.app.utils.ImageLoad
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack

/**
 * The chat room tab of a live lesson: the room's messages (text and pictures) and a box to send text to the room.
 */
class LiveChatRoomFragment : BaseFragment(), TIMMessageListener {

    private lateinit var data: StudyBaseBean.ChatRoom.Data
    private lateinit var adapter: ChatAdapter

    override fun getLayout(): Int = R.layout.fragment_live_chat_room

    override fun initData() {
        // The "data" argument is required; when it is absent the cast to a non-null type throws.
        data = requireArguments().getSerializable("data") as StudyBaseBean.ChatRoom.Data
        adapter = ChatAdapter(context)
        TIMManager.getInstance().addMessageListener(this)
    }

    override fun initView() {
        find<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        find<RecyclerView>(R.id.recyclerView).adapter = adapter
        // data.chatroom serves as the conversation peer here, when sending and when filtering
        // incoming messages.
        TIMManager.getInstance().getConversation(data.chatroom).getLocalMessage(50, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(value: List<TIMMessage>) {
                // Stored messages are appended in the order the returned list holds them; an error
                // leaves the list empty.
                value.forEach { add(it) }
            }
        })
    }

    override fun initListener() {
        find<View>(R.id.btn_send).setOnClickListener {
            val text = find<EditText>(R.id.et_content).text.toString().trim()
            // The text is trimmed first, so blank or whitespace-only input sends nothing.
            if (text.isEmpty()) return@setOnClickListener
            val msg = TIMMessage()
            msg.addElement(TIMTextElem().apply { setText(text) })
            TIMManager.getInstance().getConversation(data.chatroom).sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
                override fun onError(code: Int, desc: String?) {
                    Alert.open(desc)
                }

                override fun onSuccess(value: TIMMessage) {
                    // The send can finish after the view is destroyed, and the input box and list
                    // are then left alone.
                    if (view == null) return
                    find<EditText>(R.id.et_content).setText("")
                    add(value)
                }
            })
        }
    }

    override fun onNewMessages(msgs: List<TIMMessage>): Boolean {
        // Messages are shown only when their conversation peer equals this room, and none at all
        // while the view is gone.
        if (view != null) msgs.filter { it.conversation?.peer == data.chatroom }.forEach { add(it) }
        return false
    }

    override fun onDestroyView() {
        TIMManager.getInstance().removeMessageListener(this)
        super.onDestroyView()
    }

    /**
     * Each element becomes a separate row with the sender's name: a message holding a text element
     * and an image element gives two rows. An element of any other type still gets a row, with
     * only name and type set.
     */
    private fun add(msg: TIMMessage) {
        for (i in 0 until msg.elementCount) {
            val bean = ChatRoomBean()
            bean.name = msg.sender
            bean.type = msg.getElement(i).type
            when (val elem = msg.getElement(i)) {
                is TIMTextElem -> bean.text = elem.text
                is TIMImageElem -> bean.image = ChatRoomBean.Image(elem.path)
            }
            adapter.add(bean)
        }
        // With 3 rows in the adapter this scrolls to position 2, the last one.
        find<RecyclerView>(R.id.recyclerView).scrollToPosition(adapter.count - 1)
    }

    class ChatAdapter(context: Context?) : RecyclerArrayAdapter<ChatRoomBean>(context) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
            object : BaseViewHolder<ChatRoomBean>(parent, R.layout.item_chat_room) {
                override fun setData(data: ChatRoomBean) {
                    itemView.findViewById<TextView>(R.id.tv_name).text = data.name
                    val text = itemView.findViewById<TextView>(R.id.tv_text)
                    val image = itemView.findViewById<ImageView>(R.id.iv_image)
                    // Rows whose type is neither Text nor Image hide both views and show only the
                    // name.
                    text.visibility = if (data.type == TIMElemType.Text) View.VISIBLE else View.GONE
                    image.visibility = if (data.type == TIMElemType.Image) View.VISIBLE else View.GONE
                    text.text = data.text
                    // add sets image only for image elements, so text rows skip the load.
                    if (data.image != null) ImageLoad.load(context, image, data.image.url)
                }
            }
    }

    companion object {
        /**
         * Packs the room data under the "data" key that initData reads back.
         */
        fun newInstance(data: StudyBaseBean.ChatRoom.Data): LiveChatRoomFragment {
            val fragment = LiveChatRoomFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
