/*
 * Receives the text from InputDialog when it closes, along with its result code.
 */
package app.popup;

public interface InputCallback {
    void onInput(String str, int i);
}
