/*
 * Runs one gacha draw as a full-screen widget in four modes: a drawn card (1), a single reward
 * (2), a weapon (3) and a row of ranking rewards (4). setupGacha builds the mode's data from the
 * save and adds the backdrop and effect layers. It then either starts the reveal at once (mode 3)
 * or sends a server request through EventBus. onComplete moves to phase 1 on the replies it
 * handles, and update then walks the reveal timeline, adding the item cards first and the panels
 * later. onChoice, onResult2, onWindowMessage and onDismissed handle the player's buttons and
 * popups, and reset releases the card and reward objects this widget created.
 */
package app.gacha;

import app.index.IndexHelper;

import app.base.AttachListener;
import app.base.DebugLog;
import app.base.DismissListener;
import app.base.DismissablePopup;
import app.base.FadeWidget;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.ProgressBarController;
import app.event.EventBus;
import app.event.EventListener;
import app.card.CardData;
import app.card.CardFactory;
import app.card.PanelState;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.handler.CardDataRequest;
import app.handler.RankingReset;
import app.handler.RewardListReceive;
import app.handler.WeaponBuyResponse;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.media.MathUtils;
import app.page.PageHandler;
import app.ranking.RankingRewardCalc;
import app.save.GameModeNames;
import app.save.PlayerData;
import app.save.SaveData;
import app.sound.SoundEffects;
import app.state.Releasable;
import app.ui.draw.TextUnit;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.Widget;
import game.stage.WeaponSprite;
import game.weapon.WeaponData;

