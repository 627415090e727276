/*
 * Ad listener shared by two screens: flag 0 expects target to be Main and any other flag expects a
 * TimerList, and the cast fails otherwise. A failed load prints the error and calls the screen's
 * scheduling method; a successful load shows the wrapper and ad view, resumes the ad and calls the
 * same scheduling method, unless ads were removed.
 */
package app.billing2;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.TimerList;

public final class MainEventListener extends AdListener {

    public final AppCompatActivity target;
    public final int flag;

    public MainEventListener(AppCompatActivity main, int flag) {
        super();
        this.flag = flag;
        this.target=main;
    }

    /**
     * Click, open and close events need no action.
     */
    @Override
    public final void onAdClicked() {

    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        switch (this.flag) {
            case 0:
        System.out.println("#############error1: " + adError.getCode());
        System.out.println("#############error2: " + adError.getDomain());
        System.out.println("#############error2: " + adError.getCause());
        ((Main) target).scheduleAdRetry();
            break;
            default:
                    System.out.println("#############error: " + adError.getMessage());
                    ((TimerList) target).scheduleTextCheck();

        }
    }

    @Override
    public final void onAdLoaded() {
        switch (this.flag) {
            case 0:
        Main main = (Main) target;
        // With ads removed nothing is shown and nothing further is scheduled.
        if (!main.adsRemoved) {
            main.adsWrapper.setVisibility(LinearLayout.VISIBLE);
            main.adView.setVisibility(View.VISIBLE);
            main.adView.resume();
            main.adsWrapper.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            main.scheduleAdRetry();

        }
            break;
            default:
               // Same steps for TimerList, using its bannerAd and scheduleTextCheck.
               TimerList timerList = (TimerList) target;
               if (!timerList.adsRemoved) {
                timerList.adsWrapper.setVisibility(LinearLayout.VISIBLE);
                timerList.bannerAd.setVisibility(View.VISIBLE);
                timerList.bannerAd.resume();
                timerList.adsWrapper.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                 timerList.scheduleTextCheck();

            }
        }
    }

    @Override
    public final void onAdOpened() {

    }

    @Override
    public final void onAdClosed() {

    }
}
