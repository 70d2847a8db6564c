/*
 * Holds a list item view and binds it with data binding once, when the holder is built, keeping
 * the result as a nullable binding of the caller's chosen type.
 */
package app.adapter.holder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BindingViewHolder<BD: ViewDataBinding>(view: View) :
    BaseViewHolder(view) {
    @get:JvmName("getBoundBinding") val binding: BD? = DataBindingUtil.bind(view) // BaseViewHolder has its own getBinding()
}
