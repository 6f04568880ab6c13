/*
 * A centered message popup that builds its own layout the first time it is drawn while visible and
 * attached to a parent. It sizes itself to the measured message within three-quarters of the
 * parent, then adds an optional fade backdrop, a frame, and a LabeledPanel holding the text.
 */
package app.base;

import android.graphics.Typeface;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.ui.draw.NinePatchActor;
import app.ui.draw.RectUnit;
import engine.model.Bounds;
import engine.model.LabeledPanel;
import engine.model.Widget;

public class TextPopup
        extends Widget {
    private Typeface typeface;
    private int fontSize;
    private int textColor;
    private int backgroundColor;
    private String message;
    private boolean laidOut;
    private int effectAngle;
    private boolean withEffect;
    private int regionStart;
    private Sprite[] frameImages;

    public TextPopup() {
        // These placeholder bounds are replaced during the first layout in draw.
        super.setBounds(200.0f, 300.0f, 0.0f, 0.0f);
        regionStart = 0;
        effectAngle = 180;
    }

    @Override
    public void draw(Gl2dDraw canvas) {
        if (!isVisibleInTree()) {
            return;
        }
        Widget parent = this.getParent();
        if (parent == null) {
            return;
        }
        // laidOut turns true before the message check, so layout runs at most once, even when
        // there is no message.
        if (!laidOut) {
            laidOut = true;
            if (message != null) {
                NinePatchActor background;
                int size = fontSize;
                canvas.setTextSize(size);
                Bounds parentBounds = parent.getAbsoluteRect();
                Bounds rootBounds = getRootParent().getAbsoluteRect();
                // Text is wrapped to at most three-quarters of the parent width, then 120 px is
                // added: 60 on each side, matching the label's x of 60.
                int messageWidth = canvas.measureMaxWidthLimited(message, 3 * parentBounds.width / 4, 9999.0f, 0, 0) + 120;
                float textWidth = messageWidth - 120;
                // Adds 80 px (40 above and below, matching the label's y) and caps the height at
                // three-quarters of the parent. For example, a parent of 800×480 with text
                // measuring 300×100 gives a 420×180 popup at local position 190,150.
                int messageHeight = MathUtils.minInt(canvas.measureHeightLimited(message, textWidth, 9999999.0f, 0, 0) + 80, 3 * parentBounds.height / 4);
                int parentLeft = 0 + parentBounds.width / 2 - messageWidth / 2;
                int parentTop = 0 + parentBounds.height / 2 - messageHeight / 2;
                super.setBounds(parentLeft, parentTop, messageWidth, messageHeight);
                if (withEffect) {
                    // Offsetting by minus this popup's position puts the fade's origin at the
                    // parent's origin, and it is sized to the root widget.
                    addChild(new FadeWidget(-parentLeft, -parentTop, rootBounds.width, rootBounds.height, effectAngle));
                }
                if (frameImages == null) {
                    addChild(new RectUnit(0, 0, messageWidth, messageHeight, backgroundColor, 230, 1));
                    addChild(new RectUnit(0, 0, messageWidth, messageHeight, textColor, 230, 2));
                } else {
                    background = new NinePatchActor(0.0f, 0.0f, messageWidth, messageHeight, 0, 255);
                    background.setTiles(frameImages, regionStart);
                    addChild(background);
                }

                addChild(new LabeledPanel(60.0f, 40.0f, textWidth, messageHeight - 80, message, 48, textColor, size));
                // The message is handed to the label and then cleared, so it is not laid out
                // again.
                message = null;
            }
            refreshChildren();
            finishChildren();
        }
        // The typeface is set on the shared canvas before the children draw, and it stays set
        // afterward.
        if (typeface != null) {
            canvas.setTypeface(typeface);
        }
        super.draw(canvas);
    }
}
