/*
 * Stand-in for the consent service's settings (not served here): the preferences file where the
 * service stores "consent_status".
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentSettings {
    public final SharedPreferences preferences;

    public ConsentSettings(Context context) {
        preferences = context.getSharedPreferences("consent_settings", Context.MODE_PRIVATE);
    }
}
