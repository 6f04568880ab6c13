/*
 * Callback given the gauge and the sector index it snapped to when a touch is lifted.
 */
package app.base;

public interface SectorListener {
    void onSectorSelected(DragGauge progressBar, int progress);
}
