package app.ui.adapter

import androidx.fragment.app.FragmentManager
import c.r.b.k_2
import com.tools.qincome.model.TabModel
import com.tools.qincome.ui.fragment.HomeListFragment

/**
 * Has one page per TabModel. Each page is a HomeListFragment built from the model's id and titled
 * with its name.
 */
class TabPagerAdapter(fm: FragmentManager, val data: List<TabModel>) :
    k_2(fm) {
    override fun getCount(): Int = data.size

    override fun getPageTitle(position: Int): CharSequence? = data[position].name

    override fun getItem(position: Int): HomeListFragment =
        HomeListFragment.FACTORY.newInstance(data[position].id)
}
