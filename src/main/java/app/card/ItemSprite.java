/*
 * A touchable card widget that paints itself from texture atlases, scaling a 159 by 236 layout to
 * its current bounds. applyPreDraw layers the rank frame, a looping effect for grade 104 and
 * above, the item type's artwork, and then the back, badge, number and name for the grade; it
 * darkens the whole card when highlighted is false. setStatic picks mode 0 with a grade, while
 * setAnimated picks mode 1, which uses fixed textures 22 and 23 and skips the artwork and text. A
 * press inside the bounds arms the widget, and the next release reports it to the listener.
 */
package app.card;

import app.base.NumberRenderer;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.Bounds;
import engine.model.TouchEvent;

public class ItemSprite extends TweenWidget {
    private ResultListener listener2;
    /**
     * Drawing mode: 0 for setStatic cards, 1 for setAnimated ones.
     */
    private int mode;
    private int cardId;
    private int itemKind;
    private int grade;
    /**
     * Value printed by NumberRenderer on mode 0 cards.
     */
    private int iconFrame;
    /**
     * Set by a press inside the bounds and cleared by every release, so only a press that started
     * on the card gets reported.
     */
    private boolean active;
    private boolean paused;
    /**
     * Starts true; when false, applyPreDraw lays a dark overlay at alpha 200 over the card.
     */
    private boolean highlighted;
    private int alpha2;

    public ItemSprite(float x, float y, float width, float height) {
        setBounds(x, y, width, height);
        highlighted = true;
        paused = false;
        alpha2 = 255;
    }

