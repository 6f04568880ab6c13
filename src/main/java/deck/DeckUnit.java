/*
 * Draws a board item whose one tagged child container holds optional layers: a cropped frame
 * sprite, a centered badge, card images and dim, border and glow overlays. Each tracked layer is
 * kept by the id its add call returned, with zero meaning absent. setBounds creates the container
 * and then draws the badge and frame, so highlight and crop settings must be set before it runs.
 * Touches not consumed by children go to a TouchChecker built with this unit as its callback.
 * Clicks on the container are forwarded to the listener unless dragging has disabled the unit.
 */
package deck;

import app.base.AnimListener;
import app.base.DebugLog;
import app.base.TouchCallback;
import app.base.TouchChecker;
import app.base.TweenWidget;
import app.board.BoardItem;
import app.card.ItemSprite;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.render.Sprite;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.TouchEvent;

public class DeckUnit extends BoardItem implements TouchCallback, ClickListener, AnimListener {
    /**
     * Crop rectangle for the frame sprite; a cropY of zero suppresses the frame entirely, and
     * cropWidth is read only in static mode.
     */
    private int cropX;
    private int cropY;
    /**
     * 0 makes drawFrame call setStatic with the full crop rectangle and 1 makes it call
     * setAnimated; set by setCrop and setCropScaled.
     */
    private int styleMode;
    private int cropWidth;
    private int cropHeight;

    /**
     * These ids come from the container's add calls; zero means the layer is not present, and the
     * toggling setters reset them to zero after releasing.
     */
    private int badgeId;
    private boolean highlighted;
    private int frameId;
    private boolean disabled;
    private DeckUnitListener listener;
    private int glowId;
    private int dimId;
    private TouchChecker effects;
    private int borderId;
    private final String tag = "DeckUnit";

    /**
     * Tag of the single overlay container child; every layer method finds the container through
     * getChildByTag with it.
     */
    private final int typeId = 1;
    public DeckUnit() {
        effects = new TouchChecker(this);
    }

    /**
     * Adds the container only when no child with the tag exists, so repeated setBounds calls keep
     * the first container and its original size.
     */
    private void ensureLayer(float x, float y, float width, float height) {
        if (getChildByTag(typeId) == null) {
            UnitContainer layer = new UnitContainer(0f, 0f, (int) width, (int) height);
            layer.addImageAt(GlobalImageMenu.buffWindow[5], 0, 255);
            addChild(layer);

            layer.setTag(typeId);
            // Registers this unit so clicks on the container arrive in onClick.
            layer.setClickListener(this);
            layer.setEnabled(true);
        }
    }

    @Override
    public void onReset() {
        if (listener != null) {
            if (getChildByTag(typeId) != null) {
                ((UnitContainer) getChildByTag(typeId)).markStep();
            }
        }
    }

    @Override
    public void reset() {
        // Releases the touch checker and nulls it; afterwards dispatchEvent and setDragging skip
        // touch handling, and no new checker is created.
        if (effects != null) {
            effects.release3();
            effects = null;
        }
        super.reset();
    }

    @Override
    public void onPress() {
        // Starts animation 6 with factor 1.1 only when not disabled and a listener is attached;
        // onRelease leads to onReset, which calls markStep on the same container.
        if (disabled) {
            return;
        }

        if (listener != null) {
            if (getChildByTag(typeId) != null) {
                ((UnitContainer) getChildByTag(typeId)).startAnim(6, 1.1f);
            }
        }
    }

    @Override public
    void setBounds(float x, float y, float width, float height) {
        // The container must exist first, since drawBadge and drawFrame return without drawing
        // when the tag lookup fails.
        ensureLayer(x, y, width, height);
        drawBadge();
        drawFrame(x, y, width, height);
        super.setBounds(x, y, width, height);
    }
    
    @Override public void setDragging(boolean disabled) {
        // Disabling blocks onPress and onClick; it also resets the touch checker if one is still
        // held.
        this.disabled = disabled;
        if (disabled && effects != null) {
            effects.reset();
        }
    }

    public void drawCard(Sprite sp) {
        UnitContainer layer = (UnitContainer) getChildByTag(typeId);
        if (layer != null && sp != null) {
            engine.model.Bounds rect = getAbsoluteRect();
            // A mainTextureId of -1 means no texture yet, so the bitmap is loaded before the
            // sprite is added at the unit's center at its own size; each call adds another
            // untracked image.
            if (sp != null && sp.mainTextureId == -1) {
                sp.loadBitmap();
            }
            layer.addImageWithSize(sp, rect.width / 2, rect.height / 2, (int) sp.width, (int) sp.height, 48, 255);
        }
    }

    public void refreshFrame() {
        // Retries drawFrame with the current absolute bounds, for a crop set after setBounds
        // already ran; it won't replace a frame that is already drawn.
        engine.model.Bounds rect = getAbsoluteRect();
        drawFrame(rect.x, rect.y, rect.width, rect.height);
    }

