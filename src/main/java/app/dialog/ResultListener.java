/*
 * Receives a dialog's boolean outcome: true on confirm, false on cancel.
 */
package app.dialog;

public interface ResultListener {

    void onResult(boolean result);

}
