/*
 * Moves a list's selection to its first row each time the list gains focus. The kind and target
 * are stored, but the handler reads neither, so every kind behaves alike.
 */
package app.billing2;

import android.view.View;
import android.widget.ListView;

/**
 * Focus listeners behind a kind; 1 is the lap lists' one: a list that gains focus selects its
 * first row, as the history item screen does.
 */
public final class ListFocusListener implements View.OnFocusChangeListener {
    public final Object target;
    public final int kind;

    public ListFocusListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the current selection unchanged.
        if (hasFocus) {
            ((ListView) v).setSelectionAfterHeaderView();
        }
    }
}
