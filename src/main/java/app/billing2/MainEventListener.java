package app.billing2;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.TimerList;

/**
 * Banner ad callbacks for Main (flag 0) or TimerList (any other flag); target must be the matching
 * type, or the casts throw.
 */
public final class MainEventListener extends AdListener {

    public final AppCompatActivity target;
    public final int flag;

    public MainEventListener(AppCompatActivity main, int flag) {
        super();
        this.flag = flag;
        this.target=main;
    }

    @Override
    public final void onAdClicked() {

    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        // A failed load logs the error and schedules another attempt on the owning screen.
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
        // Shows the banner only if ads are still allowed when the load finishes; the height
        // returns to WRAP_CONTENT, and another load is scheduled even after success.
        if (!((Main) target).adsRemoved) {
            ((Main) target).adsWrapper.setVisibility(LinearLayout.VISIBLE);
            ((Main) target).adView.setVisibility(View.VISIBLE);
            ((Main) target).adView.resume();
            ((Main) target).adsWrapper.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            ((Main) target).scheduleAdRetry();

        }
            break;
            default:
               if (!((TimerList) target).adsRemoved) {
                ((TimerList) target).adsWrapper.setVisibility(LinearLayout.VISIBLE);
                ((TimerList) target).bannerAd.setVisibility(View.VISIBLE);
                ((TimerList) target).bannerAd.resume();
                ((TimerList) target).adsWrapper.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                 ((TimerList) target).scheduleTextCheck();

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
