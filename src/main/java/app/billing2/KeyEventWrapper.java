package app.billing2;

import android.view.KeyEvent;

import events.EventHandler;

/**
 * Holds a key code together with its callback; it has no behaviour of its own.
 */
public final class KeyEventWrapper implements EventHandler {
    public final int keyCode;
    public final KeyEvent.Callback callback;

    public KeyEventWrapper(KeyEvent.Callback callback, int keyCode) {

        super();
        this.keyCode = keyCode;
        this.callback = callback;
    }
}
