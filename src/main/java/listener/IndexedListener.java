/*
 * Keeps the navigation bar hidden on the view it is set on. Each time insets are applied and the
 * bar is visible, the insets controller hides it again.
 */
package listener;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Window insets listeners behind a kind (21 for Main, 22 for TimerList): when the system bars
 * come back, they are hidden again, to be shown only by a swipe.
 */
public final class IndexedListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;

    public IndexedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(v);
        // The controller is null while the view is not attached to a window, and then nothing is
        // hidden.
        if (controller != null && insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        }
        // The insets are returned unchanged, so child views still receive them.
        return insets;
    }
}
