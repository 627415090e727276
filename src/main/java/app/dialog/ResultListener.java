/*
 * Callback that receives a single integer result, such as the minutes chosen in CountdownDialog.
 */
package app.dialog;

public interface ResultListener {
    void accept(int arg);
}
