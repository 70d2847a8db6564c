/*
 * Supplies one HomeListFragment per TabModel to a ViewPager; each fragment is created with its
 * tab's id, the tab's name is the page title and the list size is the page count.
 */
package app.ui.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tools.qincome.model.TabModel
import com.tools.qincome.ui.fragment.HomeListFragment

class TabPagerAdapter(fm: FragmentManager, val data: List<TabModel>) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int = data.size

    override fun getPageTitle(position: Int): CharSequence? = data[position].name

    override fun getItem(position: Int): HomeListFragment =
        HomeListFragment.newInstance(data[position].id)
}
