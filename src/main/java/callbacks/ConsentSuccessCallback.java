/*
 * Runs when Main's consent information has been refreshed. It has no result of its own and passes
 * straight on to the banner handling in BillingResultHandler.
 */
package callbacks;

import app.billing2.BillingResultHandler;

import uk.co.galvator.timer.split.Main;

/**
 * Consent callbacks behind a kind; 20 is Main's consent update success: with no form error to
 * log, the banner loads if consent now allows it.
 */
public final class ConsentSuccessCallback {
    public final int kind;
    public final Main main;

    public ConsentSuccessCallback(int kind, Main main) {
        this.kind = kind;
        this.main = main;
    }

    public final void onConsentInfoUpdateSuccess() {
        new BillingResultHandler(main).logBillingResult(null);
    }
}
