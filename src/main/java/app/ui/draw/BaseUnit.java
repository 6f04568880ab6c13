package app.ui.draw;

import app.base.TweenWidget;
import app.render.Sprite;

/**
 * Display unit base with no-op hooks for image, alpha and visibility.
 */
public class BaseUnit extends TweenWidget {
    /**
     * Subclasses override only the hooks they support; any hook left alone does nothing.
     */
    public void setImage(Sprite sprite) {
    }

    public void setAlpha(int alpha) {
    }

    public void setVisible2(boolean visible) {
    }
}
