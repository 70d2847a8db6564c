/*
 * Checks the settings rows in order: user agreement, privacy page, cache size with clearing,
 * account deletion, then the logout button. It also checks that the deletion row appears only when
 * logged in. row picks a list row, confirm presses OK on the current dialog, and valid asks the
 * server whether a token is still accepted. Logging in twice gives two tokens, one ended by
 * deletion and one by logout.
 */
package com.tools.qincome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.tools.qincome.ui.activity.SettingActivity;
import com.tools.qincome.ui.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import app.helper.LoginStore;
import app.ui.adapter.OptionAdapter;

public class SettingTest extends AppTest {
    private static View row(SettingActivity a, int pos) {
        return row((RecyclerView) a.findViewById(R.id.rv), pos);
    }

    private static String size(SettingActivity a) {
        // Row 2 is the cache row, and its describe text holds the formatted size.
        return ((TextView) row(a, 2).findViewById(R.id.tv_describe)).getText().toString();
    }

    private static void confirm() {
        dialog().findViewById(R.id.tv_ok).performClick();
    }

    /** Whether the stand-in still takes the token (GET users answers 401 once it is ended). */
    private static boolean valid(String token) {
        try {
            // A plain HTTP GET with the token as Authorization, so the result depends only on the
            // server's state.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "users").openConnection();
            c.setRequestProperty("Authorization", token);
            try (InputStream in = c.getInputStream()) {
                // getInputStream throws on an HTTP error status, so the refusal must come in the
                // body, which is searched for code 401.
                return !new String(in.readAllBytes(), "UTF-8").contains("\"code\":401");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void assertWebPage(String url) {
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void pagesClearCacheDeleteAccountAndLogout() throws Exception {
        login("13800000001");
        String token = LoginStore.INSTANCE.getToken();
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        // A 4096-byte file makes the cache size differ from zero.
        Files.write(junk.toPath(), new byte[4096]);
        SettingActivity a = launch(SettingActivity.class);
        row(a, 0).performClick();
        assertWebPage("https://agreement.example/web/agreement/user.html");
        row(a, 1).performClick();
        assertWebPage("https://agreement.example/web/agreement/privacy.html");

        String zero = ConvertUtils.byte2FitMemorySize(0);
        assertNotEquals(zero, size(a));
        // The storage permissions are granted before the clear row is clicked.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(a, 2).performClick();
        confirm();
        assertTrue(await(() -> zero.equals(size(a))));
        assertFalse(junk.exists());

        // Row 3, once confirmed, deletes the account: the session is cleared and the server stops
        // taking the old token.
        row(a, 3).performClick();
        confirm();
        assertTrue(await(() -> !LoginStore.INSTANCE.isLoggedIn()));
        assertFalse(valid(token));

        login("13800000002");
        String second = LoginStore.INSTANCE.getToken();
        Events bus = new Events();
        EventBus.getDefault().register(bus);
        SettingActivity b = launch(SettingActivity.class);
        b.findViewById(R.id.logout).performClick();
        confirm();
        EventBus.getDefault().unregister(bus);
        assertFalse(LoginStore.INSTANCE.isLoggedIn());
        // Logout posts exactly one bus event, tag 2, and removes the adapter's footer.
        assertEquals(Arrays.asList(2), bus.tags);
        assertFalse(b.adapter.hasFooterLayout());
        // await, because the server may end the token only after the local state is cleared.
        assertTrue(await(() -> !valid(second)));
    }

    @Test
    public void deleteAccountRowOnlyWhenLoggedIn() {
        OptionAdapter adapter = new OptionAdapter(R.layout.item_setting);
        adapter.setList(Arrays.asList("a", "b", "c", "d"));
        assertEquals(3, adapter.getItemCount());
        LoginStore.INSTANCE.setToken("t");
        // setList is not called again, so getItemCount reads the login state on every call: four
        // options give three rows logged out and four with a token.
        assertEquals(4, adapter.getItemCount());
    }
}
