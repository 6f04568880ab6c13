/*
 * Callback that is passed the new on or off state of a toggle.
 */
package game.stage;

public interface OnToggleListener {
   void onToggled(boolean on);
}
