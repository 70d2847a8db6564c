package com.tools.qincome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.tools.qincome.http.HttpHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.helper.LoginStore;
import stub.ApiServer;

/** Base of the app's tests: the API stand-in on 127.0.0.1, clean stores, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("oss.endpoint", server.ossEndpoint());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void cleanStores() {
        LoginStore.INSTANCE.clear();
        SPUtils.getInstance("config_xml").clear();
        HttpHelper.INSTANCE.initOkGo(RuntimeEnvironment.getApplication());
    }

    /** Runs posted work and waits for the stand-in's answers until the condition holds (5 s at most). */
    protected static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
    }

    /** Lets in-flight requests finish and their answers run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the phone in through the app's one-key flow (the sign-in stand-in answers for it). */
    protected static void login(String phone) {
        e.e.a.a_2.setTestPhone(phone);
        com.tools.qincome.utils.LoginHelper.INSTANCE.start(null, "", "", () -> kotlin.Unit.INSTANCE);
        await(() -> !LoginStore.INSTANCE.getUserId().isEmpty()); // the token alone comes earlier (TokenInterceptor)
        e.e.a.a_2.setTestPhone(null);
    }

    /** Records the tags of the event bus messages it hears. */
    public static class Events {
        public final java.util.List<Integer> tags = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(com.tools.qincome.model.ObjMessage m) {
            tags.add(m.tag);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row at an adapter position of a list, laid out and bound to its current data. */
    protected static View row(androidx.recyclerview.widget.RecyclerView rv, int position) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity the app asked to start last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Text of the latest toast (utilcode shows its text in a custom view). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        TextView tv = findText(toast.getView());
        return tv == null ? null : tv.getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView tv = findText(((ViewGroup) v).getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }
}