    private void drawAnimatedIcon(Gl2dDraw draw, Bounds bounds, float scaleX, float scaleY) {
        // Each effect frame is held for two ticks. Of every 24 steps, 0 to 15 draw cardEffect
        // frames and 16 to 23 draw nothing; for example, getFrames() 40 gives step 20 and a blank.
        int frame = (getFrames() / 2) % 24;
        if (frame >= 16) return;
        Sprite sprite = GlobalImageMenu.cardEffect[frame];
        float dx = 0 * scaleX;
        float dy = 0 * scaleY;
        draw.drawTextureSized(sprite, bounds.x + dx, bounds.y + dy, 159 * scaleX, 236 * scaleY, 0,
                0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawItemIcon(Gl2dDraw draw, Bounds bounds, float scaleX, float scaleY, int itemType, int grade, int mode) {
        int texIndex = 0;
        int w = 23;
        int h = 33;
        // Card textures come in blocks of four per grade: frame 4g, back 4g+1 and badge 4g+3, with
        // g = grade - 100. An unknown grade in mode 0 keeps back texture 0.
        if (mode == 0) {
            switch (grade) {
                case 100: texIndex = 1; w = 23; h = 33; break;
                case 101: texIndex = 5; w = 23; h = 33; break;
                case 102: texIndex = 9; w = 23; h = 33; break;
                case 103: texIndex = 13; w = 23; h = 33; break;
                case 104: texIndex = 17; w = 23; h = 33; break;
            }
        } else if (mode == 1) {
            texIndex = 23;
        }
        draw.drawTextureSized(GlobalImageMenu.card[texIndex], bounds.x, bounds.y,
                bounds.width, bounds.height, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        if (mode == 0) {
            switch (grade) {
                case 100: texIndex = 3; w = 28; h = 33; break;
                case 101: texIndex = 7; w = 26; h = 33; break;
                case 102: texIndex = 11; w = 25; h = 33; break;
                case 103: texIndex = 15; w = 28; h = 33; break;
                case 104: texIndex = 19; w = 23; h = 33; break;
                // An unknown grade draws card[0] at zero size here.
                default: w = 0; h = 0; break;
            }
            draw.drawTextureSized(GlobalImageMenu.card[texIndex], bounds.x + 48 * scaleX,
                    bounds.y + 19 * scaleY, w * scaleX, h * scaleY, 48, 0.0f, 0.0f, 9999.0f, 9999.0f);
            draw.drawTextureSized(GlobalImageMenu.card[20], bounds.x + 66 * scaleX,
                    bounds.y + 4 * scaleY, 58 * scaleX, 20 * scaleY, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            NumberRenderer.drawNumber(draw, iconFrame, GlobalImageMenu.numberCard,
                    (int) (bounds.x + 126 * scaleX), (int) (bounds.y + 179 * scaleY), 48,
                    (int) (100.0f * scaleY), -3);
            draw.setTextColor(16777215);
            draw.setTextSize((int) (17.0f * scaleY));
            draw.drawTextCached(CardRules.getItemName(itemType),
                    bounds.x + 79 * scaleX, bounds.y + 211 * scaleY, 48);
            // Passive types from CardRules get an extra badge at (124, 45) in layout units.
            if (CardRules.isPassiveItem(itemType)) {
                draw.drawTextureSized(GlobalImageMenu.card[21], bounds.x + 124 * scaleX,
                        bounds.y + 45 * scaleY, 52 * scaleX, 20 * scaleY, 48, 0.0f, 0.0f, 9999.0f, 9999.0f);
            }
        }
    }

    private void drawGradeFrame(Gl2dDraw draw, Bounds bounds, float scaleX, float scaleY, int itemType, int mode) {
        if (mode != 0) return;
        // ScaleTable maps the item type to the index of its artwork in cardContents.
        int contentIdx = ScaleTable.toIndex(itemType);
        Sprite sprite = GlobalImageMenu.cardContents[contentIdx];
        float x = 0; float y = 0;
        draw.drawTextureSized(sprite, bounds.x + x * scaleX, bounds.y + y * scaleY,
                159 * scaleX, 236 * scaleY, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    public void setStatic(int cardId, int itemKind, int grade, int iconFrame) {
        this.cardId = cardId;
        this.itemKind = itemKind;
        this.grade = grade;
        this.iconFrame = iconFrame;
        this.mode = 0;
    }

    /**
     * grade is left as it was, so a grade of 104 or more from an earlier setStatic still adds the
     * effect layer.
     */
    public void setAnimated(int cardId, int itemKind, int iconFrame) {
        this.mode = 1;
        this.cardId = cardId;
        this.itemKind = itemKind;
        this.iconFrame = iconFrame;
    }

    @Override
    public int dispatchEvent(TouchEvent event) {
        // The parent gets the event first, and any result other than -1 is returned at once. This
        // method itself always returns -1.
        int result = super.dispatchEvent(event);
        if (result != -1) return result;
        switch (event.action) {
            case 0:
                if (containsPoint(event)) {
                    active = true;
                }
                break;
            // The listener fires on release whether or not the release is inside the bounds,
            // provided the press was.
            case 1:
                if (active && listener2 != null) {
                    listener2.onResult(this);
                }
                active = false;
                break;
        }
        return -1;
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw draw) {
        Bounds bounds = getAbsoluteRect();
        int grade = this.grade;
        draw.setAlpha(alpha2);
        // Layout scale: a 318-wide card gives scaleX 2, so the badge offset of 48 becomes 96
        // units.
        float scaleX = bounds.width / 159.0f;
        float scaleY = bounds.height / 236.0f;
        drawRankFrame(draw, bounds, grade, mode);
        if (grade >= 104) {
            drawAnimatedIcon(draw, bounds, scaleX, scaleY);
        }
        drawGradeFrame(draw, bounds, scaleX, scaleY, itemKind, mode);
        drawItemIcon(draw, bounds, scaleX, scaleY, itemKind, grade, mode);
        // Alpha is reset before the overlay so that the overlay uses its own 200 rather than
        // alpha2.
        draw.resetAlpha();
        if (!highlighted) {
            draw.setTextColor(0);
            draw.setAlpha(200);
            draw.fillRectGlow(bounds.x, bounds.y, bounds.width, bounds.height);
            draw.resetAlpha();
        }
        super.applyPreDraw(draw);
    }

    /**
     * Picks frame texture 4g as in drawItemIcon, so grade 100 and any unknown grade both use
     * card[0]; mode 1 uses 22.
     */
    private void drawRankFrame(Gl2dDraw draw, Bounds bounds, int grade, int mode) {
        int texIdx = 0;
        if (mode == 0) {
            switch (grade) {
                case 101: texIdx = 4; break;
                case 102: texIdx = 8; break;
                case 103: texIdx = 12; break;
                case 104: texIdx = 16; break;
            }
        } else if (mode == 1) {
            texIdx = 22;
        }
        draw.drawTextureSized(GlobalImageMenu.card[texIdx], bounds.x, bounds.y,
                bounds.width, bounds.height, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    public void setListener(ResultListener listener) {
        listener2 = listener;
    }

    @Override
    public void reset() {
        super.reset();
    }
}
