/*
 * Stand-in for the Flurry analytics agent (not served here): events and sessions are only logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "session start");
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session end");
    }
}
