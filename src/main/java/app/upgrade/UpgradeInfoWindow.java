package app.upgrade;

import app.base.DismissListener;
import app.base.DismissablePopup;
import app.base.DrawState;
import app.ui.draw.RectUnit;
import engine.model.LabeledPanel;

/**
 * The short message box (window 10044) centred on the page. It closes after its time, or on a
 * touch when the time is 0; a listener then takes over closing it.
 */
public class UpgradeInfoWindow extends DismissablePopup {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 160;

    public UpgradeInfoWindow(int x, int y, int width, int height, DrawState layout) {
        setBounds(x + (width - WIDTH) / 2, y + (height - HEIGHT) / 2, WIDTH, HEIGHT);
    }

    public void setLoadData(String text, long duration, DismissListener listener) {
        addChild(new RectUnit(0, 0, WIDTH, HEIGHT, 0x1E2A36, 230, 1));
        addChild(new RectUnit(0, 0, WIDTH, HEIGHT, 0x5ED8DB, 230, 2));
        addChild(new LabeledPanel(40, 30, WIDTH - 80, HEIGHT - 60, text, 48, 0xFFFFFF, 30));
        if (duration > 0) {
            showWithListener(duration, listener);
        } else {
            this.listener = listener;
        }
    }
}
