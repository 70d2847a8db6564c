/*
 * Exercises the square tab: its two-column staggered grid loads through DataService, pictures keep
 * their aspect ratio, load-more appends the next page, and three banners open a web page or a
 * search by type. runDataService must follow every action that starts the service, because the
 * test runs the service's handler itself on a worker thread.
 */
package com.tools.qincome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tools.qincome.model.MediaModel;
import com.tools.qincome.service.DataService;
import com.tools.qincome.ui.activity.MainActivity;
import com.tools.qincome.ui.activity.SearchActivity;
import com.tools.qincome.ui.activity.WebViewActivity;
import com.tools.qincome.widget.BottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.search.MediaListFragment;

public class SquareTest extends AppTest {
    /** Runs the DataService the app started as an IntentService would: off the main thread. */
    private static void runDataService() throws Exception {
        // An array slot lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null));
        DataService service = Robolectric.buildIntentService(DataService.class, started[0]).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(started[0]));
        worker.start();
        // Waits up to 30 seconds for the handler to finish before the checks go on.
        worker.join(30000);
    }

    @Test
    public void squareGridKeepsPictureRatiosAndBannersOpenByType() throws Exception {
        MainActivity main = launch(MainActivity.class);
        ((BottomBar) main.findViewById(R.id.bottomBar)).getTab(1).performClick();
        runDataService();
        MediaListFragment square = main.findFragment(MediaListFragment.class);
        assertTrue(await(() -> square.adapter.getData().size() == 10));

        RecyclerView rv = square.getView().findViewById(R.id.rv);
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Header rows come before the data in adapter positions, so data index i is at row header
        // + i.
        int header = square.adapter.getHeaderLayoutCount();
        Set<Integer> spans = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View item = row(rv, header + i);
            MediaModel m = square.adapter.getItem(i);
            View image = item.findViewById(R.id.iv_image);
            assertTrue(image.getWidth() > 0);
            // Height is the image width times the model's height over width, truncated to int; for
            // example a 300-pixel-wide image of a 400x600 picture is 450 high.
            assertEquals((int) (image.getWidth() * (m.height / (float) m.width)), image.getHeight());
            spans.add(((StaggeredGridLayoutManager.LayoutParams) item.getLayoutParams()).getSpanIndex());
        }
        // The first two items land in different columns.
        assertEquals(2, spans.size());

        ((SmartRefreshLayout) square.getView().findViewById(R.id.srl)).autoLoadMore();
        runDataService();
        // The second page adds 2 items, 12 in total.
        assertTrue(await(() -> square.adapter.getData().size() == 12));
        for (MediaModel m : square.adapter.getData()) {
            // Every picture URL ends in the model's own width and height.
            assertTrue(m.picture, m.picture.endsWith("/" + m.width + "x" + m.height + ".png"));
        }

        ViewGroup banners = square.adapter.getHeaderLayout().findViewById(R.id.banners_layout);
        assertEquals(3, banners.getChildCount());
        // Banner 1 opens a web page with its own title, banner 2 opens search with a keyword, and
        // banner 3 opens a web page under the generic details title.
        banners.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/pages/banner/1.html"));
        assertEquals("新人接单指南", web.getStringExtra("title"));
        banners.getChildAt(1).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("海报", search.getStringExtra(SearchActivity.KEY_DATA));
        banners.getChildAt(2).performClick();
        web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(main.getString(R.string.details), web.getStringExtra("title"));
    }
}
