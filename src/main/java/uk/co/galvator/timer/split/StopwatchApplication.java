/*
 * Application entry point that initialises the mobile ads SDK with the application context once
 * per process, before any activity requests a banner or rewarded ad.
 */
package uk.co.galvator.timer.split;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class StopwatchApplication extends Application {

	public final void onCreate() {
		super.onCreate();

        Context context = getApplicationContext();

        // initialise the mobile ads SDK once
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        MobileAds.initialize(context);
    }
}
