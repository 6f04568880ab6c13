/*
 * Compares a newly drawn card with another card of the player's and plays the result as a
 * frame-timed sequence. GachaEvent calls setupItems with both cards, which orders them by bonus
 * level and tier and adds two card backs and two card sprites. update, keyed on the TweenWidget
 * frame count, slides these toward the center and adds the result card at frame 20, and resets the
 * sliding views at frame 50. At frame 70 it adds the summary panels and starts the experience
 * count-up, which advanceExpCounter plays on every later frame. The button routes back through
 * onChoice to the owner's listener.
 */
package app.gacha;

import app.base.DebugLog;
import app.base.TweenWidget;
import app.card.CardData;
import app.card.CardHandler;
import app.card.ExpLevel;
import app.card.ItemSprite;
import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.media.MathUtils;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.ui.draw.UnitContainer;
import app.upgrade.UpgradeGauge;
import engine.model.AnimatedSprite;
import engine.model.Bounds;
import engine.model.Widget;

public class GachaResultDialog extends TweenWidget implements GachaChoiceListener {
    private CardData selectedItem; // Owned card of the higher card's type
    private CardData leftItem;     // Lower of the two cards
    private CardData rightItem;    // Higher of the two cards
    private GachaChoiceListener listener16; // Result choice listener
    /**
     * True when the save lacks the exact card checked in setupItems; it selects the upgrade
     * summary layout instead of the plain notice.
     */
    private boolean locked;     // Whether the upgrade summary is shown
    private int currentExp;   // Current experience display value
    private int targetExp;   // Target experience
    private int expStep;      // Experience animation increment
    private ExpLevel expCounter;  // Experience counter for level animation
    private final int slotIdFirst;    // Slot ID: left card sprite
    private final int slotIdSecond;   // Slot ID: right card sprite
    private final int slotIdThird;    // Slot ID: left card back
    private final int slotIdFourth;   // Slot ID: right card back
    private final int slotIdFifth;    // Slot ID: result card
    private final int slotIdSixth;    // Slot ID: button panel
    private final int slotIdSeventh;  // Slot ID: exp gauge
    private final int slotIdEighth;

    public GachaResultDialog(int iX, int iY, int iWidth, int iHeight) {
        slotIdFirst = 1;
        slotIdSecond = 2;
        slotIdThird = 3;
        slotIdFourth = 4;
        slotIdFifth = 5;
        slotIdSixth = 6;
        slotIdSeventh = 7;
        slotIdEighth = slotIdFourth;
        super.setBounds(iX, iY, iWidth, iHeight);
    }

    // Adds the result card in the center.
    private void addDestCard() {
        // The center card first shows rightItem; advanceExpCounter later repaints it with
        // selectedItem's id and type and the animated levels.
        GachaEventCard card = new GachaEventCard(497, 137, 236, 310, 4);
        card.setRewardBounds(rightItem.getId(), rightItem.getType(),
            rightItem.getBonusLevel(), rightItem.getBonusTier());
        card.setTag(slotIdFifth);
        addChild(card);
    }

    // Starts the exp animation and adds the exp gauge.
    private void initExpCounter() {
        // Counts from the higher card's exp up to selectedItem's exp. The step is a twentieth of
        // the gap but at least 20: going from 100 to 1100 takes 20 frames at 50, and a gap of 100
        // takes 5 frames at 20. If targetExp is not above currentExp, the count-up never runs.
        currentExp = rightItem.getBonusExp();
        targetExp = selectedItem.getBonusExp();
        expStep = MathUtils.maxInt((targetExp - currentExp) / 20, 20);
        DebugLog.debug("@@@", "iDestExp = " + targetExp +
            ", iDrawExp = " + currentExp + ", iExpUnit = " + expStep);
        // The ExpLevel starts from zero and receives the running total on each frame.
        expCounter = new ExpLevel(0);
        Widget expBar = new UpgradeGauge(472, 457, 286, 46);
        addChild(expBar);
        expBar.setTag(slotIdSeventh);
    }