    public void drawFrame(float x, float y, float width, float height) {
        // Draws at most once: once frameId is set, later calls return early even if the crop
        // changed. Size comes from the width over ScaleTable.baseHeight() and the sprite is
        // centered; with width 200, height 120, scaledOffset 100 and scaledDepth 80 it is placed
        // at (50, 20).
        if (frameId != 0) {
            return;
        }

        if (0 != cropY) {
            UnitContainer layer = (UnitContainer) getChildByTag(typeId);
            if (null != layer) {
                float scale = (width / ScaleTable.baseHeight());
                int w = ScaleTable.scaledOffset(scale);
                int h = ScaleTable.scaledDepth(scale);

                ItemSprite sp = new ItemSprite((width - w) / 2, (height - h) / 2, w, h);
                if (0 == styleMode) {
                    sp.setStatic(cropX, cropY, cropWidth, cropHeight);
                } else {
                    sp.setAnimated(cropX, cropY, cropHeight);
                }
                frameId = layer.addUnit(sp);
            }
        }
    }

    public void drawBadge() {
        // Drawn once, and only if setHighlighted(true) came first. When the width equals
        // baseHeight the badge is 63 by 84; at half that width it is 31 by 42.
        if (badgeId != 0) {
            return;
        }

        if (highlighted) {
            UnitContainer layer = (UnitContainer) getChildByTag(typeId);
            if (null != layer) {
                engine.model.Bounds rect = getAbsoluteRect();
                float scale = (float) rect.width / ScaleTable.baseHeight();
                badgeId = layer.addImageWithSize(GlobalImageMenu.buffWindow[2], rect.width / 2, rect.height / 2, (int) (scale * 63), (int) (scale * 84), 48, 255);
            }
        }
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }

    @Override
    public void onClick(UnitContainer layer) {
        // Clicks are ignored while dragging has disabled the unit; otherwise this unit is reported
        // to the listener.
        if (disabled) {
            return;
        }
        if (null != listener) {
            listener.notifyChanged(this);
        }
    }

    public void setDimmed(boolean enable) {
        UnitContainer layer = (UnitContainer) getChildByTag(typeId);

        if (null != layer) {
            // The sense is inverted: false adds the full-size overlay and true releases it.
            // Repeated calls with the same value do nothing because dimId guards both branches.
            if (!enable) {
                if (dimId == 0) {
                    engine.model.Bounds rect =getAbsoluteRect();
                    dimId = layer.addImageWithSize(GlobalImageMenu.buffWindow[36], 0, 0, rect.width, rect.height, 0, 200);
                }
            } else {
                if (dimId != 0) {
                    layer.releaseChild(dimId);
                    dimId = 0;
                }
            }
        }
    }

    public void setCrop(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropWidth = w;
        cropHeight = h;
        // Static mode; it takes effect only on a later drawFrame that still finds frameId zero.
        styleMode = 0;
    }

    public void setBordered(boolean focus) {
        UnitContainer layer = (UnitContainer) getChildByTag(typeId);

        if (layer != null) {
            // Same add-once, release-and-zero pattern as setDimmed, but here true adds the
            // overlay.
            if (focus) {
                if (borderId == 0) {
                    engine.model.Bounds rect = getAbsoluteRect();
                    borderId = layer.addImageWithSize(GlobalImageMenu.buffWindow[15], 0, 0, rect.width, rect.height, 0, 255);
                }
            } else {
                if (borderId != 0) {
                    layer.releaseChild(borderId);
                    borderId = 0;
                }
            }
        }
    }

    public void setHighlighted(boolean enable) {
        highlighted = enable;
    }

    public void setGlowing(boolean glow) {

        UnitContainer layer = (UnitContainer) getChildByTag(typeId);
        if (layer != null) {
            // Follows the setBordered pattern with its own image and id.
            if (glow) {
                if (glowId == 0) {
                    engine.model.Bounds rect = getAbsoluteRect();
                    glowId = layer.addImageWithSize(GlobalImageMenu.buffWindow[23], 0, 0, rect.width, rect.height, 0, 255);
                }
            } else {
                if (glowId != 0) {
                    layer.releaseChild(glowId);
                    glowId = 0;
                }
            }
        }
    }
    public void setCropScaled(int x, int y, int h) {
        // Animated mode; cropWidth keeps any earlier value, and drawFrame ignores it in this mode.
        styleMode = 1;
        cropX = x;
        cropY = y;
        cropHeight = h;
    }

    @Override public void onStepFinished(TweenWidget sprite, int s) {
        // Each finished tween step immediately calls startDefault on that widget.
        sprite.startDefault();
    }

    @Override public void onRelease() {
        DebugLog.debug(tag, "onTouchUp()");
        onReset();
    }

    @Override public int dispatchEvent(TouchEvent event) {
        // Children get the event first; any result other than -1 is returned as is, and the
        // checker never sees it. Otherwise the checker gets the event plus whether it lies inside
        // this unit, and -1 is returned.
        int ret = super.dispatchEvent(event);
        if (ret != -1) {
            return ret;
        }

        if (effects != null) {
            effects.handleTouch(containsPoint(event), event);
        }

        return -1;
    }

    public DeckUnit(int x, int y, int width, int height) {
        // setBounds runs before any highlight or crop can be set, so no badge or frame is drawn
        // here. Call refreshFrame after setCrop; the badge needs another setBounds after
        // setHighlighted(true).
        setBounds(x, y, width, height);
        effects = new TouchChecker(this);
    }

    public void setListener(DeckUnitListener listener) {
        this.listener = listener;
    }
}
