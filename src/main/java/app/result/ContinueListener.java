/*
 * Callback through which a ContinueScreen reports the player's outcome as an integer code.
 */
package app.result;

public interface ContinueListener {
    void onContinueChoice(ContinueScreen continueScreen, int choice);
}
