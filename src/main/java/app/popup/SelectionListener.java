/*
 * Callback that ModeSelectScreen calls after storing a chosen control type.
 */
package app.popup;

public interface SelectionListener {

	void onSelected(ModeSelectScreen screen, int buttonId);

}
