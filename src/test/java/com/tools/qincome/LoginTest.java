/*
 * Drives the SMS login screen and the one-key login helper against the server, and checks what
 * each leaves behind. A successful login must store the session and post exactly one bus event,
 * while a refused one must show a toast and leave the user logged out. Tests that check events
 * register the shared Events subscriber before acting, and reset unregisters it and clears the
 * one-key phone after every test.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.tools.qincome.ui.activity.LoginActivity;
import com.tools.qincome.utils.LoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.helper.LocalConfig;
import app.helper.LoginStore;
import kotlin.Unit;

public class LoginTest extends AppTest {
    /**
     * Collects the tags of bus events posted while registered; after a successful login the tests
     * expect exactly one tag, 1.
     */
    private final Events events = new Events();

    @After
    public void reset() {
        EventBus.getDefault().unregister(events);
        // Runs after every test, including those that never set a one-key phone, so no value
        // carries into the next test.
        e.e.a.a_2.setTestPhone(null);
    }

    @Test
    public void smsLoginWithCountdownStoresLoginAndCloses() {
        String phone = "13800000011";
        // Storing the phone before launch lets the test check that the form prefills et_phone from
        // it.
        LocalConfig.INSTANCE.setPhoneNumber(phone);
        EventBus.getDefault().register(events);
        LoginActivity login = launch(LoginActivity.class);
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        TextView getCode = login.findViewById(R.id.tv_code);
        getCode.performClick();
        // The code is read back from the server instead of being fixed in the test; await polls
        // until the request has arrived.
        assertTrue(await(() -> server.smsCode(phone) != null));
        assertFalse(getCode.isEnabled());
        // One second of main-looper time after the button locks shows "59s", so the countdown
        // drops by one each second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59s", getCode.getText().toString());
        // Sixty more seconds outlasts the countdown, so the button re-enables and shows the
        // Get_captcha label again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals(login.getString(R.string.Get_captcha), getCode.getText().toString());

        ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        // The activity finishing is the sign that login completed.
        assertTrue(await(login::isFinishing));
        assertTrue(LoginStore.INSTANCE.isLoggedIn());
        assertEquals(phone, LoginStore.INSTANCE.getMobile());
        assertEquals(List.of(1), events.tags);
    }

    @Test
    public void oneKeyLoginByTokenStoresLogin() {
        e.e.a.a_2.setTestPhone("13800000012");
        EventBus.getDefault().register(events);
        // Empty strings and a no-op callback are enough here, because the outcome is read from
        // LoginStore.
        LoginHelper.INSTANCE.start(RuntimeEnvironment.getApplication(), "", "", () -> Unit.INSTANCE);
        assertTrue(await(() -> "13800000012".equals(LoginStore.INSTANCE.getMobile())));
        assertTrue(LoginStore.INSTANCE.isLoggedIn());
        // One-key login opens no further screen.
        assertNull(nextStarted());
        assertEquals(List.of(1), events.tags);
    }

    @Test
    public void serverRefusalsShowStatusAndKeepLoggedOut() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000015");
        ((EditText) login.findViewById(R.id.et_code)).setText("000000");
        login.findViewById(R.id.tv_login).performClick();
        // A wrong code shows the server's refusal toast and keeps the screen open.
        assertTrue(await(() -> "验证码错误".equals(toast())));
        assertFalse(login.isFinishing());

        // A three-digit phone makes the one-key attempt fail, which ends in the failure toast with
        // nothing stored.
        e.e.a.a_2.setTestPhone("123");
        LoginHelper.INSTANCE.start(login, "", "", () -> Unit.INSTANCE);
        assertTrue(await(() -> "一键登录失败，请使用验证码登录".equals(toast())));
        assertFalse(LoginStore.INSTANCE.isLoggedIn());
    }
}
