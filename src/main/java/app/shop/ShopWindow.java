package app.shop;

import com.evvolia.zombieking.main.MainActivity;

import app.base.FadeWidget;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.board.ListBoard;
import app.charge.ChargeData;
import app.event.EventBus;
import app.game.ui.HudPanel;
import app.handler.PurchaseResultResponse;
import app.image.GlobalImageMenu;
import app.page.PageHandler;
import app.state.Releasable;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import engine.model.Widget;

/**
 * The shop: a scrolling row of packs of one kind. Mode 1 sells diamonds through the store, mode 2
 * coins and mode 3 hearts for diamonds. The special offer tile leads first when asked for; it is
 * offered once a session. The daily free pack (price type 100) shows only when daily is asked for.
 */
public class ShopWindow extends TweenWidget implements ShopListener, ClickListener, Dismissable {
    /** Set once the special offer was shown; PageHandler clears it with the other statics. */
    public static boolean sessionRewarded = false;

    /** Pack counts of the diamond, coin and heart tables in ChargeData. */
    private static final int[] PACK_COUNTS = {7, 5, 5};
    /** PurchaseResultResponse codes of the diamond, coin and heart packs. */
    private static final int[] PURCHASE_CODES = {2, 3, 4};

    private final int mode;
    private int depth3;
    private ActionListener listener;

    public ShopWindow(int x, int y, int width, int height, int mode, boolean daily, boolean special) {
        super(x, y, width, height);
        this.mode = mode;
        addChild(new FadeWidget(0, 0, width, height, 200));

        int left = (width - 1100) / 2;
        int top = (height - 500) / 2;
        HudPanel panel = new HudPanel(left, top, 1100, 500);
        addChild(panel);
        panel.addButton(2, this);

        ListBoard board = new ListBoard(left + 20, top + 90, 1060, 390, 2);
        board.setSpacing(193, 348);
        board.setOffsetAndPadding(15, 15, 15, 15);
        board.setMargin(20, 0);
        board.setGridMode(1, 1, 1);
        board.setLayout(2, 0, 377, 1060, 9, GlobalImageMenu.sideBar, 4, 4);
        if (special) {
            SpecialUnit offer = new SpecialUnit(mode, -1, null);
            offer.setListener(this);
            board.addItem(offer);
            sessionRewarded = true;
        }
        for (int i = 0; i < PACK_COUNTS[mode - 1]; i++) {
            if (!daily && mode == 1 && ChargeData.getDiamondPacks().getPriceType(i) == 100) {
                continue;
            }
            ShopUnit unit = new ShopUnit(mode, i, null);
            unit.setListener(this);
            board.addItem(unit);
        }
        board.setTag(3);
        addChild(board);
    }

    public static void resetSessionFlag() {
        sessionRewarded = false;
    }

    /** depth3 is the depth at which this window opens the windows it leads to. */
    public void setDepth3(int depth) {
        this.depth3 = depth;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /** Closing hands the window to its listener (the game page resumes), or closes it. */
    private void close() {
        if (listener != null) {
            listener.onAction(this);
        } else {
            reset();
        }
    }

    @Override
    public void reset() {
        listener = null;
        super.reset();
    }

    @Override
    public void onClick(UnitContainer container) {
        if (container.getTag() == 2) {
            close();
        }
    }

    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        if (state != -1) {
            return state;
        }
        close();
        return 0;
    }

    /** The free diamond pack shows what it gives: the free-diamond window. */
    @Override
    public void onInfoClick(int index) {
        PageHandler page = PageHandler.getInstance();
        if (page != null) {
            page.sendStageEvent(depth3 + 1, 10084);
        }
    }

    /**
     * The special tile (-1) opens the special offer. Diamond packs are bought in the store;
     * coin and heart packs are paid in diamonds by the local purchase request.
     */
    @Override
    public void onBuyClick(int index) {
        PageHandler page = PageHandler.getInstance();
        if (index == -1) {
            if (page != null) {
                page.sendStageEventWithData(depth3 + 1, 10062, 10062, null, this);
            }
            return;
        }
        if (mode == 1) {
            String code = ChargeData.getDiamondPacks().getProductName(index);
            if (code != null && page != null) {
                ((MainActivity) page.getActivity()).startPurchase(code, PurchaseCallback.getInstance());
            }
            return;
        }
        PurchaseResultResponse request = new PurchaseResultResponse();
        request.buildRequest(PURCHASE_CODES[mode - 1], index);
        EventBus.getInstance().send(request, PurchaseCallback.getInstance());
        ProgressBarController.getInstance().start();
    }

    /** The special offer window opened from the special tile shows the offer (membership 0). */
    @Override
    public void onWindowMessage(Widget window, int windowId, Releasable data) {
        if (windowId == 10062) {
            ((SpecialWindow) window).showStage(0);
        }
    }
}