public class GachaEvent extends Widget implements
        GachaChoiceListener, EventListener,
        AttachListener, Dismissable, ResultListener2,
        DismissListener {
    private int tickCounter;     // Frame ticks between steps
    private int stepCounter;     // Step counter within the current phase
    private int gachaType;     // Gacha mode / selected type
    private int phase;          // Current animation phase
    private CardData previewItem;       // Owned copy of the drawn card's type, if any
    private CardData ticketItem;    // Card drawn in mode 1
    private PanelState pointItem;  // Reward drawn in mode 2
    private WeaponData itemBox;      // Weapon shown in mode 3
    private PanelState[] rankEntries; // Ranking rewards
    private int rankCount;  // Ranking reward UI count
    private PageHandler gachaUi;      // Page handler for popups and messages
    private ReloadListener callback;  // Notified after a successful 1014 response
    /**
     * Set by sendGachaRequest and cleared only by a failed reply, so a widget tagged 12 attaching
     * can trigger a retry only after a failure.
     */
    private boolean busy;    // Whether a request is pending
    private int gachaIndex;    // Index used for popup display
    private GachaSelectListener resultListener; // Notified on confirm in modes 2 and 4
    private int rankType; // Ranking mode id
    private long rankScore;   // Player's ranking score
    private long rankScoreMax;
    private int premiumMode;    // Display variant in mode 3
    private final String logTag;  // Log tag
    /**
     * Button and mode ids compared against onChoice types and gachaType; btnSecondType also serves
     * as the id of mode 2.
     */
    private final int btnConfirmType;
    private final int btnSecondType;
    private final int btnCancelType;
    private final int btnFourthType;
    /**
     * Child and popup tags: 6 is the panel, 7 the first item card, 12 the attach trigger, 14 the
     * weapon purchase window and 15 the result dialog.
     */
    private final int stateSix;
    private final int stateSeven;
    private final int stateTwelve;
    private final int stateThirteen;
    private final int stateFourteen;
    private final int stateFifteen;
    private final int modeOne;
    private final int modeThree;
    private final int modeFour;

    public GachaEvent(int iX, int iY, int iWidth, int iHeight) {
        logTag = "GachaEvent";
        btnConfirmType = 1;
        btnSecondType = 2;
        btnCancelType = 3;
        btnFourthType = 4;
        stateSix = 6;
        stateSeven = 7;
        stateTwelve = 12;
        stateThirteen = 13;
        stateFourteen = 14;
        stateFifteen = 15;
        modeOne = 1;
        modeThree = 3;
        modeFour = 4;
        super.setBounds(iX, iY, iWidth, iHeight);
    }

    // Shows the ranking score and the reward text in mode 4.
    private void addRankingResult() {
        Bounds absRect = getAbsoluteRect();
        if (gachaType == modeFour) {
            long myPoint = rankScore;
            long maxPoint = rankScoreMax;
            UnitContainer rankRow = new UnitContainer(absRect.x,
                    absRect.y + 628 - 130 + 20, 490.0f, 100.0f);
            rankRow.addSprite(3, rankScore,
                    GlobalImageMenu.numberLevel, GlobalImageMenu.mainMenu[22],
                    null, 0, 245, 25, 48, 150, 0, 20, 0);
            addChild(rankRow);
            // A zero score is replaced by 99999 before the tier lookup; with a maximum of 1000
            // that gives a percentage of 9999.
            if (myPoint == 0) {
                myPoint = 99999;
            }
            float percentage = 0;
            if (maxPoint > 0) {
                // The division is done on longs before the float conversion, so the result is
                // truncated: 250 of 1000 gives 25, and 1 of 3 gives 33.
                percentage = 100 * myPoint / maxPoint;
            } else {
                percentage = 100;
            }
            // The tier picks the message template. Below 3 it fills the mode name and the tier's
            // range minimum, 3 to 5 adds the rank limit, 6 to 12 uses only the rank limit, and 13
            // uses the range minimum. Any higher tier leaves rankMsg null.
            int stageLevel = RankingRewardCalc.findTier(myPoint, percentage);
            String rankMsg = null;
            if (stageLevel < 3) {
                rankMsg = MathUtils.replacePlaceholderInt(
                        MathUtils.replacePlaceholder(
                                app.image.Strings.getString(17, 1),
                                0, GameModeNames.getModeName(rankType)),
                        1, RankingRewardCalc.getRangeMin(stageLevel));
            } else if (stageLevel < 6) {
                rankMsg = MathUtils.replacePlaceholderInt(
                        MathUtils.replacePlaceholderInt(
                                MathUtils.replacePlaceholder(
                                        app.image.Strings.getString(17, 2),
                                        0, GameModeNames.getModeName(rankType)),
                                1, RankingRewardCalc.getRangeMin(stageLevel)),
                        2, RankingRewardCalc.getRankLimit(stageLevel));
            } else if (stageLevel < 13) {
                rankMsg = MathUtils.replacePlaceholderInt(
                        MathUtils.replacePlaceholder(
                                app.image.Strings.getString(17, 3),
                                0, GameModeNames.getModeName(rankType)),
                        1, RankingRewardCalc.getRankLimit(stageLevel));
            } else if (stageLevel == 13) {
                rankMsg = MathUtils.replacePlaceholderInt(
                        MathUtils.replacePlaceholder(
                                app.image.Strings.getString(17, 4),
                                0, GameModeNames.getModeName(rankType)),
                        1, RankingRewardCalc.getRangeMin(stageLevel));
            }
            // The value drawMessage returns for a 490-wide box at size 30 is passed to the
            // TextUnit together with the text.
            int physMsg = gachaUi.drawMessage(rankMsg, 490, 30, 30);
            TextUnit txtRank = new TextUnit(rankMsg, 790,
                    498, 490, 100, 17,
                    0xA7CEC5, physMsg);
            addChild(txtRank);
            // The reward line carries a one-entry sprite batch with the category-2 charge icon
            // scaled at power 70.
            SpriteBatch sprite = new SpriteBatch(1);
            int power = 70;
            sprite.add(GlobalImageMenu.charge[
                    ScaleTable.toCategory(2)],
                    ScaleTable.scaleTierRange(2, power),
                    ScaleTable.scaleTierPower(2, power));
            String fmt = String.format(
                    app.image.Strings.getString(17, 5),
                    RankingRewardCalc.getDefaultReward(stageLevel));
            int msgHeight = gachaUi.drawMessage(fmt, 490, 28, 28);
            TextUnit rewardText = new TextUnit(fmt, 790,
                    538, 490, 100, 17,
                    0x88DEF2, msgHeight, sprite);
            addChild(rewardText);
        }
    }

    /**
     * Called from onComplete after the 1022 reply in mode 4, so the ranking reset request follows
     * the reward request.
     */
    private void requestRankingReward() {
        if (gachaType == modeFour) {
            EventBus handler = EventBus.getInstance();
            RankingReset packet = new RankingReset();
            packet.buildRequest(rankType);
            handler.send(packet, this);
        }
    }

    /**
     * Shows the progress bar, which onComplete stops. Modes without a request (3 or any unknown
     * value) reset the widget instead.
     */
    private void sendGachaRequest() {
        if (gachaType == modeOne
                || gachaType == btnSecondType
                || gachaType == modeFour) {
            busy = true;
            EventBus handler = EventBus.getInstance();
            if (gachaType == modeOne) {
                CardDataRequest pkVerify = new CardDataRequest();
                pkVerify.buildRequest(ticketItem);
                handler.send(pkVerify, this);
            } else if (gachaType == btnSecondType) {
                // Mode 2 sends a list of one reward pair; mode 4 sends rankCount pairs in
                // rankEntries order.
                RewardListReceive pkRecv = new RewardListReceive();
                pkRecv.buildRequest(1);
                pkRecv.buildRewardPair(pointItem.getKindCopy(), pointItem.getVariant());
                handler.send(pkRecv, this);
            } else if (gachaType == modeFour) {
                RewardListReceive pkRecv = new RewardListReceive();
                pkRecv.buildRequest(rankCount);
                for (int i = 0; i < rankCount; i++) {
                    pkRecv.buildRewardPair(rankEntries[i].getKindCopy(), rankEntries[i].getVariant());
                }
                handler.send(pkRecv, this);
            }
            ProgressBarController.getInstance().start();
        } else {
            reset();
        }
    }

    @Override
    public void onAttach(Widget obj) {
        // A child tagged 12 attaching re-sends the request only while none is pending, so repeated
        // attaches send no duplicates.
        if (obj.getTag() == stateTwelve) {
            if (!busy) sendGachaRequest();
        }
    }

    /**
     * Releases the cards, panel states and ranking entries this widget created or copied; itemBox
     * was fetched from the save stats and is only dropped.
     */
    @Override
    public void reset() {
        DebugLog.debug(logTag, "0818 Release()");
        // With gachaUi cleared, the null-checked popup calls in onComplete skip their work if a
        // reply arrives after reset.
        gachaUi = null;
        if (previewItem != null) {
            previewItem.release();
            previewItem = null;
        }
        if (ticketItem != null) {
            ticketItem.release();
            ticketItem = null;
        }
        if (pointItem != null) {
            pointItem.release();
            pointItem = null;
        }
        if (itemBox != null) {
            itemBox = null;
        }
        if (rankEntries != null) {
            for (int i = 0; i < rankEntries.length; i++) {
                rankEntries[i].release();
                rankEntries[i] = null;
            }
            rankEntries = null;
        }
        super.reset();
    }

    /**
     * Successful replies are routed by event id. Each handled id except 1007 ends either in phase
     * 1 or, for 1022 in mode 4, in a follow-up RankingReset request.
     */
    @Override
    public void onComplete(GameEvent pkConnection) {
        ProgressBarController.getInstance().stop();
        if (pkConnection != null) {
            if (pkConnection.isSuccess()) {
                switch (pkConnection.getEventId()) {
                    case 1034: {
                        setPhase(1);
                        break;
                    }
                    case 1022: {
                        if (gachaUi != null) {
                            gachaUi.releaseSlots(4);
                            gachaUi.releaseSlots(3);
                        }
                        if (gachaType == modeFour) {
                            requestRankingReward();
                        } else {
                            setPhase(1);
                        }
                        break;
                    }
                    case 1014: {
                        gachaUi.sendRewardRequests();
                        if (callback != null) {
                            callback.onReload(this);
                        }
                        setPhase(1);
                        break;
                    }
                    // 1007 forwards stage event 10044 with a LoadRequest that calls back this
                    // widget, then closes slots 4 and 2 and resets the menu window.
                    case 1007: {
                        gachaUi.sendStageEventPacket(getDisplayIndex(), 10044,
                                new LoadRequest(app.image.Strings.getString(6, 14), 2000, true, this));
                        if (gachaUi != null) {
                            gachaUi.releaseSlots(4);
                            gachaUi.releaseSlots(2);
                            gachaUi.resetMenuWindow();
                        }
                        SoundEffects.getInstance().play(SelectionState.subSlotEight);
                        break;
                    }
                }
            } else {
                // A failed reply clears busy so onAttach can retry. An error popup appears only
                // for a non-zero error code while gachaUi is still set.
                busy = false;
                if (pkConnection.getErrorCode() != 0 && gachaUi != null) {
                    gachaUi.showError(getDisplayIndex(), pkConnection.getErrorMessage(), pkConnection.getErrorCode());
                }
            }
            // Every non-null reply is recycled here, success or failure, so no handler above may
            // keep the event.
            pkConnection.recycle();
        }
    }

    /**
     * Confirm (1), the second button (2) and cancel (3) arrive from the GachaEventPanel and from
     * the GachaResultDialog, both of which have this widget as listener.
     */
    @Override
    public void onChoice(int iType) {
        DebugLog.debug(logTag, "0818 onButtonClick() type = " + iType);
        switch (iType) {
            case 1: {
                DebugLog.debug(logTag, "0818 onButtonClick() - BTNTYPE_CONFIRM : " + gachaType);
                // In mode 1, when the player already owns this card type, confirm swaps the item
                // card and panel for a GachaResultDialog comparing the drawn card with the owned
                // copy. The dialog later reports type 3 here, which resets.
                if (gachaType == modeOne) {
                    if (previewItem != null) {
                        if (getChildByTag(stateSeven) != null) {
                            getChildByTag(stateSeven).reset();
                        }
                        if (getChildByTag(6) != null) {
                            getChildByTag(6).reset();
                        }
                        // Add selection result dialog (card 2 columns)
                        Bounds absRect = getAbsoluteRect();
                        GachaResultDialog resultDialog = new GachaResultDialog(
                                absRect.x, absRect.y, absRect.width, absRect.height);
                        resultDialog.setupItems(ticketItem, previewItem);
                        resultDialog.setListener(this);
                        addChild(resultDialog);
                        resultDialog.setTag(stateFifteen);
                        return;
                    }
                } else if (gachaType == modeFour ||
                        gachaType == btnSecondType) {
                    if (resultListener != null) {
                        resultListener.onSelect(this);
                    }
                    return;
                }
                // Mode 1 without an owned copy and mode 3 close directly on confirm.
                reset();
                break;
            }
            case 2: {
                // Type 2 forwards stage event 10048, with this widget as listener for the result
                // window.
                gachaUi.sendStageEventWithData(getDisplayIndex(), 10048, 14, null, this);
                break;
            }
            case 3: {
                reset();
                break;
            }
        }
    }

    /**
     * Phase 0 does nothing, so the widget waits until setupGacha (mode 3) or onComplete calls
     * setPhase(1).
     */
    @Override
    public synchronized int update() {
        switch (phase) {
            case 1: {
                // The step advances every fifth update. From a zero tickCounter, step 7 (item
                // cards) comes after 35 updates and step 18 (phase 3) after 90. setPhase does not
                // reset tickCounter, so the first step after it can come sooner.
                if (tickCounter++ == 4) {
                    stepCounter = (stepCounter + 1);
                    if (stepCounter == 7) {
                        addGachaItemCards();
                    } else if (stepCounter == 18) {
                        setPhase(3);
                    }
                    tickCounter = 0;
                }
                break;
            }
            case 3: {
                // Phase 3 adds the panels, the ranking text and the sound once, on its first
                // update; stepCounter keeps counting afterwards with no further effect.
                if (++stepCounter == 1) {
                    addGachaPanels();
                    addRankingResult();
                    SoundEffects.getInstance().play(SelectionState.subSlotSix);
                }
                break;
            }
        }
        return super.update();
    }

    /**
     * Closing a dismissable popup also closes this widget.
     */
    @Override
    public void onDismissed(DismissablePopup panelMsgBox) {
        if (panelMsgBox != null) {
            panelMsgBox.reset();
        }
        reset();
    }

    /**
     * Each child is added only when its tag is absent, so repeated calls don't stack duplicates.
     * Mode 4 gets no animation layer, and the button x depends on the mode: 493 for mode 1, 490
     * for modes 2 and 4, 593 for mode 3.
     */
    public void addGachaPanels() {
        Bounds absRect = getAbsoluteRect();
        if (gachaType != modeFour) {
            if (getChildByTag(2) == null) {
                Widget animation = new GachaEventAnimation(
                        absRect.x, absRect.y,
                        absRect.width, absRect.height, 4);
                animation.setTag(2);
                addChild(animation);
            }
        }
        if (getChildByTag(6) == null) {
            GachaEventPanel panel = new GachaEventPanel(
                    absRect.x, absRect.y, absRect.width, absRect.height, 4);
            if (gachaType == modeOne) {
                panel.addInfoPanel(22, 397,
                        ticketItem.getType(),
                        ticketItem.getBonusLevel(),
                        ticketItem.getBonusTier());
            } else if (gachaType == modeThree) {
                panel.addRewardLabel(itemBox.getId());
            }
            if (gachaType == modeOne) {
                panel.addActionButton(493, 628);
            } else if (gachaType == btnSecondType
                    || gachaType == modeFour) {
                panel.addActionButton(490, 628);
            } else if (gachaType == modeThree) {
                // With premiumMode 1, mode 3 shows the weapon's first price type and price from
                // its ChargeData slot instead of a plain button.
                if (premiumMode == 1) {
                    int idx = IndexHelper.indexOf(itemBox.getId());
                    panel.addRevealCard(593, 628,
                            ChargeData.getSlot(idx).getPriceType(0),
                            ChargeData.getSlot(idx).getPrice(0));
                } else {
                    panel.addActionButton(593, 628);
                }
            }
            panel.setTag(stateSix);
            panel.setListener(this);
            addChild(panel);
        }
    }

    public void addGachaItemCards() {
        Bounds absRect = getAbsoluteRect();
        if (gachaType == modeOne) {
            GachaEventCard itemCard = new GachaEventCard(
                    497, 137, 236, 310, 4);
            itemCard.setRewardBounds(ticketItem.getId(), ticketItem.getType(),
                    ticketItem.getBonusLevel(), ticketItem.getBonusTier());
            itemCard.setTag(stateSeven);
            addChild(itemCard);
        } else if (gachaType == btnSecondType) {
            GachaEventCard itemCard = new GachaEventCard(
                    497, 137, 236, 310, 4, pointItem);
            itemCard.setTag(stateSeven);
            addChild(itemCard);
        } else if (gachaType == modeThree) {
            // Centers the 613 by 262 weapon sprite and lifts it by 100 px; in a 1280 by 720 area
            // that is x 333, y 129.
            int posX = (absRect.width - 613) / 2;
            int posY = (absRect.height - 262) / 2 - 100;
            WeaponSprite gunBox = new WeaponSprite(itemBox.getId(), posX, posY, 613, 262);
            addChild(gunBox);
            gunBox.setDepthOffset(500.0f);
            gunBox.clearIdle();
            // premiumMode 1 adds two extra image containers, each centered horizontally.
            if (premiumMode == 1) {
                UnitContainer enhanceBase = new UnitContainer(
                        (absRect.width - 439) / 2, -(20), 439.0f, 265.0f);
                enhanceBase.addImageAt(GlobalImageMenu.gunWindow[34], 0, 0xFF);
                addChild(enhanceBase);
                UnitContainer equipMarker = new UnitContainer(
                        (absRect.width - 982) / 2, 107.0f, 982.0f, 11.0f);
                equipMarker.addImageAt(GlobalImageMenu.mainMenu[48], 0, 0x33);
                addChild(equipMarker);
            }
        } else if (gachaType == modeFour) {
            GachaEventCard[] cards = new GachaEventCard[rankCount];
            // Spreads rankCount cards, each 236 px wide, over 1280 px with equal gaps. For 3 cards
            // the gap is (1280 - 708) / 4 = 143, giving x values 143, 522 and 901. Tags start at
            // 7, so the first card shares stateSeven with the single-card modes.
            int spaceW = (1280 - 236 * rankCount) / (rankCount + 1);
            for (int i = 0; i < rankCount; i++) {
                int posX = spaceW * (i + 1) + 236 * i;
                cards[i] = new GachaEventCard(posX,
                        137, 236, 310, 4, rankEntries[i]);
                cards[i].setTag(i + 7);
                addChild(cards[i]);
            }
        }
    }

    /**
     * Fills the weapon purchase window (tag 14) with the price from the weapon's ChargeData slot,
     * using icon power 60 for price type 2 and 40 otherwise. The box is cast to OkCancelWindow, so
     * any tag-14 box must be one. Its listener becomes this widget so that onResult2 receives the
     * answer.
     */
    @Override
    public void onWindowMessage(Widget pkMessageBox, int iType, Releasable pkEvent) {
        if (pkMessageBox != null) {
            if (iType == stateFourteen) {
                int idx = IndexHelper.indexOf(itemBox.getId());
                int chargeType = ChargeData.getSlot(idx).getPriceType(0);
                int count = ChargeData.getSlot(idx).getPrice(0);
                int power = 40;
                if (chargeType == 2) {
                    power = 60;
                }
                SpriteBatch sprite = new SpriteBatch(1);
                sprite.add(GlobalImageMenu.charge[
                        ScaleTable.toCategory(chargeType)],
                        ScaleTable.scaleTierRange(chargeType, power),
                        ScaleTable.scaleTierPower(chargeType, power));
                String fmt = String.format(
                        app.image.Strings.getString(6, 30),
                        GeneralUtil.formatWithCommas(count));
                OkCancelWindow okCancelWindow = (OkCancelWindow) pkMessageBox;
                okCancelWindow.showMessage(fmt, 48, 0x5ED8DB, 25, sprite);
                okCancelWindow.setListener(this);
            }
        }
    }

    /**
     * Only a confirmed tag-14 window sends the weapon request for itemBox. Every panel, confirmed
     * or not, is reset afterwards.
     */
    @Override
    public void onResult2(PopupPanel panelInterface, boolean iFlag) {
        if (panelInterface.getTag() == stateFourteen) {
            if (iFlag) {
                EventBus handler = EventBus.getInstance();
                WeaponBuyResponse pkBuy = new WeaponBuyResponse();
                pkBuy.buildRequest(itemBox.getId());
                handler.send(pkBuy, this);
                ProgressBarController.getInstance().start();
            }
        }
        panelInterface.reset();
    }

    /**
     * Must run after the bounds are set and before updates matter, since it sets gachaType and
     * builds the data that the request, the cards and the panels read.
     */
    public void setupGacha(int iGachaType, int iWeeklyNormalCnt, int iWeeklyGuaranteeStep) {
        Bounds absRect = getAbsoluteRect();
        gachaUi = PageHandler.getInstance();
        gachaType = iGachaType;
        DebugLog.debug("@@@", "set() : iGachaType = " + gachaType);
        SaveData saveData = PlayerData.getInstance();
        // Mode 1 with a guarantee step of 1 draws from the first card table using the weekly
        // count; otherwise it draws from the second table using the monthly count. The matching
        // counter then goes up by one.
        if (gachaType == modeOne) {
            if (iWeeklyGuaranteeStep == modeOne) {
                DebugLog.debug("@@@", "getNormalGachaCount = " + saveData.getWeeklyTasks());
                ticketItem = CardFactory.createFirstCard(saveData.getWeeklyTasks());
                saveData.addWeeklyTask(modeOne);
            } else {
                DebugLog.debug("@@@", "getPremiumGachaCount = " + saveData.getMonthlyTasks());
                ticketItem = CardFactory.createSecondCard(saveData.getMonthlyTasks());
                saveData.addMonthlyTask(modeOne);
            }
            // If the save already holds a card of the drawn type, a copy goes into previewItem;
            // its presence later makes confirm open the comparison dialog.
            CardData cardData = saveData.getQuests()
                    .findCardByType(ticketItem.getType());
            if (cardData != null) {
                previewItem = new CardData();
                previewItem.copyFrom(cardData);
            }
        } else if (gachaType == btnSecondType) {
            // Mode 2 builds its reward from both int arguments and raises the daily counter by
            // one.
            pointItem = new PanelState(iWeeklyNormalCnt, iWeeklyGuaranteeStep);
            saveData.addDailyTask(modeOne);
        } else if (gachaType == modeThree) {
            // Mode 3 reads the arguments as weapon id and display variant.
            premiumMode = iWeeklyGuaranteeStep;
            itemBox = saveData.getStats().getWeaponById(iWeeklyNormalCnt);
        } else if (gachaType == modeFour) {
            // Mode 4 reads the second argument as the ranking mode. Mode 2 takes the best and last
            // battle times as score and maximum; any other value takes the last gift and train
            // times.
            rankType = iWeeklyGuaranteeStep;
            SaveData pkSave_user = PlayerData.getInstance();
            if (rankType == 2) {
                rankCount = RankingRewardCalc.rollCardType();
                rankScore = pkSave_user.getBestTime();
                rankScoreMax = pkSave_user.getLastBattleTime();
            } else {
                DebugLog.debug("@@@", "[ RankingDefine.RANKING_PVP ] ");
                rankCount = RankingRewardCalc.rollCardType();
                rankScore = pkSave_user.getLastGiftTime();
                rankScoreMax = pkSave_user.getLastTrainTime();
            }
            rankEntries = new PanelState[rankCount];
            // assignCards fills rankEntries, whose length is the rolled rankCount.
            RankingRewardCalc.assignCards(rankScore, rankScoreMax, rankCount, rankEntries);
        }
        // Adds the backdrop, the bottom effect and the main layer in that order, with tags 1, 3
        // and 4, each at the full widget size.
        Widget backdrop = new FadeWidget(0, 0, absRect.width, absRect.height,
                220);
        backdrop.setTag(1);
        addChild(backdrop);
        Widget particle = new GachaEffectBottom(
                absRect.x, absRect.y, absRect.width, absRect.height, 4);
        particle.setTag(3);
        addChild(particle);
        Widget eventUi = new GachaEventMain(
                absRect.x, absRect.y, absRect.width, absRect.height, 4);
        eventUi.setTag(4);
        addChild(eventUi);
        SoundEffects.getInstance().play(SelectionState.subSlotThree);
        // Mode 3 needs no server reply, so its reveal starts at once.
        if (gachaType == modeThree) {
            setPhase(1);
        } else {
            sendGachaRequest();
        }
    }

    /**
     * Only stepCounter restarts; tickCounter carries over from the previous phase.
     */
    public void setPhase(int iStatus) {
        phase = iStatus;
        stepCounter = 0;
    }

    /**
     * Maps the parent's -1 to 0; any other state passes through.
     */
    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        if (state != -1) {
            return state;
        } else {
            return 0;
        }
    }

    public void setResultListener(GachaSelectListener selectListener) {
        resultListener = selectListener;
    }

    public void setCallback(ReloadListener reloadListener) {
        callback = reloadListener;
    }

    /**
     * One-based form of gachaIndex, passed as the popup index to PageHandler calls.
     */
    public int getDisplayIndex() {
        return gachaIndex + 1;
    }

    public void setGachaIndex(int iIndex) {
        gachaIndex = iIndex;
    }
}
