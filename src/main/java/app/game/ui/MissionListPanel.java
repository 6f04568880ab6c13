/*
 * Scrolling list that a window fills in one of two ways: held cards whose state is 1, or the
 * missions in categories 1 to 3 that the mission handler reports as matching. Both loaders add a
 * centred 441x49 header image at y 20, then one 150-px row per entry starting at y 80. Each row
 * has an icon, a formatted text block and a 4-px separator, and rowCount advances per row. After
 * filling, vertical scrolling with clipping is enabled and the range is set from the content
 * height.
 */
package app.game.ui;

import app.base.DebugLog;
import app.base.GeneralUtil;
import app.card.CardData;
import app.card.CardHandler;
import app.card.CardRules;
import app.card.ItemSprite;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.Strings;
import app.media.MathUtils;
import app.save.PlayerData;
import app.stats.MissionHandler;
import app.stats.StatTracker;
import app.stats.ValueTables;
import app.board.ScrollBar;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Rect2;

public class MissionListPanel extends ScrollBar {
    private int mode;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    private final int stateFour = 4;
    private CardHandler missions;
    private int rowHeight;
    private int rowCount;

    public MissionListPanel(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        this.missions = PlayerData.getInstance().getQuests();
        this.rowHeight = 150;
        this.rowCount = 0;
    }

    /**
     * Content height is rowCount rows of 150 px plus 80 px for the header area.
     */
    private int computeRowY() {
        DebugLog.debug("", "0902 : iLineCount = " + this.rowCount);
        int y = (this.rowHeight * this.rowCount) + 80;
        DebugLog.debug("", "0902 : y = " + y);
        return y;
    }

    /**
     * For example, 3 rows give 3*150+80 = 530; with a 424-px view the range is 530-424+1 = 107.
     * With fewer rows than fit, the result is zero or negative.
     */
    public int computeScrollRange() {
        Rect2 bounds = getBounds();
        return (int) ((computeRowY() - bounds.height) + 1.0f);
    }

