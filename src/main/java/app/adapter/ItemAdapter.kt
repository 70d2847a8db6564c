package app.adapter

import app.adapter.model.ItemData
import com.chad.library.adapter.base.BaseProviderMultiAdapter

/**
 * Provider-based adapter of ItemData rows; every row uses the provider of type 0.
 */
class ItemAdapter : BaseProviderMultiAdapter<ItemData>() {
    override fun getItemType(data: List<ItemData>, position: Int): Int = 0
}
