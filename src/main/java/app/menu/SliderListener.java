/*
 * Receives a LevelSlider's step index, from 0 through its levelCount.
 */
package app.menu;

public interface SliderListener {
    void onValueChanged(LevelSlider slider, int level);
}
