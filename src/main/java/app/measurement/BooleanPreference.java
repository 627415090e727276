/*
 * Keeps one boolean in the store's SharedPreferences under a non-empty key, reading it lazily and
 * caching it in memory.
 */
package app.measurement;

import android.content.SharedPreferences;

public final class BooleanPreference {
    public final boolean defaultValue;
    public final TimestampStore store;
    public boolean loaded;
    public boolean value;
    public final String key;

    public BooleanPreference(TimestampStore timestampStore, String key, boolean defaultValue) {
        this.store = timestampStore;
        util.Preconditions.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final void set(boolean value) {
        SharedPreferences.Editor edit = this.store.getPreferences().edit();
        edit.putBoolean(this.key, value);
        edit.apply();
        this.value = value;
    }

    /**
     * The first call loads the stored value, or defaultValue when the key is absent; set() leaves
     * loaded false, so a get() after set() reads back the value that apply() has already placed in
     * memory.
     */
    public final boolean get() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.store.getPreferences().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }
}
