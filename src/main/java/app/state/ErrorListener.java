/*
 * A callback contract that receives a ResultCallback when an error is reported.
 */
package app.state;

import consent.ResultCallback;

public interface ErrorListener {
    void onError(ResultCallback callback);
}
