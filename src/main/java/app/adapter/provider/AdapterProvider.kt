/*
 * Base for item providers over ItemData that narrows the owning adapter to ItemAdapter, giving
 * null when the adapter is absent or of another type.
 */
package app.adapter.provider

import app.adapter.ItemAdapter
import app.adapter.model.ItemData
import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class AdapterProvider :
    BaseItemProvider<ItemData>() {
    override fun getAdapter(): ItemAdapter? {
        return super.getAdapter() as? ItemAdapter
    }
}
