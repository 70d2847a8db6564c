/*
 * Shows menu labels and picks each row's icon and divider from its position.
 */
package app.ui.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tools.qincome.R

class MenuAdapter(@LayoutRes val layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.name, item)
        // Position decides the look, not the label: positions 1 to 3 get the cooperate, suggestion
        // and about icons with a divider, and position 4 gets settings without one. Any other
        // position, including 0, sets neither, so that row keeps whatever its views already show.
        when (helper.layoutPosition) {
            1 -> {
                helper.setImageResource(R.id.icon, R.drawable.ic_cooperate)
                    .setVisible(R.id.line, true)
            }
            2 -> {
                helper.setImageResource(R.id.icon, R.drawable.ic_suggestion)
                    .setVisible(R.id.line, true)
            }
            3 -> {
                helper.setImageResource(R.id.icon, R.drawable.ic_about)
                    .setVisible(R.id.line, true)
            }
            4 -> {
                helper.setImageResource(R.id.icon, R.drawable.ic_setting)
                    .setVisible(R.id.line, false)
            }
        }
    }
}