    // Adds the button panel and the upgrade summary panel.
    private void addResultPanels() {
        Bounds absRect = getAbsoluteRect();
        GachaEventPanel bgPanel = new GachaEventPanel(absRect.x, absRect.y,
            absRect.width, absRect.height, 4);
        // When locked, adds a backdrop and a card row showing the higher card's levels next to
        // selectedItem's; the side container below then shows both cards as sprites.
        if (locked) {
            bgPanel.addBackdrop();
            bgPanel.addCardRow(rightItem.getType(), rightItem.getBonusLevel(),
                rightItem.getBonusTier(), selectedItem.getBonusLevel(),
                selectedItem.getBonusTier());
        }
        bgPanel.addActionButton(490, 628);
        bgPanel.setTag(slotIdSixth);
        // The button click comes back to onChoice, which forwards a fixed type 3 to this
        // dialog's listener.
        bgPanel.setListener(this);
        addChild(bgPanel);
        UnitContainer panelContainer = new UnitContainer(72.0f, 187.0f, 275.0f, 214.0f);
        panelContainer.addImageAt(GlobalImageMenu.gachaEventSelect[0], 0, 0xFF);
        if (locked) {
            float dispX = 35.0f;
            float dispY = 92.0f;
            float dispSize = 136.0f;
            ItemSprite cardSprite = new ItemSprite(20, dispX, dispY, dispSize);
            cardSprite.setStatic(rightItem.getId(), rightItem.getType(),
                rightItem.getBonusLevel(), rightItem.getBonusTier());
            panelContainer.addUnit(cardSprite);
            panelContainer.addImageWithSize(GlobalImageMenu.numberGift[15],
                137, 103, 32, 33, 48, 255);
            ItemSprite cardSprite2 = new ItemSprite(162, dispX, dispY, dispSize);
            cardSprite2.setStatic(leftItem.getId(), leftItem.getType(),
                leftItem.getBonusLevel(), leftItem.getBonusTier());
            panelContainer.addUnit(cardSprite2);
            panelContainer.addImageWithSize(GlobalImageMenu.upgrade[1],
                375, 107, 68, 48, 48, 255);
        } else {
            int exp = 1000;
            String notice = String.format(
                app.image.Strings.getString(12, 3), exp);
            panelContainer.addStyledText(notice, 20, 0, 235, 214, 48,
                6215901, 25);
        }
        panelContainer.startPosAnim(4, -323, 102);
        addChild(panelContainer);
    }

    // Slides the cards and their backs toward the center.
    private void updateCardLayouts() {
        // Each tween moves a view 250 px toward x 497 (backs) or 536 (sprites), keeping the 39 px
        // inset of sprite inside back, so all four come to rest over the center card.
        if (getChildByTag(slotIdThird) != null) {
            AnimatedSprite obj = (UnitContainer) getChildByTag(slotIdThird);
            obj.setPositionTween(0, 20, 2, 0, 0, 247.0f, 137.0f, 497.0f, 137.0f);
        }
        if (getChildByTag(slotIdFirst) != null) {
            AnimatedSprite obj2 = (ItemSprite) getChildByTag(slotIdFirst);
            obj2.setPositionTween(0, 20, 2, 0, 0, 286.0f, 174.0f, 536.0f, 174.0f);
        }
        if (getChildByTag(slotIdFourth) != null) {
            AnimatedSprite obj3 = (UnitContainer) getChildByTag(slotIdFourth);
            obj3.setPositionTween(0, 20, 2, 0, 0, 747.0f, 137.0f, 497.0f, 137.0f);
        }
        if (getChildByTag(slotIdSecond) != null) {
            AnimatedSprite obj4 = (ItemSprite) getChildByTag(slotIdSecond);
            obj4.setPositionTween(0, 20, 2, 0, 0, 786.0f, 174.0f, 536.0f, 174.0f);
        }
    }

    // Clear card slots after move animation.
    private void releaseSlotViews() {
        // Runs at frame 50, after the slides, so only the center card from addDestCard stays in
        // place.
        if (getChildByTag(slotIdThird) != null) {
            getChildByTag(slotIdThird).reset();
        }
        if (getChildByTag(slotIdFirst) != null) {
            getChildByTag(slotIdFirst).reset();
        }
        if (getChildByTag(slotIdFourth) != null) {
            getChildByTag(slotIdFourth).reset();
        }
        if (getChildByTag(slotIdSecond) != null) {
            getChildByTag(slotIdSecond).reset();
        }
    }

    private void advanceExpCounter() {
        // Does nothing until frame 70 creates expCounter. It then adds expStep per frame and
        // clamps at targetExp, so the last step lands exactly on it.
        if (expCounter != null && currentExp < targetExp) {
            currentExp = currentExp + expStep;
            if (currentExp > targetExp) currentExp = targetExp;
            expCounter.setTotalExp(currentExp);
            // The total is split into class level, level and exp within the level; the gauge shows
            // that exp against the requirement for the class level.
            int classLv = expCounter.getClassLevel();
            int starLv = expCounter.getLevel();
            int curXp = expCounter.getExp();
            int upExp = ExpLevel.getLevelExp(classLv);
            // Tags 5 and 7 are the result card and the exp gauge; both lookups tolerate a missing
            // child.
            GachaEventCard destCard = (GachaEventCard) getChildByTag(5);
            if (destCard != null) {
                destCard.setRewardBounds(selectedItem.getId(), selectedItem.getType(),
                    classLv, starLv);
                destCard.applyBounds();
            }
            UpgradeGauge expBar = (UpgradeGauge) getChildByTag(7);
            if (expBar != null) {
                expBar.setLevelInfo(curXp, upExp);
            }
        }
    }

