/*
 * Builds view holders whose layout and view type both come from a BaseMultiTypeDelegate rather
 * than from a fixed layout. The delegate must be set before the RecyclerView asks for types or
 * holders; until then, both overrides throw IllegalStateException.
 */
package app.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 0 is passed as the layout because onCreateDefViewHolder always asks the delegate instead.
 */
abstract class MultiTypeQuickAdapter<T, VH : BaseViewHolder>(data: MutableList<T>? = null) : BaseQuickAdapter<T, VH>(0, data) {
    private var multiTypeDelegate: BaseMultiTypeDelegate<T>? = null

    fun getMultiTypeDelegate(): BaseMultiTypeDelegate<T>? = multiTypeDelegate

    fun setMultiTypeDelegate(multiTypeDelegate: BaseMultiTypeDelegate<T>) {
        this.multiTypeDelegate = multiTypeDelegate
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
            createBaseViewHolder(parent, getMultiTypeDelegate()?.getLayoutId(viewType) ?: throw IllegalStateException("Please use setMultiTypeDelegate first!"))

    override fun getDefItemViewType(position: Int): Int =
            getMultiTypeDelegate()?.getItemType(data, position) ?: throw IllegalStateException("Please use setMultiTypeDelegate first!")

}
