/*
 * Gesture listener for Main: mode 0 turns horizontal flings into lap list page changes and keeps
 * the tabs in step, while any other mode turns a double tap into toggleScreenLock(false) and
 * leaves flings to the default handling. onDown returns true so the detector keeps tracking the
 * gesture.
 */
package app.billing2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Not final, so changing it switches the behaviour for later gestures.
     */
    public int mode;
    public final Main activity;

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    public SwipeGestureListener(Main main, int mode) {
        super();
        this.mode = mode;
        this.activity=main;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        switch (mode) {
            case 0:
                return true;
            default:
                Main.toggleScreenLock(activity, false);
                return true;
        }
    }

    /**
     * The one-argument form uses mode 0, the fling mode.
     */
    public SwipeGestureListener(Main main) {
        this(main,0);
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1,
                           float velocityX, float velocityY) {
        switch (mode) {
            case 0: {
                // Null start or end events are consumed without action.
                if (event == null || event1 == null) {
                    return true;
                }
                // Vertical travel over 250 px means the gesture is not a horizontal swipe, so it
                // is not consumed.
                if (Math.abs(event.getY() - event1.getY()) > 250) {
                    return false;
                }
                // Example: start x 500 and end x 350 at 800 px/s is a 150 px leftward swipe and
                // shows the next page; a rightward swipe shows the previous one. Both need over
                // 100 px of travel and over 100 px/s.
                if ((event.getX() - event1.getX()) > 100
                        && Math.abs(velocityX) > 100) {
                    if (activity.listFlipper == null
                            || activity.mainTabs == null) {
                        return true;
                    }
                    activity.listFlipper
                            .setInAnimation(activity.slideInRightAnim);
                    activity.listFlipper
                            .setOutAnimation(activity, R.anim.slide_out_left);
                    activity.listFlipper.showNext();
                    // Selects the tab at the newly shown index so the tab bar matches the flipper.
                    activity.mainTabs.getTabAt(activity.listFlipper
                            .getDisplayedChild()).select();
                } else if ((event1.getX() - event.getX()) > 100
                        && Math.abs(velocityX) > 100) {
                    if (activity.listFlipper == null
                            || activity.mainTabs == null) {
                        return true;
                    }
                    activity.listFlipper
                            .setInAnimation(activity.slideInLeftAnim);
                    activity.listFlipper
                            .setOutAnimation(activity, R.anim.slide_out_right);
                    activity.listFlipper.showPrevious();
                    activity.mainTabs.getTabAt(activity.listFlipper
                            .getDisplayedChild()).select();
                }
                return true;
            }
            default:
                return super.onFling(event, event1, velocityX, velocityY);
        }
    }

}
