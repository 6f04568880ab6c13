package app.menu;

/**
 * Told when a range slider of the debug settings screens moved.
 */
public interface RangeChangeListener {
    void onRangeChanged(RangeSlider slider);
}
