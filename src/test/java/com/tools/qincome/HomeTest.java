package com.tools.qincome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tools.qincome.ui.activity.MainActivity;
import com.tools.qincome.ui.activity.SearchActivity;
import com.tools.qincome.ui.activity.WebViewActivity;
import com.tools.qincome.ui.fragment.HomeListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.search.HomeFragment;
import app.ui.adapter.TaskAdapter;

public class HomeTest extends AppTest {
    /**
     * Launches a fresh MainActivity on each call and returns its HomeFragment, so every caller
     * starts from a newly set-up screen.
     */
    private static HomeFragment home() {
        return launch(MainActivity.class).findFragment(HomeFragment.class);
    }

    /**
     * True when some recorded action has the given event name and the given value under key. For
     * the search action the key is event itself, so that check reduces to the name.
     */
    private static boolean hasAction(String event, String key, String value) {
        return server.actions().stream().anyMatch(a -> event.equals(a.get("event")) && value.equals(a.get(key)));
    }

    @Test
    public void categoriesFillTabsAndPagerWithSelectedTitleBold() {
        HomeFragment home = home();
        SlidingTabLayout tabs = home.requireView().findViewById(R.id.tabs);
        ViewPager vp = home.requireView().findViewById(R.id.viewPager);
        assertTrue(await(() -> tabs.getTabCount() == 4));
        String[] names = {"设计", "开发", "文案", "推广"};
        for (int i = 0; i < 4; i++) assertEquals(names[i], tabs.getTitleView(i).getText().toString());
        assertEquals(4, vp.getAdapter().getCount());
        // The child fragments are not guaranteed to be in pager order, so their tag ids are sorted
        // before being compared with one id per category.
        assertEquals("[1, 2, 3, 4]", home.getChildFragmentManager().getFragments().stream()
                .map(f -> ((HomeListFragment) f).requireArguments().getInt(HomeListFragment.ARG_TAG_ID))
                .sorted().collect(Collectors.toList()).toString());
        assertSelected(tabs, 0);
        // Selecting the first tab on start reports a category action with tag_id 1.
        assertTrue(await(() -> hasAction("home_click_category_event", "tag_id", "1")));

        ((View) tabs.getTitleView(2).getParent()).performClick();
        // Clicking the parent of the third title view, which is the tab itself, moves the pager to
        // index 2, and the reported action carries tag_id 3.
        assertEquals(2, vp.getCurrentItem());
        assertSelected(tabs, 2);
        assertTrue(await(() -> hasAction("home_click_category_event", "tag_id", "3")));

        home.requireView().findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(await(() -> hasAction("home_click_search_event", "event", "home_click_search_event")));
    }

    private static void assertSelected(SlidingTabLayout tabs, int selected) {
        // Sizes are compared in pixels: the expected sp value is scaled by scaledDensity, so 20 sp
        // at a density of 2 gives 40 px, with half a pixel of slack.
        float sp = tabs.getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView t = tabs.getTitleView(i);
            assertEquals((i == selected ? 20 : 15) * sp, t.getTextSize(), 0.5f);
            assertEquals(i == selected ? Typeface.BOLD : Typeface.NORMAL, t.getTypeface().getStyle());
        }
    }

    /** The list of category 1 once its first page is shown. */
    private static RecyclerView firstList() {
        HomeFragment home = home();
        assertTrue(await(() -> home.getChildFragmentManager().getFragments().size() == 4));
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
        // position 0 finds the first category's list.
        View list = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").requireView();
        RecyclerView rv = list.findViewById(R.id.rv);
        assertTrue(await(() -> rv.getAdapter().getItemCount() == 10));
        return rv;
    }

    /**
     * Starts a refresh (down) or a load-more and waits until the adapter holds count items and the
     * layout is back in the None state. autoRefresh and autoLoadMore return false when they do not
     * start, and that fails the first assert.
     */
    private static void pull(SmartRefreshLayout srl, boolean down, RecyclerView rv, int count) {
        assertTrue(down ? srl.autoRefresh() : srl.autoLoadMore());
        assertTrue(await(() -> {
            // Idling with a time step moves the clock forward, so the layout's delayed steps can
            // run and finish.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return rv.getAdapter().getItemCount() == count && srl.getState() == RefreshState.None;
        }));
    }

    @Test
    public void taskListPagesByTenAndRowsShowEveryField() {
        RecyclerView rv = firstList();
        SmartRefreshLayout srl = (SmartRefreshLayout) rv.getParent();
        TaskAdapter adapter = (TaskAdapter) rv.getAdapter();
        // Task ids start at 101. Loading more brings the count from 10 to 13, and the last item
        // has id 113.
        assertEquals(101, adapter.getItem(0).id);
        pull(srl, false, rv, 13);
        assertEquals(113, adapter.getItem(12).id);
        // After the short second page, a further load-more no longer starts. The refresh then goes
        // back to just the first ten rows.
        assertFalse(srl.autoLoadMore());
        pull(srl, true, rv, 10);

        // bind builds a holder outside the list, so position 3 can be checked without scrolling it
        // into view.
        View row = bind(adapter, rv, 3);
        int[] ids = {R.id.tv_title, R.id.tv_money, R.id.tv_unit, R.id.tv_text, R.id.tv_username, R.id.tv_time,
                R.id.tv_gps, R.id.tv_total, R.id.tv_collect, R.id.tv_share};
        String[] texts = {"公众号封面海报", "120", "元/张", "每周四张公众号封面，长期合作", "青柠读书", "05-17",
                "全国", "45", "1200", "12.3W"};
        for (int i = 0; i < ids.length; i++) assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        // Row 3 shows the vip mark, an image, three head views and a first tag. Row 2, checked
        // below, has no vip mark, hidden heads and no tags.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image).getVisibility());
        assertEquals(3, ((LinearLayout) row.findViewById(R.id.heads)).getChildCount());
        LinearLayout tags = row.findViewById(R.id.tags);
        assertEquals("长期", ((TextView) tags.getChildAt(0)).getText().toString());

        row = bind(adapter, rv, 2);
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.heads).getVisibility());
        assertEquals(0, ((LinearLayout) row.findViewById(R.id.tags)).getChildCount());
    }

    private static View bind(TaskAdapter adapter, RecyclerView rv, int position) {
        // Uses the adapter's own view type and binding for the position, so the row gets what the
        // list would give it.
        BaseViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void tappingARowOpensItsDetails() {
        RecyclerView rv = firstList();
        // row lays out the list first, so the holder for position 0 exists to be clicked.
        row(rv, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the details activity is launched by hand
        // with it.
        WebViewActivity web = launch(WebViewActivity.class, intent);
        assertEquals(web.getString(R.string.details), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The details page loads the task's page from the OSS endpoint by task id, here 101 for
        // the first row.
        assertEquals(server.ossEndpoint() + "/pages/task/101.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(await(() -> hasAction("home_click_list_event", "task_id", "101")));
    }
}
