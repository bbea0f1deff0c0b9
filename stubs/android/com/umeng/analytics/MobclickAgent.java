// Stand-in for Umeng analytics (com.umeng.umsdk:common, com.umeng.analytics.MobclickAgent), not
// served here: events are logged and recorded in order, so that they can be read back.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        synchronized (events) {
            events.add(eventId);
        }
        Log.d("MobclickAgent", "onEvent " + eventId);
    }

    /** The event ids reported so far, oldest first. */
    public static List<String> recordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
