/*
 * Checks the main screen's bottom bar. Each of the three tabs must show its label and reveal only
 * its own fragment. Back presses must first return to the home tab and only then leave for the
 * launcher.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.tools.qincome.ui.activity.MainActivity;
import com.tools.qincome.ui.fragment.MyFragment;
import com.tools.qincome.widget.BottomBar;

import org.junit.Test;

import app.search.HomeFragment;
import app.search.MediaListFragment;

public class MainTabsTest extends AppTest {
    @Test
    public void tabsShowTheirFragmentAndBackGoesHomeThenToLauncher() {
        MainActivity main = launch(MainActivity.class);
        BottomBar bar = main.findViewById(R.id.bottomBar);
        int[] titles = {R.string.home_tab, R.string.square_tab, R.string.my_tab};
        for (int i = 0; i < 3; i++) {
            // Child 1 of each tab is the label's text view.
            assertEquals(main.getString(titles[i]), ((TextView) bar.getTab(i).getChildAt(1)).getText().toString());
        }
        HomeFragment home = main.findFragment(HomeFragment.class);
        MediaListFragment square = main.findFragment(MediaListFragment.class);
        MyFragment my = main.findFragment(MyFragment.class);
        // At launch only home is visible.
        assertTrue(!home.isHidden() && square.isHidden() && my.isHidden());

        bar.getTab(2).performClick();
        assertTrue(home.isHidden() && square.isHidden() && !my.isHidden());
        bar.getTab(1).performClick();
        assertTrue(home.isHidden() && !square.isHidden() && my.isHidden());
        assertEquals(1, bar.getCurrentItemPosition());

        // From a non-home tab, back switches to home instead of leaving; settle lets the fragment
        // change run before the checks.
        main.onBackPressed();
        settle();
        assertTrue(!home.isHidden() && square.isHidden() && my.isHidden());
        assertEquals(0, bar.getCurrentItemPosition());
        assertNull(nextStarted());
        assertFalse(main.isFinishing());

        // A second back, now on home, starts the home-screen intent.
        main.onBackPressed();
        Intent launcher = nextStarted();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }
}
