/*
 * Builds the gacha event selection screen from animated UnitContainer children and turns their
 * clicks into choices for a GachaChoiceListener. Children are looked up again by tag: tag 1 is the
 * select card or action button, tag 2 the reveal card, and tags 3 and 4 the text rows. Clicks on
 * tags 1 and 2 report choices 1 and 2, while press state on the tag 1 child adds or removes a
 * highlight image. update counts how long a tag 1 child exists, and getSubtreeState reports choice
 * 1 by itself once that count passes 30.
 */
package app.gacha;

import ads.render.RenderHelper;
import app.sound.SoundEffects;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.ui.draw.ClickListener;
import app.ui.draw.StateListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import game.weapon.WeaponStats;

/**
 * Gacha event panel that renders reward cards and choice buttons.
 */
public class GachaEventPanel extends TweenWidget implements ClickListener, StateListener {
    /**
     * Handle of the press highlight added to the tag 1 child. A value of 0 means no highlight is
     * shown.
     */
    private int choiceIndex;
    private GachaChoiceListener choiceListener;
    private final int kindA = 1;
    private final int kindB = 2;
    private final int kindC = 3;
    private int counter;
    private int interval;
    /**
     * Counts the updates during which a tag 1 child exists. Nothing in this class clears it.
     */
    private int overtimeCounter;

    public GachaEventPanel(int x, int y, int w, int h, int lifetime) {
        super.setBounds(x, y, w, h);
        this.counter = 0;
        this.interval = lifetime;
        this.overtimeCounter = 0;
    }

    /**
     * Adds the two choice cards (tag 2 and tag 1).
     */
    public void addRevealCard(int x, int y, int countdown, int weaponId) {
        int y2 = y;
        UnitContainer revealCard = new UnitContainer((float) x, (float) y2, 290.0f, 149.0f);
        revealCard.addImageAt(GlobalImageMenu.gunWindow[7], 0, 255);
        revealCard.addImageWithSize(GlobalImageMenu.gunWindow[9], 82, 26, 112, 41, 0, 255);
        // The countdown and weaponId values are drawn as tiles onto the reveal card through
        // RenderHelper.
        RenderHelper.drawTile(revealCard, countdown, 63, 105, 50);
        RenderHelper.drawTileGridDefault(revealCard, weaponId, 181, 100, 48, 35);
        revealCard.setClickListener(this);
        revealCard.setTag(2);
        revealCard.setMode(1, 1.2f);
        revealCard.startPosAnim(5, 1280, x);
        addChild(revealCard);
        // The select card sits 350 pixels to the right of the reveal card on the same row. It gets
        // tag 1 and so reports choice 1, while the reveal card's tag 2 reports choice 2.
        int x2 = x + 350;
        UnitContainer selectCard = new UnitContainer((float) x2, (float) y2, 290.0f, 149.0f);
        selectCard.addImageAt(GlobalImageMenu.gunWindow[7], 0, 255);
        selectCard.addImageWithSize(GlobalImageMenu.gachaEventSelect[5], 145, 74, 123, 28, 48, 255);
        selectCard.setMode(1, 1.1f);
        selectCard.setClickListener(this);
        selectCard.startPosAnim(5, 1280, x2);
        addChild(selectCard);
        selectCard.setTag(1);
    }

    /**
     * Adds a panel with formatted text.
     */
    public void addInfoPanel(int x, int y, int title, int subtitle, int value) {
        UnitContainer infoPanel = new UnitContainer((float) x, (float) y, 425.0f, 291.0f);
        infoPanel.addImageWithSize(GlobalImageMenu.gachaEventSelect[0], -30, 0, 275, 214, 0, 255);
        infoPanel.addImageWithSize(GlobalImageMenu.gachaEventSelect[1], 81, 214, 295, 80, 0, 255);
        infoPanel.addStyledText(Strings.getCardText(title, subtitle, value), -10, 0, 235, 214, 48, 6215901, 25);
        infoPanel.startPosAnim(4, -323, 102);
        addChild(infoPanel);
    }

    /**
     * Adds the two static decoration images.
     */
    public void addBackdrop() {
        UnitContainer backdropPanel = new UnitContainer(262.0f, 0.0f, 679.0f, 241.0f);
        backdropPanel.addImageAt(GlobalImageMenu.upgrade[0], 0, 255);
        addChild(backdropPanel);
        UnitContainer backdropButton = new UnitContainer(601.0f, 521.0f, 68.0f, 48.0f);
        backdropButton.addImageAt(GlobalImageMenu.upgrade[1], 0, 255);
        addChild(backdropButton);
    }

    /**
     * Adds the primary call-to-action button.
     */
    public void addActionButton(int x, int y) {
        UnitContainer actionButton = new UnitContainer((float) x, (float) y, 250.0f, 99.0f);
        actionButton.addImageAt(GlobalImageMenu.gachaEventSelect[2], 0, 255);
        actionButton.addImageWithSize(GlobalImageMenu.gachaEventSelect[5], 125, 49, 123, 28, 48, 255);
        actionButton.setMode(1, 1.1f);
        actionButton.setClickListener(this);
        // The action button also reports its press state, which onStateChanged uses for the
        // highlight. As tag 1 it reports choice 1 when clicked.
        actionButton.setStateListener(this);
        actionButton.startPosAnim(5, 1280, x);
        addChild(actionButton);
        actionButton.setTag(1);
    }

