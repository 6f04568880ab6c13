package app.help;

import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.Strings;
import app.save.PlayerData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

/**
 * The attendance board (window 10068): the seven days of the login streak, the days reached so
 * far marked. The daily reset grants the day's bonus; the board shows where the streak stands.
 */
public class HelpWindow extends TweenWidget implements ClickListener {
    private static final int DAYS = 7;
    private final int boardTag = 3;
    private int index;

    public HelpWindow(int x, int y, int width, int height) {
        super(x, y, width, height);
        addChild(new FadeWidget(0, 0, width, height, 200));
    }

    /** The depth this board was opened at. */
    public void setIndex(int index) {
        this.index = index;
    }

    /** Builds the board anew from the saved streak. */
    public void refresh() {
        if (getChildByTag(boardTag) != null) {
            getChildByTag(boardTag).reset();
        }
        int left = (getWidth() - 1000) / 2;
        int top = (getHeight() - 420) / 2;
        HudPanel board = new HudPanel(left, top, 1000, 420);
        board.setTag(boardTag);
        addChild(board);
        board.addButton(2, this);

        UnitContainer title = new UnitContainer(0, 20, 1000, 60);
        title.addText(Strings.getString(25, 3), 500, 30, 48, 0xFFFFFF, 40);
        board.addChild(title);

        int streak = PlayerData.getInstance().getLoginStreak();
        for (int day = 0; day < DAYS; day++) {
            boolean reached = day < streak;
            UnitContainer cell = new UnitContainer(30 + day * 136, 140, 120, 180);
            cell.addRect(reached ? 0x5ED8DB : 0x3A4550, 230, 1);
            cell.addText(String.format(Strings.getString(25, 2), day + 1), 60, 90, 48,
                    reached ? 0x1E2A36 : 0xFFFFFF, 28);
            board.addChild(cell);
        }
    }

    @Override
    public void onClick(UnitContainer container) {
        reset();
    }

    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        if (state != -1) {
            return state;
        }
        reset();
        return 0;
    }
}
