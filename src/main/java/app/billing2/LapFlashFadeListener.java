/*
 * Reacts to the end of the landscape lap flash animation: the kind picks what to do. Only the
 * fade-out clears the flash layout and brings the main view back, and every other kind ends
 * without any change.
 */
package app.billing2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The landscape lap flash's fades: 10 is the fade in (target Main), which needs nothing at its
 * end; 11 is the fade out (target a MainDelayedTask), which hides the flash and shows the main
 * view again.
 */
public final class LapFlashFadeListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public LapFlashFadeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Only kind 11 has work, and its target must then be a MainDelayedTask, since the cast
        // fails for any other type.
        if (kind == 11) {
            MainDelayedTask task = (MainDelayedTask) target;
            task.activity.landscapeLapFlashLayout.setVisibility(View.GONE);
            task.activity.mainWrapper.setVisibility(View.VISIBLE);
        }
    }
}
