package app.adapter

import android.view.ViewGroup
import app.adapter.delegate.MultiTypeDelegate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Item types and layouts come only from the delegate. setMultiTypeDelegate must be called before
 * the list binds, or both overrides throw IllegalStateException.
 */
abstract class MultiTypeQuickAdapter<T, VH : BaseViewHolder>(data: MutableList<T>? = null) : BaseQuickAdapter<T, VH>(0, data) {
    private var multiTypeDelegate: MultiTypeDelegate<T>? = null

    fun getMultiTypeDelegate(): MultiTypeDelegate<T>? = multiTypeDelegate

    fun setMultiTypeDelegate(multiTypeDelegate: MultiTypeDelegate<T>) {
        this.multiTypeDelegate = multiTypeDelegate
    }

    override fun b(parent: ViewGroup, viewType: Int): VH =
            a(parent, getMultiTypeDelegate()?.getLayoutId(viewType) ?: throw IllegalStateException("Please use setMultiTypeDelegate first!"))

    override fun b(position: Int): Int =
            getMultiTypeDelegate()?.getItemType(data, position) ?: throw IllegalStateException("Please use setMultiTypeDelegate first!")

}