    // Orders the two cards so the higher one ends up on the right.
    public void setupItems(CardData first, CardData second) {
        // locked depends on the first card's type only.
        CardHandler quests = PlayerData.getInstance().getQuests();
        locked = !quests.hasExactCard(
            first.getType(), 0x68, 40);
        int step = 0;
        // The higher bonus level wins, and a tie goes to the higher tier; a full tie keeps first
        // on the left. For example, level 3 tier 1 against level 3 tier 2 puts second on the
        // right.
        if (first.getBonusLevel() > second.getBonusLevel()
            || (first.getBonusLevel() == second.getBonusLevel()
            && first.getBonusTier() > second.getBonusTier())) {
            rightItem = first;
            leftItem = second;
            step = 1;
        } else {
            leftItem = first;
            rightItem = second;
            step = 0;
        }
        if (step == 1) {
            // selectedItem is looked up by the type of whichever card ended up on the left.
            selectedItem = quests
                .findCardByType(second.getType());
        } else {
            selectedItem = quests
                .findCardByType(first.getType());
        }
        // The sprites show first on the left and second on the right as passed, regardless of the
        // ordering above; the ordering only affects the result card, the panels and the exp
        // count-up.
        if (getChildByTag(slotIdThird) == null) {
            float fx = 247.0f;
            float fy = 137.0f;
            UnitContainer cardBack = new UnitContainer(fx, fy,
                236.0f, 310.0f);
            cardBack.addImageAt(
                GlobalImageMenu.gachaEventCardBack[1], 0, 0xFF);
            addChild(cardBack);
            cardBack.setTag(slotIdThird);
        }
        if (getChildByTag(slotIdFirst) == null) {
            float fx = 286.0f;
            float fy = 174.0f;
            ItemSprite leftCard = new ItemSprite(fx, fy,
                159.0f, 236.0f);
            leftCard.setStatic(first.getId(), first.getType(),
                first.getBonusLevel(), first.getBonusTier());
            leftCard.setTag(slotIdFirst);
            addChild(leftCard);
        }
        if (getChildByTag(slotIdFourth) == null) {
            float fx = 747.0f;
            float fy = 137.0f;
            UnitContainer choiceCard = new UnitContainer(fx, fy,
                236.0f, 310.0f);
            choiceCard.addImageAt(
                GlobalImageMenu.gachaEventCardBack[1], 0, 0xFF);
            addChild(choiceCard);
            choiceCard.setTag(slotIdFourth);
        }
        if (getChildByTag(slotIdSecond) == null) {
            float fx = 786.0f;
            float fy = 174.0f;
            ItemSprite selectCard = new ItemSprite(fx, fy,
                159.0f, 236.0f);
            selectCard.setStatic(second.getId(), second.getType(),
                second.getBonusLevel(), second.getBonusTier());
            selectCard.setTag(slotIdSecond);
            addChild(selectCard);
        }
    }

    @Override
    public void reset() {
        // Card references are only dropped. The two passed in are released by the GachaEvent that
        // owns them, and selectedItem comes from the save's card handler.
        if (selectedItem != null) {
            selectedItem = null;
        }
        if (leftItem != null) {
            leftItem = null;
        }
        if (rightItem != null) {
            rightItem = null;
        }
        // After reset, the button click in onChoice reaches no listener.
        listener16 = null;
        if (expCounter != null) {
            expCounter.release();
            expCounter = null;
        }
        super.reset();
    }

    @Override
    public void onChoice(int iType) {
        // GachaEvent handles type 3 by running its own reset.
        if (listener16 != null) {
            listener16.onChoice(3);
        }
    }

    @Override
    public synchronized int update() {
        // Each step fires on exactly one frame value, so advanceExpCounter is the only work done
        // on every frame.
        if (getFrames() == 20) {
            updateCardLayouts();
            addDestCard();
        } else if (getFrames() == 50) {
            releaseSlotViews();
        } else if (getFrames() == 70) {
            SoundEffects.getInstance().play(SelectionState.subSlotEight);
            addResultPanels();
            initExpCounter();
        }
        advanceExpCounter();
        return super.update();
    }

    /**
     * GachaEvent sets itself here before adding the dialog.
     */
    public void setListener(GachaChoiceListener chClickListener) {
        listener16 = chClickListener;
    }
}
