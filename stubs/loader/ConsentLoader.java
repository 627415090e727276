/*
 * Stand-in for the consent service's loader (not served here): its executor runs the service's
 * tasks on the main thread.
 */
package loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ConsentLoader {
    public final Executor executor;

    public ConsentLoader() {
        Handler handler = new Handler(Looper.getMainLooper());
        executor = handler::post;
    }
}
