/*
 * Lays out a vertically scrolling list of ranking reward rows, each 150 pixels tall, holding an
 * icon, a description from a per-tier string template, a reward line with a sprite, and a divider.
 * rowIndex counts the rows already built. buildRewardRows appends 14 rows after them, advances it,
 * and sets the scroll range from the resulting content height. The listener is handed to each text
 * and divider at build time.
 */
package app.ranking;

import app.base.DebugLog;
import app.base.DrawState;
import app.board.ScrollBar;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.Strings;
import app.media.MathUtils;
import app.page.PageHandler;
import app.save.GameModeNames;
import app.ui.draw.TextUnit;
import app.ui.draw.UnitContainer;

import engine.model.Bounds;
import engine.model.SpriteBatch;

public class RankingPage extends ScrollBar {
    private DrawState listener;
    private PageHandler pageHandler;
    private int rowHeight;
    /**
     * Number of rows laid out so far; row positions and getContentHeight both depend on it.
     */
    private int rowIndex;

    public RankingPage(int x, int y, int w, int h) {
        super.setBounds((float) x, (float) y, (float) w, (float) h);
        this.pageHandler = PageHandler.getInstance();
        this.rowHeight = 150;
        this.rowIndex = 0;
    }

    public int getScrollMax() {
        // Content height minus view height plus 1: 14 rows give 2100, and with a 600-pixel view
        // the result is 1501. It is negative when the content is shorter than the view.
        return (int) (getContentHeight() - getBounds().height + 1.0f);
    }

    /**
     * Must run before reset, since it calls pageHandler, and after setListener, since each row
     * keeps the listener value passed while it is built.
     */
    public void buildRewardRows(int modeIndex) {
        Bounds contentBounds = getAbsoluteRect();
        // Load the row icon on first use
        if (GlobalImageMenu.mainMenu[85].mainTextureId == -1) {
            GlobalImageMenu.mainMenu[85].loadBitmap();
        }
        int rowIndex2 = this.rowIndex;
        // The icon is 30 percent of the image size, truncated, and the text column starts 20
        // pixels to its right.
        int iconW = (int) (GlobalImageMenu.mainMenu[85].width * 0.3f);
        int iconH = (int) (GlobalImageMenu.mainMenu[85].height * 0.3f);
        int textOffsetX = iconW + 20;
        for (int i = 0; i < 14; i++) {
            // Centers the icon in its row: a 60-pixel icon gets (150 - 60) / 2 = 45 as its offset
            // from the row top.
            UnitContainer iconCont = new UnitContainer(15.0f, (float) ((this.rowHeight * rowIndex2) + ((this.rowHeight - iconH) / 2)), iconW, iconH);
            iconCont.addImageAt(GlobalImageMenu.mainMenu[85], 0, 255);
            addChild(iconCont);
            String rewardDesc = null;
            // Rows 0-2 fill the mode name and the range minimum, and 3-5 add the rank limit as a
            // third value. Rows 6-12 use only the rank limit, and row 13 uses the range minimum
            // with its own template.
            if (i < 3) {
                rewardDesc = MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholder(Strings.getString(17, 1), 0, GameModeNames.getModeName(modeIndex)), 1, RankingRewardCalc.getRangeMin(i));
            } else if (i < 6) {
                rewardDesc = MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholder(Strings.getString(17, 2), 0, GameModeNames.getModeName(modeIndex)), 1, RankingRewardCalc.getRangeMin(i)), 2, RankingRewardCalc.getRankLimit(i));
            } else if (i < 13) {
                rewardDesc = MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholder(Strings.getString(17, 3), 0, GameModeNames.getModeName(modeIndex)), 1, RankingRewardCalc.getRankLimit(i));
            } else if (i == 13) {
                rewardDesc = MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholder(Strings.getString(17, 4), 0, GameModeNames.getModeName(modeIndex)), 1, RankingRewardCalc.getRangeMin(i));
            }
            // The value drawMessage returns for this text and width is passed as the size argument
            // of the styled text.
            int descSize = this.pageHandler.drawMessage(rewardDesc, contentBounds.width - textOffsetX, 60, 30);
            UnitContainer nameCont = new UnitContainer((float) textOffsetX, (float) (((this.rowHeight * rowIndex2) + 40) - 10), (float) (contentBounds.width - textOffsetX), (float) this.rowHeight);
            nameCont.addStyledTextWithListener(rewardDesc, 0, 0, contentBounds.width - textOffsetX, this.rowHeight, 17, 10997445, descSize, this.listener);
            addChild(nameCont);
            SpriteBatch spriteBatch = new SpriteBatch(1);
            spriteBatch.add(GlobalImageMenu.charge[ScaleTable.toCategory(2)], ScaleTable.scaleTierRange(2, 70), ScaleTable.scaleTierPower(2, 70));
            String rewardText = String.format(Strings.getString(17, 5), new Object[]{Integer.valueOf(RankingRewardCalc.getDefaultReward(i))});
            int txtSize = this.pageHandler.drawMessageWithCallback(rewardText, contentBounds.width - textOffsetX, 60, 28, spriteBatch);
            DebugLog.debug("RankingReward", "font_size = " + txtSize);
            TextUnit rewardLabel = new TextUnit(rewardText, textOffsetX, (this.rowHeight * rowIndex2) + 80 + 5, contentBounds.width - textOffsetX, 60, 17, 8969970, txtSize, spriteBatch);
            rewardLabel.setListener(this.listener);
            addChild(rewardLabel);
            // The 4-pixel divider fills the last pixels of the row, starting at row top plus 146.
            addChild(new RankingDivider(0, ((rowIndex2 * this.rowHeight) + this.rowHeight) - 4, contentBounds.width, 4, this.listener));
            rowIndex2++;
        }
        // Storing the advanced index makes a second call append 14 more rows below instead of
        // overlapping.
        this.rowIndex = rowIndex2;
        setOrientation(1);
        setClipEnabled(true);
        setRange(getScrollMax());
    }

    @Override
    public void reset() {
        this.pageHandler = null;
        super.reset();
    }

    private int getContentHeight() {
        return (this.rowHeight * this.rowIndex) + 0;
    }

    public void setListener(DrawState listener2) {
        this.listener = listener2;
    }

    @Override
    public void setBounds(float x, float y, float w, float h) {
        super.setBounds(x, y, w, h);
    }
}
