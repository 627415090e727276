/*
 * A mutable holder for a label, a Payload and an enabled flag. The copy constructor copies all
 * three fields, and the copy shares the same Payload reference.
 */
package app.state;

import payload.Payload;

public final class SavedState {
    public String label;
    public Payload data;
    public boolean enabled;

    public SavedState(SavedState stored) {
        this.enabled = stored.enabled;
        this.label = stored.label;
        this.data = stored.data;
    }

    public SavedState() {
        // Default constructor
    }
}
