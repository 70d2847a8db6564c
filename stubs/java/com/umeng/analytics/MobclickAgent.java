// Stand-in for the Umeng analytics agent: events are accepted and kept nowhere.
package com.umeng.analytics;

import android.content.Context;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO }

    /**
     * The mode is ignored; Umeng's agent uses it to set page tracking.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
