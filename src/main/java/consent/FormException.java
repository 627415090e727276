/*
 * Checked exception carrying an integer error code; toFormError logs it under the
 * UserMessagingPlatform tag, with its cause when there is one, and converts it to a FormError with
 * the same message and code.
 */
package consent;

import android.util.Log;

import java.io.IOException;

import model.FormError;

public final class FormException extends Exception {
    public final int errorCode;

    public FormException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Parameter order differs from the other constructor: the code comes first here.
     */
    public FormException(int errorCode, String message, IOException cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public final FormError toFormError() {
        if (this.getCause() == null) {
            Log.w("UserMessagingPlatform", this.getMessage());
        } else {
            Log.w("UserMessagingPlatform", this.getMessage(), this.getCause());
        }

        int code = this.errorCode;
        String message = this.getMessage();
        return new FormError(message, code);
    }
}
