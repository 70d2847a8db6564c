/*
 * Exercises the My tab: its login prompt and menu rows, a header that follows login, logout and
 * nickname edits, and avatar picking with upload. myTab relaunches MainActivity on every call and
 * stores it in main. pickAvatar answers the chooser through main, so myTab must run before it. The
 * After hook clears the one-key phone and the oss.sts.seconds property that the avatar test sets.
 */
package com.tools.qincome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.qincome.model.ObjMessage;
import com.tools.qincome.ui.activity.*;
import com.tools.qincome.ui.fragment.MyFragment;
import com.tools.qincome.widget.BottomBar;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import app.helper.EventBusHelper;
import app.helper.LoginStore;
import app.network.ApiConfig;

public class MyTabTest extends AppTest {
    /**
     * The most recently launched main screen, set by myTab.
     */
    private MainActivity main;

    @After
    public void resetOneKey() {
        e.e.a.a_2.setTestPhone(null);
        System.clearProperty("oss.sts.seconds");
    }

    private MyFragment myTab() {
        main = launch(MainActivity.class);
        ((BottomBar) main.findViewById(R.id.bottomBar)).getTab(MainActivity.TAB_MY_INDEX).performClick();
        // Settling lets the tab switch finish before the fragment is looked up.
        settle();
        return main.findFragment(MyFragment.class);
    }

    private static TextView nickname(MyFragment my) {
        return my.getView().findViewById(R.id.tv_nickname);
    }

    @Test
    public void myTabShowsLoginPromptOpensRowsAndFollowsLoginState() {
        MyFragment my = myTab();
        String prompt = main.getString(R.string.my_login_prompt);
        assertEquals(prompt, nickname(my).getText().toString());
        RecyclerView rv = my.getView().findViewById(R.id.rv);
        Class<?>[] screens = {BusinessActivity.class, FeedbackActivity.class, WebViewActivity.class, SettingActivity.class};
        for (int i = 0; i < 4; i++) {
            // The loop clicks adapter positions 1 to 4, which match screens[0] to screens[3].
            rv.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the third row, index 2, opens the WebView, and it carries the about-app URL.
            if (i == 2) assertEquals(ApiConfig.aboutAppUrl, next.getStringExtra("url"));
        }
        // While logged out, the nickname opens login.
        nickname(my).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13800000010");
        // After login the header shows a default name ending in the phone's last four digits, here
        // 0010.
        assertEquals("用户0010", nickname(my).getText().toString());
        LoginStore.INSTANCE.clear();
        ObjMessage logout = new ObjMessage();
        logout.tag = EventBusHelper.TYPE_LOGOUT;
        // The header returns to the prompt once the logout message is posted.
        EventBusHelper.INSTANCE.post(logout);
        assertEquals(prompt, nickname(my).getText().toString());
    }

    @Test
    public void nicknameChangeReachesServerAndHeader() {
        // Logging in before opening the tab makes a nickname click open the edit screen instead of
        // login.
        login("13800000013");
        MyFragment my = myTab();
        nickname(my).performClick();
        Intent next = nextStarted();
        assertEquals(NicknameActivity.class.getName(), next.getComponent().getClassName());
        NicknameActivity edit = launch(NicknameActivity.class, next);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("新昵称");
        edit.findViewById(R.id.tv_submit).performClick();
        assertTrue(await(edit::isFinishing));
        assertEquals("新昵称", LoginStore.INSTANCE.getNickname());
        assertEquals("新昵称", nickname(my).getText().toString());

        // Blanking the local nickname and reopening the tab shows that the header refills from the
        // server, which await waits for.
        LoginStore.INSTANCE.setNickname("");
        MyFragment again = myTab();
        assertTrue(await(() -> "新昵称".equals(nickname(again).getText().toString())));
    }

    /** Taps the avatar and answers the picture chooser with a new PNG of that size. */
    private File pickAvatar(MyFragment my, int size) throws Exception {
        my.getView().findViewById(R.id.iv_head).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(main.getCacheDir(), "pick" + size + ".png");
        // An all-black image of size by size pixels; each call's size gives a different file name
        // and different bytes.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The stored avatar first becomes the local file path.
        assertTrue(await(() -> png.getPath().equals(LoginStore.INSTANCE.getAvatar())));
        assertEquals(main.getString(R.string.update_success), toast());
        return png;
    }

    @Test
    public void avatarPickUploadsToOssAndSavesProfileAgainAfterTheTokenExpires() throws Exception {
        login("13800000014");
        MyFragment my = myTab();
        // A one-second OSS token means the 1100 ms sleep between picks makes the second upload run
        // after the first token has expired.
        System.setProperty("oss.sts.seconds", "1");
        pickAvatar(my, 4);
        Thread.sleep(1100);
        File png = pickAvatar(my, 6);

        // Relaunching the tab reloads the profile, whose avatar becomes an http URL once the
        // upload is saved.
        myTab();
        assertTrue(await(() -> LoginStore.INSTANCE.getAvatar().startsWith("http")));
        String url = LoginStore.INSTANCE.getAvatar();
        assertTrue(url.contains("/image/avatar/" + LoginStore.INSTANCE.getUserId() + "/"));
        // Cutting the OSS endpoint off the URL leaves the object key, whose stored bytes must
        // equal the second PNG.
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.object(url.substring(server.ossEndpoint().length())));
    }
}
