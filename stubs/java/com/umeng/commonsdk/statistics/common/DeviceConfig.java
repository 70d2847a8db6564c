// Stand-in for the Umeng device info used to register a test device: the Android ID, and the MAC
// address Android reports to apps (a fixed value since Android 6).
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {
    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }
}