    public void loadMissionList() {
        this.mode = 1;
        Bounds absoluteRect = getAbsoluteRect();
        UnitContainer unitContainer = new UnitContainer((absoluteRect.width - 441) / 2, 20.0f, 441.0f, 49.0f);
        unitContainer.addImageAt(GlobalImageMenu.buffWindow[26], 0, 255);
        addChild(unitContainer);
        int cardCount = this.missions.getCardCount();
        // Only cards with state 1 become rows. The others are skipped and do not advance rowCount.
        for (int i = 0; i < cardCount; i++) {
            CardData card = this.missions.getCard(i);
            if (card.getState() == 1) {
                int scaledDepth = ScaleTable.scaledDepth(0.4f);
                // The sprite is 30 px in and centred vertically in its row: row top + (150 -
                // depth)/2.
                ItemSprite itemSprite = new ItemSprite(30.0f, (this.rowCount * this.rowHeight) + 80 + ((this.rowHeight - scaledDepth) / 2), ScaleTable.scaledOffset(0.4f), scaledDepth);
                itemSprite.setStatic(card.getId(), card.getType(), card.getBonusLevel(), card.getBonusTier());
                addChild(itemSprite);
                UnitContainer unitContainer2 = new UnitContainer(120.0f, (this.rowCount * this.rowHeight) + 80, absoluteRect.width - 140, this.rowHeight);
                // Placeholder 0 receives the card type's name and placeholder 1 its computed stat
                // for the card's bonus level and tier.
                unitContainer2.addStyledText(MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholder(Strings.getString(6, 43), 0, Strings.getTypeName(CardRules.getItemIconIndex(card.getType()))), 1, CardRules.computeIntStat(card.getType(), card.getBonusLevel(), card.getBonusTier())), 0, 0, absoluteRect.width - 140, this.rowHeight, 36, 6084572, 30);
                addChild(unitContainer2);
                // The separator lies across the bottom 4 px of the row, at row top + 150 - 4.
                addChild(new StripedBackground(0, (this.rowCount * this.rowHeight) + 80 + this.rowHeight + (-4), absoluteRect.width, 4));
                this.rowCount++;
            }
        }
        setOrientation(1);
        setClipEnabled(true);
        setRange(computeScrollRange());
    }

    public void loadRewardList() {
        this.mode = 2;
        Bounds absoluteRect = getAbsoluteRect();
        MissionHandler missionHandler = PlayerData.getInstance().getHistory();
        UnitContainer unitContainer = new UnitContainer((absoluteRect.width - 441) / 2, 20.0f, 441.0f, 49.0f);
        unitContainer.addImageAt(GlobalImageMenu.buffWindow[26], 0, 255);
        addChild(unitContainer);
        if (missionHandler != null) {
            int category = 0;
            // The three passes map to categories 1, 2 and 3. Missions are read by index, so the
            // list itself changes no mission state.
            for (int pass = 0; pass < 3; pass++) {
                if (pass == 0) {
                    category = 1;
                } else if (pass == 1) {
                    category = 2;
                } else if (pass == 2) {
                    category = 3;
                }
                int countMatching = missionHandler.countMatching(category, true, false, false);
                for (int i = 0; i < countMatching; i++) {
                    StatTracker mission = missionHandler.findNthMatching(category, true, false, false, i);
                    if (mission != null) {
                        DebugLog.debug("", "0902 : mission_id = " + mission.getFirstValue());
                        int weightOf = ValueTables.weightOf(mission.getFirstValue());
                        int scaledValue = ValueTables.scaledValue(mission.getFirstValue(), mission.getSecondValue());
                        // This is the same multiplier that grantMissions uses, so the listed
                        // amount matches what a claim dispatches. Third 7 and fourth 3 list 2 x
                        // the scaled value.
                        int thirdValue = mission.getMainValue() == 2 ? mission.getThirdValue() / mission.getFourthValue() : 1;
                        int iconSize = 60;
                        // Weights 18 and 6 request an 80-px icon. All others request 60 px before
                        // the scale table adjusts the size.
                        if (weightOf == 18 || weightOf == 6) {
                            iconSize = 80;
                        }
                        int scaleTierRange = ScaleTable.scaleTierRange(weightOf, iconSize);
                        int scaleTierRange2 = ScaleTable.scaleTierRange(weightOf, iconSize);
                        // The icon is centred in the first 100 px of the row, plus 10, and centred
                        // vertically in the row.
                        UnitContainer unitContainer2 = new UnitContainer((100 - scaleTierRange) / 2 + 10, (this.rowCount * this.rowHeight) + 80 + ((this.rowHeight - scaleTierRange2) / 2), scaleTierRange, scaleTierRange2);
                        unitContainer2.addImageAt(GlobalImageMenu.charge[ScaleTable.toCategory(weightOf)], 0, 255);
                        addChild(unitContainer2);
                        UnitContainer unitContainer3 = new UnitContainer(120.0f, (this.rowCount * this.rowHeight) + 80, absoluteRect.width - 140, this.rowHeight);
                        // Placeholders 0, 1 and 2 receive the mission title, the reward type name
                        // and the comma-formatted amount.
                        unitContainer3.addStyledText(MathUtils.replacePlaceholder(MathUtils.replacePlaceholder(MathUtils.replacePlaceholder(Strings.getString(17, 0), 0, Strings.getMissionTitle(mission.getFirstValue(), mission.getFourthValue())), 1, Strings.getTypeName(weightOf)), 2, GeneralUtil.formatWithCommas(scaledValue * thirdValue)), 0, 0, absoluteRect.width - 140, this.rowHeight, 36, 6084572, 30);
                        addChild(unitContainer3);
                        addChild(new StripedBackground(0, (this.rowCount * this.rowHeight) + 80 + this.rowHeight + (-4), absoluteRect.width, 4));
                        this.rowCount++;
                    }
                }
            }
        }
        setOrientation(1);
        setClipEnabled(true);
        setRange(computeScrollRange());
    }

    @Override
    public void reset() {
        this.missions = null;
        super.reset();
    }
}
