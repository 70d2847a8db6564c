package com.tools.qincome

import android.app.Application
import app.analytics.UMengHelper
import app.helper.LogHelper
import app.login.sdk.ShanYanLogin
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import e.e.a.h.e_2

class App : Application() {
    companion object {
        /**
         * The app-wide context, set first thing in onCreate.
         */
        lateinit var instance: App
    }

    fun getAndroidId(): String = DeviceUtils.getAndroidID()

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        UMengHelper.initUMeng(this, packageName)
        // The init result is only logged; LoginHelper falls back to SMS login on its own.
        ShanYanLogin.init(this, object : e_2 {
            override fun a(code: Int, msg: String?) {
                LogHelper.log(code, msg)
            }
        })
    }
}
