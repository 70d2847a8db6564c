/*
 * Drives the first row of the home task list through follow and share clicks. Each test checks the
 * row text, its icon, the bound TaskModel, the counts the test server holds and the analytics
 * actions that server records. Every test starts from MainActivity, with the home fragment's first
 * child list loaded with ten tasks. The helpers look up the first row again after each rebind and
 * query the server directly. A follow needs an accepted login, while a share raises its count at
 * once for each channel.
 */
package com.tools.qincome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tools.qincome.model.TaskModel;
import com.tools.qincome.ui.activity.MainActivity;
import com.tools.qincome.ui.fragment.HomeListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.helper.LoginStore;
import app.search.HomeFragment;

public class TaskActionsTest extends AppTest {
    private HomeListFragment list;

    @Before
    public void openHome() {
        // The home fragment adds its list child later, so the test waits for it and then for the
        // first page of ten tasks before any click.
        HomeFragment home = launch(MainActivity.class).findFragment(HomeFragment.class);
        assertTrue(await(() -> !home.getChildFragmentManager().getFragments().isEmpty()));
        list = (HomeListFragment) home.getChildFragmentManager().getFragments().get(0);
        assertTrue(await(() -> list.adapter.getData().size() == 10));
    }

    @After
    public void resetSignIn() {
        // Resets the test phone set in the follow test, so the next test does not start with it.
        e.e.a.a_2.setTestPhone(null);
    }

    /** A view of the first row, bound to its current data. */
    private TextView cell(int id) {
        return row(list.getView().findViewById(R.id.rv), 0).findViewById(id);
    }

    private int icon() {
        // Index 0 is the left drawable; its shadow gives the resource it came from, which tells
        // ic_collect apart from ic_collect_s.
        return shadowOf(cell(R.id.tv_collect).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** A count of the first task of category 1 as the stand-in holds it. */
    private static int serverCount(String field) throws Exception {
        // Reads data[0] of category 1 straight from the test server, so the count does not depend
        // on what the adapter shows.
        try (InputStream in = new URL(server.baseUrl() + "tasks?categroy_id=1").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsJsonObject().get(field).getAsInt();
        }
    }

    /**
     * Task ids are compared as strings because each recorded action maps its keys to strings.
     */
    private static boolean sent(String event, int taskId) {
        for (Map<String, String> a : server.actions()) {
            if (a.get("event").equals(event) && a.get("task_id").equals(String.valueOf(taskId))) return true;
        }
        return false;
    }

    @Test
    public void followNeedsLoginAndFollowsOnlyWhenServerAgrees() throws Exception {
        // The follow count is taken before any click, so each later check compares against this
        // baseline.
        int follows = list.adapter.getItem(0).follow_number;
        cell(R.id.tv_collect).performClick();
        settle();
        // While logged out, a follow click neither logs in nor shows the request layout.
        assertFalse(LoginStore.INSTANCE.isLoggedIn());
        assertEquals(View.GONE, list.getView().findViewById(R.id.request_layout).getVisibility());

        // A non-empty token makes isLoggedIn true, yet the server refuses the follow: the toast
        // appears, and neither the row count nor the server count changes.
        LoginStore.INSTANCE.setToken("stale");
        cell(R.id.tv_collect).performClick();
        settle();
        assertEquals("请先登录", toast());
        assertEquals(String.valueOf(follows), cell(R.id.tv_collect).getText().toString());
        assertEquals(follows, serverCount("follow_number"));
        LoginStore.INSTANCE.clear();

        // With a test phone set, the click leads to a login, which the test detects when the user
        // id becomes non-empty.
        e.e.a.a_2.setTestPhone("13800000005");
        cell(R.id.tv_collect).performClick();
        assertTrue(await(() -> !LoginStore.INSTANCE.getUserId().isEmpty()));
        // Idling lets the refresh that follows login start; the task is read only after the
        // refresh stops, so it comes from the refreshed data.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SmartRefreshLayout srl = list.getView().findViewById(R.id.srl);
        assertTrue(await(() -> !srl.isRefreshing()));
        TaskModel task = list.adapter.getItem(0);
        assertEquals(R.drawable.ic_collect, icon());

        // Following sets is_follow to 1, adds one to both the row text and the server count,
        // switches the icon and records home_click_follow_event for this task.
        cell(R.id.tv_collect).performClick();
        assertTrue(await(() -> task.is_follow == 1));
        assertEquals(String.valueOf(follows + 1), cell(R.id.tv_collect).getText().toString());
        assertEquals(R.drawable.ic_collect_s, icon());
        assertEquals(follows + 1, serverCount("follow_number"));
        assertTrue(await(() -> sent("home_click_follow_event", task.id)));

        // A second click undoes the follow, so every value returns to the baseline.
        cell(R.id.tv_collect).performClick();
        assertTrue(await(() -> task.is_follow == 0));
        assertEquals(String.valueOf(follows), cell(R.id.tv_collect).getText().toString());
        assertEquals(R.drawable.ic_collect, icon());
        assertEquals(follows, serverCount("follow_number"));
    }

    @Test
    public void shareRaisesForwardAtOnceAndSendsChannelEvents() throws Exception {
        // The baseline comes from the server; cancelling the dialog must leave the task's count
        // equal to it.
        TaskModel task = list.adapter.getItem(0);
        int forwards = serverCount("forward_number");
        cell(R.id.tv_share).performClick();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(forwards, task.forward_number);

        int[] buttons = {R.id.tv_weChat, R.id.tv_weChatCircle, R.id.tv_qq};
        String[] events = {"home_forward_wechat_friend", "home_forward_wechat_moments", "home_forward_qq_friend"};
        // Each channel raises the count by one at once, in the task and in the row text, with no
        // wait for the server. The channel's own event is checked afterwards.
        for (int i = 0; i < 3; i++) {
            cell(R.id.tv_share).performClick();
            dialog().findViewById(buttons[i]).performClick();
            assertEquals(forwards + i + 1, task.forward_number);
            assertFalse(dialog().isShowing());
            assertEquals(String.valueOf(forwards + i + 1), cell(R.id.tv_share).getText().toString());
            String event = events[i];
            assertTrue(await(() -> sent(event, task.id)));
        }
        // Three shares give three forward events and a server count three higher, so the cancelled
        // share added none.
        assertTrue(await(() -> server.actions().stream().filter(a -> a.get("event").equals("home_click_forward_event")).count() == 3));
        assertEquals(forwards + 3, serverCount("forward_number"));
    }
}
