/*
 * Tests the shared paging rules of BaseRefreshActivity and BaseRefreshFragment through small
 * subclasses whose sendRequest answers from a settable answer field, and then the real home list
 * against the server. A full page of 10 advances the page, a failure keeps it, and a short page
 * ends paging. A null page ends a refresh as empty, and a refresh restarts at page 1. pull drives
 * SmartRefreshLayout and idles the main looper around each pull.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import android.view.View;
import androidx.fragment.app.Fragment;
import app.search.HomeFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tools.qincome.ui.activity.BaseRefreshActivity;
import com.tools.qincome.ui.activity.MainActivity;
import com.tools.qincome.ui.fragment.BaseRefreshFragment;
import com.tools.qincome.ui.fragment.HomeListFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class PagingTest extends AppTest {
    /** Answers a page with {@code answer} items, with null data when it is null, or fails when it is negative. */
    static void answer(Integer answer, Function1<? super List<String>, Unit> ok, Function0<Unit> error) {
        // For example, an answer of 3 delivers three "x" items, fewer than the full page of 10.
        if (answer == null) ok.invoke(null); else if (answer < 0) error.invoke(); else ok.invoke(Collections.nCopies(answer, "x"));
    }

    /**
     * Rows bind nothing, because only the adapter's data size is checked.
     */
    static BaseQuickAdapter<String, BaseViewHolder> rows() {
        return new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override protected void convert(BaseViewHolder h, String s) {}
        };
    }

    public static class PagedActivity extends BaseRefreshActivity<List<String>, String> {
        /**
         * Every requested page number, in order.
         */
        final List<Integer> asked = new ArrayList<>();
        /**
         * Ten items is a full page, so the next load asks for the following page.
         */
        Integer answer = 10;

        @Override public BaseQuickAdapter<String, BaseViewHolder> createAdapter() {
            return rows();
        }

        @Override public void onItemClickListener(BaseQuickAdapter<String, BaseViewHolder> a, View v, int p) {}

        @Override public void sendRequest(int page, String tag, Function1<? super List<String>, Unit> ok, Function0<Unit> error) {
            asked.add(page);
            answer(answer, ok, error);
        }
    }

    public static class PagedFragment extends BaseRefreshFragment<List<String>, String> {
        Integer answer = 10;

        @Override public BaseQuickAdapter<String, BaseViewHolder> createAdapter() {
            return rows();
        }

        @Override public void onItemClickListener(BaseQuickAdapter<String, BaseViewHolder> a, View v, int p) {}

        @Override public void sendRequest(int page, String tag, Function1<? super List<String>, Unit> ok, Function0<Unit> error) {
            answer(answer, ok, error);
        }
    }

    private static void pull(SmartRefreshLayout srl, boolean up) {
        // An answer that came after the last pull's idle leaves the footer or header animating
        // back, and the layout ignores a new pull until it rests.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        if (up) srl.autoLoadMore(); else srl.autoRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static boolean noMore(SmartRefreshLayout srl) throws Exception {
        // Reads the no-more-data flag by reflection from SmartRefreshLayout's private field, so
        // renaming that field in the library breaks this helper.
        java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        f.setAccessible(true);
        return f.getBoolean(srl);
    }

    @Test
    public void activityPagingAdvancesOnFullPageKeepsItOnFailureEndsOnShortAndRestartsOnRefresh() throws Exception {
        PagedActivity a = launch(PagedActivity.class);
        SmartRefreshLayout srl = a.findViewById(R.id.srl);
        // Traced: launch asks page 1 (10 rows); this pull asks 2 (20 rows); the failing pull asks
        // 3 and keeps page 3; the short pull asks 3 again, adds 3 rows to make 23 and sets
        // no-more.
        pull(srl, true);
        a.answer = -1;
        pull(srl, true);
        a.answer = 3;
        pull(srl, true);
        assertEquals(List.of(1, 2, 3, 3), a.asked);
        assertEquals(23, a.adapter.getData().size());
        assertTrue(noMore(srl));
        a.answer = 10;
        // Refresh asks page 1 and replaces the data with 10 rows, then load-more asks page 2,
        // giving 20.
        pull(srl, false);
        pull(srl, true);
        assertEquals(List.of(1, 2, 3, 3, 1, 2), a.asked);
        assertEquals(20, a.adapter.getData().size());
    }

    @Test
    public void nullPageEndsTheRefreshAsAnEmptyLastPageOnActivityAndFragment() throws Exception {
        PagedActivity a = launch(PagedActivity.class);
        PagedFragment f = new PagedFragment();
        // commitNow attaches the fragment at once, and settle lets its first load run.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
        // The null answers are set after the first loads, so only the pulls below see them.
        a.answer = null;
        f.answer = null;
        for (SmartRefreshLayout srl : new SmartRefreshLayout[] {a.findViewById(R.id.srl), f.getView().findViewById(R.id.srl)}) {
            pull(srl, false);
            // A null page stops the refresh and marks no more data, leaving both adapters empty.
            assertFalse(srl.isRefreshing());
            assertTrue(noMore(srl));
        }
        assertEquals(0, a.adapter.getData().size());
        assertEquals(0, f.adapter.getData().size());
    }

    @Test
    public void homeListKeepsPageOnFailureEndsOnShortPageAndRefreshRestarts() throws Exception {
        MainActivity main = launch(MainActivity.class);
        HomeListFragment[] list = new HomeListFragment[1];
        // The list for tag 1 appears later among HomeFragment's children, so await keeps searching
        // until it exists with its first 10 rows.
        assertTrue(await(() -> {
            for (Fragment f : main.findFragment(HomeFragment.class).getChildFragmentManager().getFragments()) {
                if (f.getArguments().getInt(HomeListFragment.ARG_TAG_ID) == 1) list[0] = (HomeListFragment) f;
            }
            return list[0] != null && list[0].adapter.getData().size() == 10;
        }));
        HomeListFragment f = list[0];
        SmartRefreshLayout srl = f.getView().findViewById(R.id.srl);
        String url = System.getProperty("api.base.url");
        // An unreachable local port makes the next load fail; finally restores the base URL for
        // later tests.
        System.setProperty("api.base.url", "http://127.0.0.1:1/api/v1/");
        try {
            pull(srl, true);
            assertTrue(await(() -> !srl.isLoading()));
        } finally {
            System.setProperty("api.base.url", url);
        }
        // The failed load leaves page number 2 and the 10 rows unchanged.
        assertEquals(2, f.getPageNum());
        assertEquals(10, f.adapter.getData().size());
        pull(srl, true);
        // The retried page holds 3 rows, making 13 and ending paging, while the page number stays
        // 2.
        assertTrue(await(() -> f.adapter.getData().size() == 13));
        assertEquals(2, f.getPageNum());
        assertTrue(noMore(srl));
        pull(srl, false);
        // Refresh reloads the first page, back to 10 rows, and the page number is 2 again.
        assertTrue(await(() -> f.adapter.getData().size() == 10));
        assertEquals(2, f.getPageNum());
    }
}
