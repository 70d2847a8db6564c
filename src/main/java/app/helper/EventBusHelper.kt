package app.helper

import com.tools.qincome.model.ObjMessage

/**
 * 用事件总线传递信息
 */
object EventBusHelper {

    /**
     * Looked up on each access instead of being kept in a field.
     */
    private val bus get() = m.a.a.c_2.f()
    const val TYPE_ONE = 1
    const val TYPE_TWO = 2
    const val TYPE_THREE = 3

    /**
     * 注册
     */
    fun register(subscriber: Any) {
        bus.g(subscriber)
    }
    /**
     * 反注册
     */
    fun unregister(subscriber: Any) {
        bus.e(subscriber)
    }

    /**
     * 发送信息
     */
    fun post(obj: ObjMessage) {
        bus.c(obj)
    }
}