    /**
     * Adds the reward name label for the current weapon id.
     */
    public void addRewardLabel(int weaponId) {
        UnitContainer rewardLabel = new UnitContainer(102.0f, 397.0f, 425.0f, 291.0f);
        rewardLabel.addImageWithSize(GlobalImageMenu.gachaEventSelect[0], -25, 0, 265, 214, 0, 255);
        rewardLabel.addImageWithSize(GlobalImageMenu.gachaEventSelect[1], 131, 214, 295, 80, 0, 255);
        rewardLabel.addStyledText(WeaponStats.getWeaponName(weaponId), -25, 0, 265, 214, 48, 6215901, 35);
        rewardLabel.startPosAnim(4, -323, 102);
        addChild(rewardLabel);
    }

    /**
     * Replaces the two text rows (tags 3 and 4), placed left and right of the center.
     */
    public void addCardRow(int kind, int firstBase, int firstOffset, int secondBase, int secondOffset) {
        int base = 0;
        int offset = 0;
        for (int row = 0; row < 2; row++) {
            int tag = row + 3;
            if (getChildByTag(tag) != null) {
                // An existing row with this tag is reset before a new row takes the same tag.
                getChildByTag(tag).reset();
            }
            if (row == 0) {
                base = firstBase;
                offset = firstOffset;
            } else if (row == 1) {
                base = secondBase;
                offset = secondOffset;
            }
            Bounds bounds = getAbsoluteRect();
            // x is centerX - 500 + row * 600. With centerX 640, row 0 starts at 140 and row 1 at
            // 740, and with a width of 400 that leaves a 200 gap between the columns.
            UnitContainer statusRow = new UnitContainer((float) (bounds.centerX - 100 - 400 + row * 600), 490.0f, 400, 25.0f);
            // Both rows take kind, each takes its own base and offset, and row 0 and row 1 use
            // different color values.
            statusRow.addStyledText(Strings.getCardText(kind, base, offset), 0, 0, 400, 100, 48, row == 0 ? 6215901 : 16038929, 25);
            addChild(statusRow);
            statusRow.setTag(tag);
        }
    }

    /**
     * Handles button clicks for the two choices.
     */
    @Override
    public void onClick(UnitContainer target) {
        // The click sound plays on every click, even on tags other than 1 and 2 or when no
        // listener is set.
        SoundEffects.getInstance().playClick();
        int tag = target.getTag();
        if (tag != 1) {
            if (tag == 2) {
                GachaChoiceListener gachaChoiceListener = this.choiceListener;
                if (gachaChoiceListener != null) {
                    gachaChoiceListener.onChoice(2);
                }
            }
        } else {
            GachaChoiceListener gachaChoiceListener2 = this.choiceListener;
            if (gachaChoiceListener2 != null) {
                gachaChoiceListener2.onChoice(1);
            }
        }
    }

    @Override
    public synchronized int update() {
        // counter cycles from 0 up to interval and back to 0. The timeout below uses
        // overtimeCounter instead.
        int i = this.counter;
        this.counter = i + 1;
        if (i == this.interval) {
            this.counter = 0;
        }
        // Counts every update while a tag 1 child is present, and this count drives the timeout in
        // getSubtreeState.
        if (getChildByTag(1) != null) {
            overtimeCounter++;
        }
        return super.update();
    }

    /**
     * Picks choice 1 once the tag 1 child has existed for more than 30 updates.
     */
    @Override
    public int getSubtreeState() {
        // A child state other than -1 takes precedence and skips the timeout check.
        int state = super.getSubtreeState();
        if (state != -1) {
            return state;
        }
        // The counter is not cleared after firing, so each later call with a -1 subtree state
        // reports choice 1 again. The method returns 0 whether or not it fired.
        if (overtimeCounter > 30) {
            GachaChoiceListener gachaChoiceListener = this.choiceListener;
            if (gachaChoiceListener != null) {
                gachaChoiceListener.onChoice(1);
            }
        }
        return 0;
    }

    @Override
    public void onStateChanged(UnitContainer target, boolean isDown, int state) {
        // State 1 on the tag 1 child removes the highlight if one is shown. Other nonzero states
        // and other targets are ignored.
        if (state != 0) {
            if (state == 1) {
                if (target.getTag() != 1) {
                    return;
                }
                if (this.choiceIndex != 0) {
                    ((UnitContainer) getChildByTag(1)).releaseChild(this.choiceIndex);
                    this.choiceIndex = 0;
                    return;
                }
                return;
            }
            return;
        }
        // State 0 with a press on the tag 1 child adds the highlight image once and stores its
        // handle, so a later release can remove it.
        if (isDown && target.getTag() == 1 && this.choiceIndex == 0) {
            this.choiceIndex = ((UnitContainer) getChildByTag(1)).addImageAt(GlobalImageMenu.gachaEventSelect[3], 0, 255);
        }
    }

    /**
     * Passing null stops choices from being reported, though clicks still play the sound.
     */
    public void setListener(GachaChoiceListener listener) {
        this.choiceListener = listener;
    }
}
