/*
 * A callback contract that is handed a BillingResult once a result arrives.
 */
package app.state;

import billing.BillingResult;

public interface ResultListener {
    void onResult(BillingResult result);
}
