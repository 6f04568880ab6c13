/*
 * Animated reward card that fades in its frame, then adds either an item sprite or a status panel,
 * and finally an amount label. update runs a three-phase step machine driven by a frame counter,
 * and applyPreDraw reads the phase and alpha it leaves behind. Touches that no child consumes go
 * to a TouchChecker, whose press, release and reset callbacks animate the tag 1 reward sprite.
 * setRewardBounds supplies the values used by both the sprite and the label, and the label is only
 * considered on the fifth step of phase 3.
 */
package app.gacha;

import app.sound.SoundEffects;
import app.base.TouchCallback;
import app.base.TouchChecker;
import app.base.TweenWidget;
import app.card.ItemSprite;
import app.card.PanelState;
import app.card.ResultListener;
import app.card.StatusPanel;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.render.Gl2dDraw;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.TouchEvent;

public class GachaEventCard extends TweenWidget implements ResultListener, TouchCallback {
    private int boundLeft;
    private int boundTop;
    private int boundRight;
    private int boundBottom;
    private int frameCounter;
    private int frameInterval;
    private int stepCount;
    private int phase;
    private int rewardAmount;
    private TouchChecker touchChecker;
    private GachaChoiceListener choiceListener;
    private boolean revealed;
    private final String tag;
    private final int stageFirst;
    private final int stageSecond;
    private final int stageThird;
    private final int slotFirst;
    private final int slotSecond;
    private final int slotThird;
    /**
     * A mode of 1 makes phase 2 add an ItemSprite, and any other value makes it add a StatusPanel
     * built from source. The value is fixed by the constructor used.
     */
    private int mode;
    private PanelState source;

    /**
     * Builds a card in mode 1, whose phase 2 content is an item sprite. A step fires every
     * lifetime plus one updates.
     */
    public GachaEventCard(int x, int y, int w, int h, int lifetime) {
        this.tag = "GachaEventCard";
        this.stageFirst = 1;
        this.stageSecond = 2;
        this.stageThird = 3;
        this.slotFirst = 1;
        this.slotSecond = 2;
        this.slotThird = 3;
        super.setBounds(x, y, w, h);
        initState(lifetime);
        this.mode = 1;
    }

    @Override
    public void onReset() {
        // Acts only when a choice listener is held and the tag 1 reward sprite already exists.
        // Otherwise the reset callback does nothing.
        if (this.choiceListener != null && getChildByTag(1) != null) {
            ((ItemSprite) getChildByTag(1)).markStep();
        }
    }

