/*
 * Registers header and optional footer layouts as item types -99 and -100 within the data list of
 * a multi-item adapter. Items of type -99 skip the base binding and go straight to the subclass's
 * convert or convertPayloads.
 */
package app.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Suppress("MemberVisibilityCanBePrivate")
abstract class HeaderQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> @JvmOverloads constructor(@LayoutRes val headerLayoutRes: Int, data: MutableList<T>? = null) : BaseMultiItemQuickAdapter<T, VH>(data) {
    init {
        // -99 is the header item type
        addItemType(-99, headerLayoutRes)
    }

    constructor(@LayoutRes headerLayoutRes: Int, @LayoutRes footerLayoutRes: Int, data: MutableList<T>? = null) : this(headerLayoutRes, data) {
        addFooterLayout(footerLayoutRes)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Adapter positions include header views, so headerLayoutCount is subtracted. With one
        // header view, position 3 binds data item 2.
        if (holder.itemViewType == -99) {
            convert(holder, getItem(position - headerLayoutCount))
        } else super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind. It is routed through the override above, so
        // -99 items still reach convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (holder.itemViewType == -99) {
            convertPayloads(holder, getItem(position - headerLayoutCount), payloads)
        } else super.onBindViewHolder(holder, position, payloads)
    }

    override fun isFixedViewType(itemType: Int): Boolean = super.isFixedViewType(itemType) || itemType == -99

    /**
     * Type -100 gets no special binding, so these items reach convert through super.
     */
    fun addFooterLayout(@LayoutRes footerLayoutRes: Int) {
        // -100 is the footer item type
        addItemType(-100, footerLayoutRes)
    }

    abstract override fun convert(helper: VH, item: T)

    open fun convertPayloads(helper: VH, item: T, payloads: List<Any>) {}
}
