package app.upgrade;

import app.base.ProgressBar2;

/**
 * A level gauge: the share of the experience gathered towards the next level.
 */
public class UpgradeGauge extends ProgressBar2 {
    public UpgradeGauge(int x, int y, int width, int height) {
        super(x, y, width, height);
        setBackColor(0x2A3440);
        setFillColor(0x5ED8DD);
    }

    public void setLevelInfo(int value, int max) {
        setMaxValue(max);
        setValue(value);
    }
}
