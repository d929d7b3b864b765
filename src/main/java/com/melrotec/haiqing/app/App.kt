/*
 * Stores the application in a static context for code that has no page at hand, then runs Pdu.init
 * with it.
 */
package com.melrotec.haiqing.app

import android.app.Application
import android.content.Context
import cn.net.liantigou.pdu.Pdu

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        Pdu.init(this)
    }

    companion object {
        var context: Context? = null
    }
}