    public void drawCardFrame(Gl2dDraw gl, int x, int y, int w, int h, int alpha) {
        gl.setAlpha(alpha);
        gl.drawTextureSized(GlobalImageMenu.gachaEventCardBack[0], x, y, w, h, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.resetAlpha();
    }

    @Override
    public void reset() {
        this.source = null;
        this.choiceListener = null;
        // The checker is released before the field is cleared. After that, dispatchEvent skips
        // touch handling until initState creates a new checker.
        TouchChecker touchChecker = this.touchChecker;
        if (touchChecker != null) {
            touchChecker.release3();
            this.touchChecker = null;
        }
        super.reset();
    }

    @Override
    public void onPress() {
        if (this.choiceListener != null && getChildByTag(1) != null) {
            ((ItemSprite) getChildByTag(1)).startAnim(6, 1.1f);
        }
    }

    public void initState(int lifetime) {
        // Restarts the card at phase 1 with zero alpha and no revealed bounds, and replaces any
        // touch checker with a new one bound to this card.
        this.frameCounter = 0;
        this.frameInterval = lifetime;
        this.stepCount = 0;
        this.phase = 1;
        this.rewardAmount = 0;
        this.revealed = false;
        this.touchChecker = new TouchChecker(this);
    }

    public void setRewardBounds(int x, int y, int w, int h) {
        this.boundLeft = x;
        this.boundTop = y;
        this.boundRight = w;
        this.boundBottom = h;
        // Marks the card as revealed, which is what lets phase 3 add the amount label.
        this.revealed = true;
    }

    public void applyBounds() {
        ItemSprite rewardSprite = (ItemSprite) getChildByTag(1);
        // Until phase 2 ends no sprite exists, so this does nothing. A sprite created later takes
        // the stored bounds itself.
        if (rewardSprite != null) {
            rewardSprite.setStatic(this.boundLeft, this.boundTop, this.boundRight, this.boundBottom);
        }
    }

    // Phase 1 raises the frame alpha, phase 2 adds the card content, phase 3 may add the amount label.
    @Override
    public synchronized int update() {
        int i = this.frameCounter;
        this.frameCounter = i + 1;
        // frameCounter is compared before it is incremented, so a step happens every frameInterval
        // plus one updates.
        if (i == this.frameInterval) {
            this.stepCount++;
            if (this.phase == 1) {
                // The alpha grows by 25 per step: steps 1 to 10 give 25 up to 250, and the tenth
                // step moves to phase 2. It stays at 250 afterwards because only phase 1 writes
                // it.
                this.rewardAmount = this.stepCount * 25;
                if (this.stepCount >= 10) {
                    this.phase = 2;
                    this.stepCount = 0;
                }
            } else if (this.phase == 2) {
                // Phase 2 lasts a single step: it switches to phase 3 and adds the content, and
                // the tag checks prevent a second child with the same tag.
                this.phase = 3;
                this.stepCount = 0;
                if (this.mode == 1) {
                    if (getChildByTag(1) == null) {
                        ItemSprite rewardSprite = new ItemSprite(39.0f, 37.0f, 159.0f, 236.0f);
                        rewardSprite.setStatic(this.boundLeft, this.boundTop, this.boundRight, this.boundBottom);
                        rewardSprite.setListener(this);
                        rewardSprite.setTag(1);
                        addChild(rewardSprite);
                        rewardSprite.setAlphaTween(0, 5, 0, 0, 0, 0, 255);
                    }
                } else if (getChildByTag(3) == null) {
                    StatusPanel statusPanel = new StatusPanel(39, 37, 159, 236, this.source);
                    statusPanel.setTag(3);
                    addChild(statusPanel);
                    statusPanel.setAlphaTween(0, 5, 0, 0, 0, 0, 255);
                }
            } else if (this.phase == 3 && this.stepCount == 5 && this.revealed && getChildByTag(2) == null) {
                UnitContainer amountLabel = new UnitContainer(39.0f, 293.0f, 159.0f, 73.0f);
                amountLabel.addImageAt(GlobalImageMenu.buffWindow[11], 0, 255);
                // boundTop, boundRight and boundBottom serve as the text arguments, and boundLeft
                // is not used for the label.
                amountLabel.addStyledText(Strings.getCardText(this.boundTop, this.boundRight, this.boundBottom), 0, 0, 159, 73, 48, 6215901, 16);
                amountLabel.setTag(2);
                addChild(amountLabel);
            }
            this.frameCounter = 0;
        }
        return super.update();
    }

    @Override
    public int dispatchEvent(TouchEvent event) {
        // Children see the event first. Any result other than -1 is returned unchanged, and the
        // card's own checker is skipped.
        int result = super.dispatchEvent(event);
        if (result != -1) {
            return result;
        }
        TouchChecker touchChecker = this.touchChecker;
        if (touchChecker != null) {
            // The checker is told whether the touch falls inside this card, and the method still
            // reports -1 as unhandled.
            touchChecker.handleTouch(containsPoint(event), event);
        }
        return -1;
    }

    @Override
    public void onResult(ItemSprite sprite) {
        // The click sound plays only while a choice listener is held.
        if (this.choiceListener != null) {
            SoundEffects.getInstance().playClick();
        }
    }

    /**
     * Builds a card in mode 2, whose phase 2 content is a StatusPanel made from the given state.
     * reset later drops that state.
     */
    public GachaEventCard(int x, int y, int w, int h, int lifetime, PanelState state) {
        this.tag = "GachaEventCard";
        this.stageFirst = 1;
        this.stageSecond = 2;
        this.stageThird = 3;
        this.slotFirst = 1;
        this.slotSecond = 2;
        this.slotThird = 3;
        super.setBounds(x, y, w, h);
        initState(lifetime);
        this.mode = 2;
        this.source = state;
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw gl) {
        Bounds area = getAbsoluteRect();
        // Phase 1 draws only the frame at the fading alpha. Phases 2 and 3 draw the overlay after
        // the frame so it lies on top, and children are drawn afterwards by super.
        if (this.phase == 1) {
            drawCardFrame(gl, area.x, area.y, area.width, area.height, this.rewardAmount);
        } else if (this.phase == 2 || this.phase == 3) {
            drawCardFrame(gl, area.x, area.y, area.width, area.height, this.rewardAmount);
            drawCardOverlay(gl, area.x, area.y, area.width, area.height);
        }
        super.applyPreDraw(gl);
    }

    public void drawCardOverlay(Gl2dDraw gl, int x, int y, int w, int h) {
        gl.drawTextureSized(GlobalImageMenu.gachaEventCardBack[1], x, y, w, h, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    @Override
    public void onRelease() {
        // A release is handled the same way as a reset, by marking a step on the reward sprite.
        onReset();
    }
}
