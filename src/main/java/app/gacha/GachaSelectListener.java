/*
 * Callback interface that is handed a GachaEvent through its single onSelect method.
 */
package app.gacha;

public interface GachaSelectListener {

    void onSelect(GachaEvent event);
}
