/*
 * Thin wrapper over greenrobot's default EventBus: subscribers register and unregister through it,
 * post sends ObjMessage instances, and three TYPE_ int constants are declared alongside.
 */
package app.helper

import com.tools.qincome.model.ObjMessage

/**
 * 用事件总线传递信息
 */
object EventBusHelper {

    /**
     * The getter fetches the process-wide default instance on each access, so every caller shares
     * one bus.
     */
    private val bus get() = org.greenrobot.eventbus.EventBus.getDefault()
    const val TYPE_LOGIN = 1
    const val TYPE_LOGOUT = 2
    const val TYPE_MEDIA_DATA = 3

    /**
     * 注册
     */
    fun register(subscriber: Any) {
        bus.register(subscriber)
    }
    /**
     * 反注册
     */
    fun unregister(subscriber: Any) {
        bus.unregister(subscriber)
    }

    /**
     * 发送信息
     */
    fun post(obj: ObjMessage) {
        bus.post(obj)
    }
}
