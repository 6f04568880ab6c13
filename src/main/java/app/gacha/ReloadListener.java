/*
 * Single-method callback taking a GachaEvent; GachaWindow implements it and registers through
 * setCallback.
 */
package app.gacha;

public interface ReloadListener {
	public void onReload(GachaEvent event);
}
