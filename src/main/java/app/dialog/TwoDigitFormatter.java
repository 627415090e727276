/*
 * Formats NumberPicker values with at least two digits, so 7 shows as "07" and 123 stays "123".
 */
package app.dialog;

import android.widget.NumberPicker;

import java.util.Locale;

public final class TwoDigitFormatter implements NumberPicker.Formatter {
    public TwoDigitFormatter() {}

    @Override
    public final String format(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
