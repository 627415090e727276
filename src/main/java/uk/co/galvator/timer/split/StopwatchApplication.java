package uk.co.galvator.timer.split;

import a4.h2_2;
import a4.i2_2;
import a4.j2_2;
import a4.v2_2;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;

import c4.f0_2;

import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.js;
import com.google.android.gms.internal.ads.tl;

import t3.q_2;

public class StopwatchApplication extends Application {

	public final void onCreate() {
		super.onCreate();

        Context context = getApplicationContext();

        // initialise the mobile ads SDK once
        j2_2 mobileAds = j2_2.b();

        // c is set under lock a, so once c or d is true every later call returns here and the
        // steps below run at most once.
        synchronized (mobileAds.a) {
            if (mobileAds.c || mobileAds.d) {
                return;
            }
            mobileAds.c = true;
        }
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        synchronized (mobileAds.e) {
            try {
                mobileAds.a(context);
                mobileAds.f.A1(new i2_2(mobileAds));
                mobileAds.f.w0(new tl());
                q_2 config = mobileAds.g;
                // The request configuration is sent only when a or b differs from -1. Failing to
                // send it is logged and setup goes on.
                if (config.a != -1 || config.b != -1) {
                    try {
                        mobileAds.f.r3(new v2_2(config));
                    } catch (RemoteException e) {
                        f0_2.h("Unable to set request configuration parcel.", e);
                    }
                }
            } catch (RemoteException e) {
                f0_2.k("MobileAdsSettingManager initialization failed", e);
            }
            cf.a(context);

            // Runs the rest on executor js.a or js.b when the matching flag and cf.w9 are both on.
            // Otherwise it runs here, on the thread calling onCreate.
            if (((Boolean) bg.a.l()).booleanValue() && ((Boolean) a4.q_2.d.c.a(cf.w9)).booleanValue()) {
                f0_2.e("Initializing on bg thread");
                js.a.execute(new h2_2(mobileAds, context, 0));
            } else if (((Boolean) bg.b.l()).booleanValue() && ((Boolean) a4.q_2.d.c.a(cf.w9)).booleanValue()) {
                js.b.execute(new h2_2(mobileAds, context, 1));
            } else {
                f0_2.e("Initializing on calling thread");
                mobileAds.d(context);
            }
        }
    }
}
