/*
 * Checks the launcher entry. On first start the splash shows the privacy dialog. Once consent is
 * given, or already stored, it reports an activation to the server and opens the main screen.
 */
package com.tools.qincome;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.tools.qincome.ui.activity.MainActivity;
import com.tools.qincome.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends AppTest {
    @Test
    public void firstStartShowsPrivacyDialogAndConsentOpensMain() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package's launch intent targets the splash.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = launch(SplashActivity.class, launcher);
        assertTrue(dialog().isShowing());
        TextView ok = dialog().findViewById(R.id.tv_ok);
        ok.performClick();
        // Consent triggers the activation request.
        assertTrue(await(() -> !server.activations().isEmpty()));
        settle();
        // Idling 600 ms lets the splash's delayed hand-off to the main screen run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartSkipsTheDialog() {
        app.helper.LocalConfig.INSTANCE.setAuthorizePrivacy(true);
        // Counting earlier activations lets the test detect a new one even when previous starts
        // recorded some.
        int before = server.activations().size();
        SplashActivity splash = launch(SplashActivity.class);
        assertNull(dialog());
        assertTrue(await(() -> server.activations().size() > before));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
