/*
 * Callback through which TitleHandler reports numbered startup events to its owner.
 */
package app.splash;

public interface TitleHandlerListener {
	public void onTitleEvent(int iEvent);
}
