/*
 * Stand-in for the consent service's deferred task (not served here). Kind 3 is the consent
 * information update: as the real service answers outside the regions that need a consent form,
 * it stores status 1 ("not required") and then tells the success callback.
 */
package windowing;

import android.app.Activity;

import app.state.SavedState;
import callbacks.ConsentSuccessCallback;
import consent.ConsentComponent;
import consent.ConsentStatusReader;
import handlers.ConsentFailureListener;
import loader.ConsentLoader;

public final class DeferredTask implements Runnable {
    private final Activity activity;
    private final ConsentSuccessCallback success;
    private final int kind;

    public DeferredTask(ConsentLoader loader, Activity activity, SavedState state,
                        ConsentSuccessCallback success, ConsentFailureListener failure, int kind) {
        this.activity = activity;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ConsentStatusReader reader = (ConsentStatusReader) ConsentComponent.from(activity).statusProvider.get();
            reader.settings.preferences.edit().putInt("consent_status", 1).apply();
            success.onConsentInfoUpdateSuccess();
        }
    }
}
