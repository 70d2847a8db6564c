/*
 * Base screen for pages made of a TabLayout over a ViewPager that load no data of their own:
 * setData and sendRequest do nothing and the loading layout is off. initData finds both views in
 * tab_layout, adds tabCount() tabs, attaches the subclass's pager adapter and links the two. Views
 * are found through an id cache kept for the activity.
 */
package app.ui.base

import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.tools.qincome.R
import com.tools.qincome.ui.activity.BaseActivity

abstract class BaseTabActivity : BaseActivity<Unit>() {
    override fun setData(data: Unit) {

    }

    override fun useLoadingLayout(): Boolean = false

    override fun sendRequest(tag: String, success: (Unit?) -> Unit, error: () -> Unit) {

    }

    override fun childLayoutResID(): Int? = R.layout.tab_layout

    override fun initData() {
        val tabLayout = findCachedView(R.id.tab) as TabLayout?
        if (tabLayout != null) {
            // The tab count comes from tabCount(). Nothing is set up if the tab or pager view
            // is missing from the layout.
            for (i in 0 until tabCount()) {
                tabLayout.addTab(tabLayout.newTab())
            }
            val viewPager = findCachedView(R.id.viewPager) as ViewPager?
            if (viewPager != null) {
                viewPager.adapter = createPagerAdapter()
                // Linking makes the tab list follow the adapter's pages and titles.
                tabLayout.setupWithViewPager(viewPager)
            }
        }
    }

    abstract fun tabCount(): Int

    abstract fun createPagerAdapter(): FragmentPagerAdapter

    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A missing view is stored as null, which reads back as a miss, so it is looked up again
        // on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache?.set(id, view)
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
