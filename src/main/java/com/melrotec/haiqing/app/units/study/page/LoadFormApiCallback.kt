/*
 * Turns the study/baseInfo reply into the live screen. It pulls "rt.d.data" out of the response,
 * parses it into a StudyBaseBean, and stores that bean in the activity's view model. It then
 * rebuilds the tab pages from the bean's labels: "chatroom" labels become chat room fragments
 * backed by TIMHelper, and every other label becomes a web page. Finally it loads the stream into
 * the player. Any error reply shows the timeout view, and the callback relies on the activity's
 * viewModel and adapter already being initialised.
 */
package com.melrotec.haiqing.app.units.study.page

import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.androidkun.xtablayout.XTabLayout
import com.dl7.player.media.IjkPlayerView
import com.melrotec.haiqing.app.R
import com.melrotec.haiqing.app.base.WebFragment
import com.melrotec.haiqing.app.model.IntroBean
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult
import com.melrotec.haiqing.app.units.study.helper.TIMHelper
import com.melrotec.haiqing.app.units.study.model.StudyBaseBean
import com.melrotec.haiqing.app.utils.JsonUtil
import com.melrotec.haiqing.app.widget.NoScrollViewPager
import com.melrotec.haiqing.app.widget.loadsir.TimeoutCallback

class LoadFormApiCallback(private val activity: LiveStudyActivity) : ApiErrorResult {

    override fun onSuccess(result: String?) {
        Log.e("ok"," baseInfo result= $result")
        val data: String?

        val response: JSONObject = JSON.parseObject(result)
                // Pdu.dp walks the dotted path rt, d, data inside the response and returns that
                // part as the string that is parsed next.
                data = Pdu.dp.getJsonData(response, "rt.d.data")
                val bean =  JSON.parseObject(data, StudyBaseBean::class.java)

                activity.viewModel.studyBase = bean

                activity.findViewById<TextView>(R.id.tv_name).text = bean.base.name

                // Clearing first keeps a repeated load from stacking duplicate tabs.
                activity.adapter.clear()

                for (label in bean.label) {
                    val labelJson = JsonUtil.toJSONObject(label)
                    // A label that does not parse as a JSON object is skipped and gets no tab.
                    if(labelJson != null){
                        if (TextUtils.equals("chatroom", labelJson.getString("type"))) {
                            val chatRoom = JSON.parseObject(label, StudyBaseBean.ChatRoom::class.java)
                            // The index is read before add, so it equals the new page's position;
                            // for example, with one intro page already added, this chat room gets
                            // index 1.
                            val tabIndex = activity.adapter.count

                            activity.adapter.add(LiveChatRoomFragment.newInstance(chatRoom.data), chatRoom.name)
                            // TIMHelper is set up with this chat room's data and asked for a fresh
                            // member count; the listener then shows counts on the chat room tab.
                            TIMHelper.init(activity.context, chatRoom.data)
                            TIMHelper.getInstance().refreshGroupNumber()
                            TIMHelper.getInstance().setOnGroupMemberChangedListener(object : TIMHelper.OnGroupMemberChangedListener{
                                override fun onChanged(num: Long) {
                                    // The member count goes on this chatroom's own tab.
                                    activity.findViewById<XTabLayout>(R.id.tabLayout).getTabAt(tabIndex)!!.text = "${chatRoom.name} (${num})"
                                }
                            })
                        } else {
                            // Any other type, including a missing one, is treated as an intro
                            // page.
                            val intro = JSON.parseObject(label, IntroBean::class.java)
                            activity.adapter.add(WebFragment.newInstance(intro), intro.name)
                        }
                    }
                }
                activity.findViewById<NoScrollViewPager>(R.id.viewPager).adapter = activity.adapter
                activity.findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
                // Setting the limit to the page count keeps every page alive, so the chat room
                // fragment survives tab switches.
                activity.findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = activity.adapter.count
                // Tabs are built from the adapter's titles in adapter order, which is the order
                // that tabIndex above relies on.
                activity.findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(
                        activity.findViewById<NoScrollViewPager>(R.id.viewPager))

                // The player is reset before the new title and sources are applied.
                activity.findViewById<IjkPlayerView>(R.id.player_view).reset()
                activity.findViewById<IjkPlayerView>(R.id.player_view).setTitle(bean.base.name)
                        .setVideoSource(null, bean.base.url, bean.base.sd_url, null, null)
                        .start()
                // The bean's process value is multiplied by 1000 for seekTo, so 90 becomes 90000.
                activity.findViewById<IjkPlayerView>(R.id.player_view).seekTo(bean.base.process*1000)


        // This is reached only if none of the parsing above threw.
        activity.loadService.showSuccess()
    }

    override fun onError(result: String?) {
        // Every error shows the timeout view, whatever the result text says.
        activity.loadService.showCallback(TimeoutCallback::class.java)
    }

}
