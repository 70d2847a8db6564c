/*
 * Hosts three tab fragments in one container and switches between them by showing one and hiding
 * another when the bottom bar changes tab. initData first fills mFragments: on a fresh start it
 * creates the fragments and loads them all with home visible, and on a restore it takes the
 * instances the fragment library brought back. It then builds the bar. Back press goes to the home
 * tab before leaving, and activity results are also passed to the share SDK.
 */
package com.tools.qincome.ui.activity

import android.content.Intent
import app.search.HomeFragment
import app.search.MediaListFragment
import app.main.core.widget.BottomBarTab
import com.tools.qincome.R
import com.tools.qincome.ui.fragment.MyFragment
import com.tools.qincome.widget.BottomBar
import com.umeng.socialize.UMShareAPI
import com.blankj.utilcode.util.ActivityUtils
import me.yokeyword.fragmentation.SupportFragment

class MainActivity : BaseActivity<Unit>() {
    companion object {
        const val TAB_HOME_INDEX = 0
        const val TAB_SQUARE_INDEX = 1
        const val TAB_MY_INDEX = 2
    }

    /**
     * Slots are indexed by the TAB_* constants, and that order must match the order of tabs added
     * in initView, because onTabSwitching looks up fragments by bar position.
     */
    private val mFragments = arrayOfNulls<SupportFragment>(3)

    override fun childLayoutResID(): Int? = R.layout.activity_main

    override fun toolBarLayoutResID(): Int? = null

    override fun useLoadingLayout(): Boolean = false

    override fun sendRequest(tag: String, success: (data: Unit?) -> Unit, error: () -> Unit) {

    }

    override fun setData(data: Unit) {
    }

    override fun initData() {
        //第一次启动初始化Fragment
        var firstHomeFragment = findFragment(HomeFragment::class.java)
        // No restored HomeFragment means a fresh start, so new instances are created; otherwise
        // the existing ones are reused to avoid duplicates.
        if (firstHomeFragment == null) {
            mFragments[TAB_HOME_INDEX] = HomeFragment.create()
            mFragments[TAB_SQUARE_INDEX] = MediaListFragment.create()
            mFragments[TAB_MY_INDEX] = MyFragment.newInstance()
            // All three are added to fl_container at once, and only the fragment at TAB_HOME_INDEX
            // starts visible.
            loadMultipleRootFragment(R.id.fl_container, TAB_HOME_INDEX, mFragments[TAB_HOME_INDEX], mFragments[TAB_SQUARE_INDEX], mFragments[TAB_MY_INDEX])
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题
            // 这里我们需要拿到mFragments的引用
            mFragments[TAB_HOME_INDEX] = firstHomeFragment
            mFragments[TAB_SQUARE_INDEX] = findFragment(MediaListFragment::class.java)
            mFragments[TAB_MY_INDEX] = findFragment(MyFragment::class.java)
        }

        // Called after mFragments is filled, since the tab listener reads the array on every
        // switch.
        initView()
    }

    private fun initView() {
        val bottomBar = findViewById<BottomBar>(R.id.bottomBar)
        if (bottomBar != null) {
            // Tabs are added in index order, so bar positions 0, 1 and 2 match TAB_HOME_INDEX,
            // TAB_SQUARE_INDEX and TAB_MY_INDEX.
            bottomBar.addTab(BottomBarTab(bottomBar.context, R.drawable.ic_home, getString(R.string.home_tab)))
            bottomBar.addTab(BottomBarTab(bottomBar.context, R.drawable.ic_square, getString(R.string.square_tab)))
            bottomBar.addTab(BottomBarTab(bottomBar.context, R.drawable.ic_my, getString(R.string.my_tab)))
            bottomBar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
                override fun onTabSelected(position: Int) {
                }

                override fun onTabReselected(position: Int) {
                }

                override fun onTabSwitching(newPosition: Int, oldPosition: Int) {
                    // For example, moving from home (0) to My (2) shows mFragments[2] and hides
                    // mFragments[0].
                    this@MainActivity.
                            showHideFragment(mFragments[newPosition], mFragments[oldPosition])
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called after super, so the share SDK also receives results returned to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressedSupport() {
        val bottomBar = findViewById<BottomBar>(R.id.bottomBar)
        if (bottomBar != null) {
            // Back from any other tab returns to home first; only from home does it go on to
            // ActivityUtils.startHomeActivity(). If the bar is missing, back does nothing.
            if (bottomBar.currentItemPosition != TAB_HOME_INDEX) {
                bottomBar.setCurrentItem(TAB_HOME_INDEX)
            } else {
                ActivityUtils.startHomeActivity()
            }
        }
    }
}
