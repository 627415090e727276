/*
 * Reports whether consent counts as obtained by reading the stored consent_status, but only once
 * loaded is true; before then the answer is false.
 */
package consent;

import loader.ConsentLoader;

public final class ConsentStatusReader {
    public final ConsentSettings settings;
    public final Object lock = new Object();
    public final ConsentLoader loader;
    public boolean loaded = false;

    public ConsentStatusReader(ConsentSettings settings, ConsentLoader loader) {
        this.settings = settings;
        this.loader = loader;
    }

    public final boolean isConsentObtained() {
        boolean isLoaded;
        // Only the loaded flag is read under the lock; the preferences read runs outside it.
        synchronized (lock) {
            isLoaded = loaded;
        }
        int consentStatus;
        if (!isLoaded) {
            consentStatus = 0;
        } else {
            consentStatus = settings.preferences.getInt("consent_status", 0);
        }
        // Status 1 or 3 counts as obtained; e.g. 2, or the default 0, gives false.
        return consentStatus == 1 || consentStatus == 3;
    }
}
