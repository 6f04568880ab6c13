/*
 * Draws one ranking row from a RankInfo: a background picked by whether the entry is the player's
 * own, an optional label, then a rank figure or a ratio string, then a score figure. "FAIL" is
 * drawn in place of either number when it equals -999. setBounds adds a status icon child once, in
 * modes 1, 2 and 5, before the base layout runs. reset clears and drops the RankInfo, after which
 * draw only draws children. setSortMode picks which PlayerData times feed the ratio string.
 */
package app.ranking;

import app.base.DrawState;
import app.base.MovieSprite;
import app.base.NumberRenderer;
import app.board.BoardItem;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.save.PlayerData;
import app.save.SaveData;
import ranking.RankInfo;

import engine.model.Bounds;
import engine.model.Widget;

public class RankingBoard extends BoardItem {
    private final String boardName = "RankingBoard";
    private final int boardType = 1;
    private int mode;
    private int sortMode;
    private DrawState overlay;
    private RankInfo scoreData;

    @Override
    public void setDragging(boolean drag) {
    }

    /**
     * The board builds its own RankInfo and fills it with init from scoreData2, so reset calls
     * clear on this instance, not on the caller's object.
     */
    public RankingBoard(int mode2, DrawState overlay2, RankInfo scoreData2) {
        this.mode = mode2;
        this.overlay = overlay2;
        this.scoreData = new RankInfo();
        this.scoreData.init(scoreData2);
    }

    @Override
    public void reset() {
        RankInfo rankInfo = this.scoreData;
        if (rankInfo != null) {
            rankInfo.clear();
            // With scoreData null, draw falls through to children only and setBounds adds no icon.
            this.scoreData = null;
        }
        this.overlay = null;
        super.reset();
    }

    @Override
    public void setBounds(float x, float y, float w, float h) {
        Widget ms;
        // The getChildByTag(1) check keeps repeated setBounds calls from stacking icons. Status 0
        // uses a fixed menu image, 1 and 2 use the entry's two icons, and any other code adds
        // nothing.
        if ((this.mode == 1 || this.mode == 2 || this.mode == 5) && this.scoreData != null && getChildByTag(1) == null) {
            int i = this.scoreData.getStatusCode();
            if (i == 0) {
                ms = new MovieSprite(182, 10, 73, 73, GlobalImageMenu.mainMenu[47]);
            } else if (i == 1) {
                ms = new MovieSprite(182, 10, 73, 73, this.scoreData.getIconA());
            } else if (i != 2) {
                ms = null;
            } else {
                ms = new MovieSprite(182, 10, 73, 73, this.scoreData.getIconB());
            }
            if (ms != null) {
                ms.setTag(1);
                addChild(ms);
            }
        }
        super.setBounds(x, y, w, h);
    }

    @Override
    public synchronized void draw(Gl2dDraw d) {
        if (this.scoreData != null) {
            Bounds bounds = getAbsoluteRect();
            // Starts true, and the check below clears it unless both hold; mode 5 with rank 250
            // keeps it true, while mode 5 with rank 80 clears it.
            boolean fb = true;
            // The overlay's draw runs before the background and its applyTo runs after the label,
            // so the label comes before applyTo while both numbers come after it.
            if (this.overlay != null) {
                this.overlay.draw(d);
            }
            if (this.scoreData.isSelf()) {
                d.drawTextureSized(GlobalImageMenu.achievement[14], bounds.x, bounds.y + 1, bounds.width - 3, bounds.height - 3, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            } else {
                d.drawTextureSized(GlobalImageMenu.achievement[13], bounds.x, bounds.y + 1, bounds.width - 3, bounds.height - 3, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            }
            // In mode 5 values above 100 are shown as a percentage instead
            if (this.mode != 5 || this.scoreData.getRank() <= 100) {
                fb = false;
            }
            if (this.scoreData.getLabel() != null) {
                if (this.scoreData.isSelf()) {
                    d.setTextColor(16776960);
                } else {
                    d.setTextColor(6215901);
                }
                d.setTextSize(23);
                d.drawTextCached(this.scoreData.getLabel(), (float) ((bounds.x + 248) + 50), (float) (bounds.y + 33), 6);
            }
            if (this.overlay != null) {
                this.overlay.applyTo(d);
            }
            if (!fb) {
                if (this.scoreData.getRank() == -999L) {
                    d.setTextColor(16777215);
                    d.setTextSize(25);
                    d.drawTextCached("FAIL", (float) (bounds.x + 90), (float) (bounds.y + bounds.halfHeight), 48);
                } else {
                    long value = this.scoreData.getRank();
                    Sprite[] spriteArr = GlobalImageMenu.numberWhite;
                    // The measured width of the grouped digits goes through fitScale with the box
                    // height and the limits 132 and 100, and the result is the size argument for
                    // drawing; the score below repeats this with 110.
                    int wh = NumberRenderer.fitScale(NumberRenderer.measureWithSeparators(d, value, spriteArr, spriteArr[10], 100, 0, 0), bounds.height, 132, bounds.height, 100);
                    long value2 = this.scoreData.getRank();
                    Sprite[] spriteArr2 = GlobalImageMenu.numberWhite;
                    NumberRenderer.drawNumberWithGroups(d, value2, spriteArr2, spriteArr2[10], bounds.x + 90, bounds.y + bounds.halfHeight, 48, wh, 0, 0);
                }
            } else {
                PlayerData pd = PlayerData.getInstance();
                long beat = 0;
                // beat is a truncated ratio times 100: best time 30 and last battle time 120 give
                // 3000 / 120 = 25. The > 0 guards avoid division by zero, and any sortMode other
                // than 2 or 3 leaves beat at 0.
                if (this.sortMode == 2) {
                    if (pd.getLastBattleTime() > 0) {
                        beat = (pd.getBestTime() * 100) / pd.getLastBattleTime();
                    }
                } else if (this.sortMode == 3 && pd.getLastTrainTime() > 0) {
                    beat = (pd.getLastGiftTime() * 100) / pd.getLastTrainTime();
                }
                d.setTextSize(25);
                d.setTextColor(16777215);
                d.drawTextCached(String.format(Strings.getString(9, 9), new Object[]{Long.valueOf(beat)}), (float) (bounds.x + 90), (float) (bounds.y + bounds.halfHeight), 48);
            }
            // The score's -999 check is separate from the rank's, so one can show FAIL while the
            // other shows digits.
            if (this.scoreData.getScore() == -999L) {
                d.setTextColor(16777215);
                d.setTextSize(30);
                d.drawTextCached("FAIL", (float) ((bounds.x + 338) + 50), (float) (bounds.y + 44), 17);
            } else {
                long otherValue = this.scoreData.getScore();
                Sprite[] spriteArr3 = GlobalImageMenu.numberWhite;
                int hh = NumberRenderer.fitScale(NumberRenderer.measureWithSeparators(d, otherValue, spriteArr3, spriteArr3[10], 110, 0, 0), bounds.height, 132, bounds.height, 110);
                long otherValue2 = this.scoreData.getScore();
                Sprite[] spriteArr4 = GlobalImageMenu.numberWhite;
                NumberRenderer.drawNumberWithGroups(d, otherValue2, spriteArr4, spriteArr4[10], (bounds.x + 338) + 50, bounds.y + 44, 17, hh, 0, 0);
            }
        }
        // Children, such as the status icon, are drawn after the row's own content, and also when
        // scoreData is null.
        super.draw(d);
    }

    /**
     * Only read in draw's ratio branch; the default 0 gives a ratio of 0.
     */
    public void setSortMode(int sort) {
        this.sortMode = sort;
    }
}
