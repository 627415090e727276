/*
 * Asks the user to confirm a reset and calls reset() on the stored listener only when OK is
 * pressed; Cancel has no listener and just closes the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Window;

import app.billing2.MainDialogCallbacks;
import uk.co.galvator.timer.split.R;

public final class ResetConfirmDialog extends AlertDialog
        implements DialogInterface.OnClickListener {

    /**
     * The constructor stores the MainDialogCallbacks here, so that type must be assignable to
     * ResetListener; the field is public and may be set to null, which turns OK into a plain
     * dismissal.
     */
    public ResetListener callbacks;

    public ResetConfirmDialog(Context context,
                             MainDialogCallbacks callbacks) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callbacks = callbacks;
        setTitle(context.getText(R.string.confirm_reset));
        setIcon(R.drawable.ic_restore_white_36dp);
        setCancelable(true);
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getText(android.R.string.cancel), (OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.dialog));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setView(inflater.inflate(R.layout.reset_dialog, null));
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ResetListener callbacks_ = callbacks;
        if (callbacks_ != null)
            callbacks_.reset();
    }
}
