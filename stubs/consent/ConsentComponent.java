/*
 * Stand-in for the consent service's component (not served here): one per application, whose
 * statusProvider gives the ConsentStatusReader over this service's stored settings.
 */
package consent;

import android.content.Context;

import loader.ConsentLoader;

public final class ConsentComponent {
    private static ConsentComponent instance;

    private final Context context;
    public final Provider statusProvider;

    private ConsentComponent(Context context) {
        this.context = context;
        ConsentSettings settings = new ConsentSettings(context);
        ConsentLoader loader = new ConsentLoader();
        statusProvider = new ScopedProvider(() -> new ConsentStatusReader(settings, loader));
    }

    public static synchronized ConsentComponent from(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ConsentComponent(app);
        }
        return instance;
    }
}
