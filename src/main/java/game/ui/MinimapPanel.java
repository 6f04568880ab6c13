/*
 * On each draw, resizes the panel to the root's size plus 500 pixels on every side and retargets
 * an elastic sprite at the anchor's position offset by its right and bottom margins. When the
 * sprite reports arrival, the listener is told and the anchor receives pointer-down for pointers 0
 * and 1 at that point. The panel then resets itself. Listener callbacks wrap the drawing of
 * children.
 */
package game.ui;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.image2.ImageCache;
import engine.model.ArrivalListener;
import engine.model.ElasticSprite;
import engine.model.Rect2;
import engine.model.Widget;

/**
 * Layer that spans its root with a 500 pixel margin and keeps an elastic
 * sprite following the anchor widget.
 */
public class MinimapPanel extends Widget implements ArrivalListener {

    /**
     * Null when no anchor was given; draw then skips retargeting.
     */
    private ElasticSprite viewport;
    private Widget anchor;

    private float zoom;

    private MinimapListener listener;

    private static final int HEIGHT_NEAR = 150;

    public MinimapPanel(Widget anchor, float zoom, MinimapListener listener) {
        super(0, 0, 1f, 1f);
        // Without an anchor no sprite is added and the depth is left unchanged.
        if (anchor != null) {
            this.anchor = anchor;
            Sprite[] images = ImageCache.interfaceImages;
            ElasticSprite viewport = new ElasticSprite(0, 0, 1280, 800,
                anchor.getAbsoluteX() + anchor.getMarginRight(),
                anchor.getAbsoluteY() + anchor.getMarginBottom(),
                HEIGHT_NEAR, images[47], images[48], 1.2f, this);
            this.viewport = viewport;
            setDepth2(1e7f);
            addChildOnTop(viewport);
        }
        this.zoom = zoom;
        this.listener = listener;
    }

    @Override
    public void onArrived(ElasticSprite src) {

        if (this.listener != null) {
            this.listener.onLayoutChanged(this);
        }

        Widget anchor = this.anchor;
        if (anchor != null) {
            float x = anchor.getAbsoluteX() + anchor.getMarginRight();
            float y = anchor.getAbsoluteY() + anchor.getMarginBottom();
            // Pointers 0 and 1 both press at the offset point. The reset that follows ends the
            // panel after a single arrival.
            anchor.dispatchPointerDown(0, x, y);
            anchor.dispatchPointerDown(1, x, y);
        }

        reset();
    }

    @Override
    public void draw(Gl2dDraw draw) {
        if (this.listener != null) {
            this.listener.onBeforeDraw(this, draw);
        }

        Widget root = getRootParent();
        Widget parent = getParent();
        if (root != null && parent != null) {
            float padding = 500;
            Rect2 rootBounds = root.getAbsoluteBounds();
            Rect2 parentBounds = parent.getAbsoluteBounds();
            Rect2 layoutBounds = getBounds();

            // Cancels the parent's absolute offset and adds the padding. For example, a parent at
            // (100, 50) gives an origin of (-600, -550).
            float originX = -parentBounds.left - padding;
            float originY = -parentBounds.top - padding;
            float width = rootBounds.width + 2 * padding;
            float height = rootBounds.height + 2 * padding;
            // setBounds runs only when a value actually changed.
            if (originX != layoutBounds.left ||
                originY != layoutBounds.top ||
                width != layoutBounds.width ||
                height != layoutBounds.height) {
                setBounds(originX, originY, width, height);
            }

            if (this.viewport != null) {
                Widget anchor = this.anchor;
                // The padding is added because the sprite's coordinates are inside this panel,
                // which starts 500 pixels earlier.
                float targetX = anchor.getAbsoluteX() + anchor.getMarginRight() + padding;
                float targetY = anchor.getAbsoluteY() + anchor.getMarginBottom() + padding;

                ElasticSprite track = this.viewport;
                // The base is the larger anchor side, at least 150, times zoom. For example, a
                // 60x200 anchor with zoom 1.5 gives 300.
                int baseWidth = MathUtils.maxInt(HEIGHT_NEAR, MathUtils.maxInt(anchor.getWidth(), anchor.getHeight()));
                float baseHeight = this.zoom * baseWidth;
                // Compared after int truncation, so sub-pixel drift does not retarget the sprite
                // every frame.
                if ((int) targetX != (int) track.getX() ||
                    (int) targetY != (int) track.getY()) {
                    track.setBounds(0, 0, width, height);
                    track.setTarget(targetX, targetY);
                    track.setBaseHeight(baseHeight);
                }
            }
        }

        super.draw(draw);

        if (this.listener != null) {
            this.listener.onAfterDraw(this, draw);
        }
    }
}
