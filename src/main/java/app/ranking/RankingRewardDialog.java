/*
 * Builds a panel for choosing a gift type, a count and, for cards, card details, then sending them
 * as a GiftRequest. Each button is a UnitContainer with a numeric tag, and every click lands in
 * onClick, which switches on that tag. Type buttons set giftType, two buttons open a text input
 * whose result arrives in onSubmit, and the send button checks the choices and then calls
 * sendGift. inputMode records which input was opened so onSubmit knows which field to fill.
 * Picking the card type adds amount, kind and count buttons, and most other clicks clear the card
 * fields and remove those buttons.
 */
package app.ranking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.base.LoadRequest;
import app.card.CardRules;
import app.page.PageHandler;
import app.playgames.GameHelperHandler;
import app.playgames.GoogleSignInHelper;
import app.present.GiftRequest;
import app.render.Gl2dDraw;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.base.FadeWidget;

import com.evvolia.zombieking.R;

import engine.model.Bounds;
import engine.model.TextInputDialog;
import engine.model.TextSubmitListener;
import engine.model.Widget;

public class RankingRewardDialog extends Widget implements GoogleSignInHelper.SignInCallback, ClickListener, TextSubmitListener {
    private PageHandler pageHandler;
    private GameHelperHandler session;
    private final int choice1 = 1;
    private final int choice2 = 2;
    private final int choice3 = 3;
    private final int choice4 = 4;
    private final int choice5 = 5;
    private final int choice6 = 6;
    private final int choice7 = 7;
    private final int choice8 = 8;
    private final int choice9 = 9;
    private final int choice10 = 10;
    private final int choice11 = 11;
    private final int choice12 = 12;
    private final int choice13 = 13;
    private Bitmap giftIcon;
    /**
     * 0 means no type is chosen, and send refuses it; tags 5-13 map to the values set in onClick.
     */
    private int giftType;
    /**
     * Starts at 1 so a type can be sent without opening the count input; onSubmit can set it to
     * any parsed int.
     */
    private int giftCount = 1;
    /**
     * Holds 4 or 14, the tag of the last input button pressed, or 0 before any; onSubmit ignores
     * text for other values.
     */
    private int inputMode;
    /**
     * cardAmount (1-50 through input), cardKind (100-104) and cardCount (1 up to a per-kind
     * maximum) are set by the card button and zeroed by sendGift and by the tail of onClick;
     * drawCardInfo shows them only while cardAmount is above 0.
     */
    private int cardAmount;
    private int cardKind;
    private int cardCount;
    private final int choice14 = 14;
    private final int choice15 = 15;
    private final int choice16 = 16;
    private final int choice17 = 17;
    private final int choice18 = 18;
    /**
     * Zero-based; getDisplaySlot adds 1 before it is sent with each on-screen message.
     */
    private int slotIndex;

    @Override
    public void onSignedIn() {
    }

    @Override
    public void onSignInFailed2() {
    }

    /**
     * Starts sign-in when the session is not signed in, with this dialog as callback. Both
     * callbacks do nothing, so sending depends on sign-in having finished by the time send is
     * pressed.
     */
    public RankingRewardDialog(int x, int y, int w, int h) {
        super(x, y, w, h);
        this.pageHandler = PageHandler.getInstance();
        this.session = GameHelperHandler.getInstance();
        if (!this.session.isSignedIn()) {
            this.session.signIn(this);
        }
        this.giftIcon = BitmapFactory.decodeResource(this.pageHandler.getActivity().getResources(), R.drawable.ic_send_gift);
        // Tag 1 is a full-size FadeWidget added before any button.
        FadeWidget fadeWidget = new FadeWidget(0, 0, w, h, 200);
        fadeWidget.setTag(1);
        addChild(fadeWidget);
        // The close button, tag 2, sits in the top-right corner, 153 pixels in from the right
        // edge.
        UnitContainer uc = new UnitContainer((float) (w - 153), 0.0f, 153.0f, 140.0f);
        uc.addImageAt(GlobalImageMenu.ready[28], 0, 255);
        uc.setClickListener(this);
        uc.setTag(2);
        uc.setMode(1, 1.5f);
        addChild(uc);
        UnitContainer uc2 = new UnitContainer(900.0f, (float) (h - 200), 200.0f, 150.0f);
        uc2.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc2.addText("보내기", 100, 75, 48, 16777215, 50);
        uc2.setClickListener(this);
        uc2.setTag(3);
        uc2.setMode(1, 1.5f);
        addChild(uc2);
        // Type buttons form a grid at x 10, 180, 350, 520 and y 10, 130, 250, tagged 5 to 13 in
        // reading order. The slot at x 180, y 250 is left for the card amount button.
        UnitContainer uc3 = new UnitContainer(10.0f, 10.0f, 150.0f, 100.0f);
        uc3.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc3.addText("다이아몬드", 75, 50, 48, 16777215, 30);
        uc3.setClickListener(this);
        uc3.setTag(5);
        uc3.setMode(1, 1.5f);
        addChild(uc3);
        UnitContainer uc4 = new UnitContainer(180.0f, 10.0f, 150.0f, 100.0f);
        uc4.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc4.addText("코인", 75, 50, 48, 16777215, 30);
        uc4.setClickListener(this);
        uc4.setTag(6);
        uc4.setMode(1, 1.5f);
        addChild(uc4);
        UnitContainer uc5 = new UnitContainer(350.0f, 10.0f, 150.0f, 100.0f);
        uc5.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc5.addText("에너지", 75, 50, 48, 16777215, 30);
        uc5.setClickListener(this);
        uc5.setTag(7);
        uc5.setMode(1, 1.5f);
        addChild(uc5);
        UnitContainer uc6 = new UnitContainer(520.0f, 10.0f, 150.0f, 100.0f);
        uc6.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc6.addText("뽑기권", 75, 50, 48, 16777215, 30);
        uc6.setClickListener(this);
        uc6.setTag(8);
        uc6.setMode(1, 1.5f);
        addChild(uc6);
        UnitContainer uc7 = new UnitContainer(10.0f, 130.0f, 150.0f, 100.0f);
        uc7.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc7.addText("SM 15", 75, 50, 48, 16777215, 30);
        uc7.setClickListener(this);
        uc7.setTag(9);
        uc7.setMode(1, 1.5f);
        addChild(uc7);
        UnitContainer uc8 = new UnitContainer(180.0f, 130.0f, 150.0f, 100.0f);
        uc8.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc8.addText("SM 15+", 75, 50, 48, 16777215, 30);
        uc8.setClickListener(this);
        uc8.setTag(10);
        uc8.setMode(1, 1.5f);
        addChild(uc8);
        UnitContainer uc9 = new UnitContainer(350.0f, 130.0f, 150.0f, 100.0f);
        uc9.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc9.addText("SM 30", 75, 50, 48, 16777215, 30);
        uc9.setClickListener(this);
        uc9.setTag(11);
        uc9.setMode(1, 1.5f);
        addChild(uc9);
        UnitContainer uc10 = new UnitContainer(520.0f, 130.0f, 150.0f, 100.0f);
        uc10.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc10.addText("SM 30+", 75, 50, 48, 16777215, 30);
        uc10.setClickListener(this);
        uc10.setTag(12);
        uc10.setMode(1, 1.5f);
        addChild(uc10);
        UnitContainer uc11 = new UnitContainer(10.0f, 250.0f, 150.0f, 100.0f);
        uc11.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc11.addText("Card", 75, 50, 48, 16777215, 30);
        uc11.setClickListener(this);
        uc11.setTag(13);
        uc11.setMode(1, 1.5f);
        addChild(uc11);
        // The count button, tag 4, has only an image; the count itself is drawn by draw.
        UnitContainer uc12 = new UnitContainer(520.0f, (float) ((h - 150) - 20), 200.0f, 100.0f);
        uc12.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc12.setClickListener(this);
        uc12.setTag(4);
        uc12.setMode(1, 1.5f);
        addChild(uc12);
    }

    private void sendGift() {
        GameHelperHandler gameHelperHandler = this.session;
        // Sends only when the session exists and its helper reports signed in; otherwise the press
        // does nothing. Afterwards the card fields are zeroed but giftType and giftCount stay, so
        // another press sends the same type and count with zero card fields.
        if (gameHelperHandler != null && gameHelperHandler.getGameHelper().isSignedIn()) {
            String msg = String.format("%s %d개", new Object[]{Strings.getTypeName(this.giftType), Integer.valueOf(this.giftCount)});
            new GiftRequest(this.giftType, this.giftCount, this.cardAmount, this.cardKind, this.cardCount).send();
            this.cardAmount = 0;
            this.cardKind = 0;
            this.cardCount = 0;
        }
    }

    public int getDisplaySlot() {
        return this.slotIndex + 1;
    }

    public void setSlotIndex(int slot) {
        this.slotIndex = slot;
    }

    @Override
    public void onSubmit(String text) {
        // Non-numeric text keeps the old value and posts a message for the display slot. The count
        // is stored as parsed, so 0 makes send report a missing count. The card amount is clamped
        // to 1-50, so 75 becomes 50 and -3 becomes 1.
        try {
            if (this.inputMode == 4) {
                this.giftCount = Integer.parseInt(text);
            } else if (this.inputMode == 14) {
                this.cardAmount = Integer.parseInt(text);
                if (this.cardAmount < 1) {
                    this.cardAmount = 1;
                }
                if (this.cardAmount > 50) {
                    this.cardAmount = 50;
                }
            }
        } catch (NumberFormatException e) {
            this.pageHandler.sendStageEventPacket(getDisplaySlot(), 10044, new LoadRequest("숫자만 입력하세요.", 2000, true));
        }
    }

    @Override
    public void reset() {
        // Drops the page handler and detaches this dialog as sign-in listener; onClick and
        // onSubmit paths that use pageHandler cannot run after this.
        this.pageHandler = null;
        GameHelperHandler gameHelperHandler = this.session;
        if (gameHelperHandler != null) {
            gameHelperHandler.setSignInListener(null);
            this.session = null;
        }
        super.reset();
    }

    @Override
    public void onClick(UnitContainer c) {
        // Cases 2, 5-13 and unknown tags break to the tail below. Cases 4 and 14-18 return early,
        // so the card controls stay as they are.
        int inputTag = c.getTag();
        switch (inputTag) {
            case 2:
                // After reset, break still runs the tail, which zeroes the card fields and removes
                // the card controls.
                reset();
                break;
            case 3:
                // With no type chosen this breaks rather than returns, so the tail also clears the
                // card fields and removes the card controls.
                if (this.giftType == 0) {
                    this.pageHandler.sendStageEventPacket(getDisplaySlot(), 10044, new LoadRequest("선물 타입을 선택하세요.", 2000, true));
                    break;
                } else if (this.giftCount == 0) {
                    this.pageHandler.sendStageEventPacket(getDisplaySlot(), 10044, new LoadRequest("선물 갯수를 입력하세요.", 2000, true));
                    return;
                } else {
                    sendGift();
                    return;
                }
            case 4:
                this.inputMode = 4;
                // Opens a text input seeded with the current count; the entered value arrives
                // later in onSubmit, routed by inputMode 4.
                TextInputDialog.show("갯수를 입력하세요", this.pageHandler.getActivity(), this, this.giftCount + "", 15);
                return;
            case 5:
                this.giftType = 2;
                break;
            case 6:
                this.giftType = 3;
                break;
            case 7:
                this.giftType = 4;
                break;
            case 8:
                this.giftType = 6;
                break;
            case 9:
                this.giftType = 21;
                break;
            case 10:
                this.giftType = 22;
                break;
            case 11:
                this.giftType = 23;
                break;
            case 12:
                this.giftType = 24;
                break;
            case 13:
                this.giftType = 25;
                // The card defaults start at kind 104 with count 40, the maximum the count cases
                // below allow for that kind.
                this.cardAmount = 1;
                this.cardKind = 104;
                this.cardCount = 40;
                break;
            case 14:
                this.inputMode = 14;
                TextInputDialog.show("카드 타입(1~50)", this.pageHandler.getActivity(), this, this.cardAmount + "", 15);
                return;
            case 15:
                // Steps the kind back: 104 to 103 and so on down to 100, then 100 wraps to 104. A
                // kind outside 100-104, such as 0, is left unchanged.
                switch (this.cardKind) {
                    case 100:
                        this.cardKind = 104;
                        break;
                    case 101:
                        this.cardKind = 100;
                        break;
                    case 102:
                        this.cardKind = 101;
                        break;
                    case 103:
                        this.cardKind = 102;
                        break;
                    case 104:
                        this.cardKind = 103;
                        break;
                }
                return;
            case 16:
                // Steps forward, 100 up to 104 and then back to 100. Neither direction clamps
                // cardCount to the new kind's maximum: count 40 under 104, stepped to 100, stays
                // 40 until a count button is pressed.
                switch (this.cardKind) {
                    case 100:
                        this.cardKind = 101;
                        break;
                    case 101:
                        this.cardKind = 102;
                        break;
                    case 102:
                        this.cardKind = 103;
                        break;
                    case 103:
                        this.cardKind = 104;
                        break;
                    case 104:
                        this.cardKind = 100;
                        break;
                }
                return;
            case 17:
                // The maxima are 5, 10, 15, 20 and 40 for kinds 100 to 104, so count 1 under kind
                // 101 becomes 0 and then 10. Under kind 0 the count just decreases.
                int i = this.cardCount - 1;
                this.cardCount = i;
                // Wraps around to the kind's maximum count
                switch (this.cardKind) {
                    case 100:
                        if (i < 1) {
                            this.cardCount = 5;
                            break;
                        }
                        break;
                    case 101:
                        if (i < 1) {
                            this.cardCount = 10;
                            break;
                        }
                        break;
                    case 102:
                        if (i < 1) {
                            this.cardCount = 15;
                            break;
                        }
                        break;
                    case 103:
                        if (i < 1) {
                            this.cardCount = 20;
                            break;
                        }
                        break;
                    case 104:
                        if (i < 1) {
                            this.cardCount = 40;
                            break;
                        }
                        break;
                }
                return;
            case 18:
                // Count 20 under kind 103 becomes 21 and then 1. A count left above the maximum by
                // a kind change also drops to 1 on the next press.
                int i2 = this.cardCount + 1;
                this.cardCount = i2;
                // Wraps around to 1 past the kind's maximum count
                switch (this.cardKind) {
                    case 100:
                        if (i2 > 5) {
                            this.cardCount = 1;
                            break;
                        }
                        break;
                    case 101:
                        if (i2 > 10) {
                            this.cardCount = 1;
                            break;
                        }
                        break;
                    case 102:
                        if (i2 > 15) {
                            this.cardCount = 1;
                            break;
                        }
                        break;
                    case 103:
                        if (i2 > 20) {
                            this.cardCount = 1;
                            break;
                        }
                        break;
                    case 104:
                        if (i2 > 40) {
                            this.cardCount = 1;
                            break;
                        }
                        break;
                }
                return;
            default:
                break;
        }
        // Only the card option keeps the card editing buttons visible
        if (c.getTag() == 13) {
            showInputButton();
            showKindArrows();
            showCountArrows();
            return;
        }
        // Any other click that reaches here drops the card data and removes the card buttons if
        // they are present.
        this.cardAmount = 0;
        this.cardKind = 0;
        this.cardCount = 0;
        removeInputButton();
        removeArrowButtons();
        removeCountArrows();
    }

    @Override
    public int getSubtreeState() {
        // -1 from the base makes the dialog reset itself and report 0; any other value is passed
        // through.
        int ret = super.getSubtreeState();
        if (ret != -1) {
            return ret;
        }
        reset();
        return 0;
    }

    @Override
    public synchronized void draw(Gl2dDraw d) {
        // Children draw first, then the type name, the count and the card line.
        super.draw(d);
        Bounds bounds = getAbsoluteRect();
        if (this.giftType != 0) {
            d.setTextColor(16711680);
            d.setTextSize(50);
            d.drawTextCached(Strings.getTypeName(this.giftType), (float) (bounds.x + 250), (float) (((bounds.y + bounds.height) - 100) - 50), 17);
        }
        // The count is drawn even when no type is chosen; it and the type name sit 150 pixels
        // above the bottom edge.
        d.setTextColor(65280);
        d.setTextSize(50);
        d.drawTextCached(this.giftCount + "개", (float) (bounds.x + 200 + 400), (float) (((bounds.y + bounds.height) - 100) - 50), 17);
        drawCardInfo(d);
    }

    public void drawCardInfo(Gl2dDraw d) {
        // Unlike draw, these positions are fixed and not offset by the dialog's bounds. All sit at
        // y 30 + 150 + 100 + 20 = 300, with x 255, 460 and 800 for amount, kind name and count.
        if (this.cardAmount > 0) {
            d.setTextColor(65280);
            d.setTextSize(50);
            d.drawTextCached(this.cardAmount+"", (float) 255, (float) (30 + 150 + 100 + 20), 48);
            d.drawTextCached(CardRules.getGradeName(this.cardKind), (float) (255 + 205), (float) (30 + 150 + 100 + 20), 48);
            d.drawTextCached(this.cardCount+"", (float) ((255 + 240) + 305), (float) (30 + 150 + 100 + 20), 48);
        }
    }

    /**
     * Each remove method calls reset on the children found by tag and skips absent ones, so it is
     * a no-op when the controls were never shown.
     */
    public void removeArrowButtons() {
        if (getChildByTag(15) != null) {
            getChildByTag(15).reset();
        }
        if (getChildByTag(16) != null) {
            getChildByTag(16).reset();
        }
    }

    public void removeCountArrows() {
        if (getChildByTag(17) != null) {
            getChildByTag(17).reset();
        }
        if (getChildByTag(18) != null) {
            getChildByTag(18).reset();
        }
    }

    public void removeInputButton() {
        if (getChildByTag(14) != null) {
            getChildByTag(14).reset();
        }
    }

    public void showKindArrows() {
        removeArrowButtons();
        // The kind arrows sit at x 350 and 500 on y 30 + 110 + 100 + 38 = 278, around the kind
        // name drawn at x 460. Both use the same image, and only the first has enableChild called
        // on its image.
        UnitContainer uc = new UnitContainer(350, 30 + 110 + 100 + 38, 66, 43);
        addChild(uc);
        uc.enableChild(uc.addImageAt(GlobalImageMenu.ready[21], 0, 255));
        uc.setClickListener(this);
        uc.setMode(1, 1.5f);
        uc.setTag(15);
        uc.setMargins(-50, -30, 50, 30);
        UnitContainer uc2 = new UnitContainer(500, 30 + 110 + 100 + 38, 66, 43);
        uc2.addImageAt(GlobalImageMenu.ready[21], 0, 255);
        addChild(uc2);
        uc2.setClickListener(this);
        uc2.setMode(1, 1.5f);
        uc2.setTag(16);
        uc2.setMargins(-50, -30, 50, 30);
    }

    public void showCountArrows() {
        removeCountArrows();
        // The count arrows sit at x 690 and 840 on the same row, around the count drawn at x 800;
        // tag 17 decreases the count and tag 18 increases it.
        UnitContainer uc = new UnitContainer(690, 30 + 110 + 100 + 38, 66, 43);
        addChild(uc);
        uc.enableChild(uc.addImageAt(GlobalImageMenu.ready[21], 0, 255));
        uc.setClickListener(this);
        uc.setMode(1, 1.5f);
        uc.setTag(17);
        uc.setMargins(-50, -30, 50, 30);
        UnitContainer uc2 = new UnitContainer(840, 30 + 110 + 100 + 38, 66, 43);
        uc2.addImageAt(GlobalImageMenu.ready[21], 0, 255);
        addChild(uc2);
        uc2.setClickListener(this);
        uc2.setMode(1, 1.5f);
        uc2.setTag(18);
        uc2.setMargins(-50, -30, 50, 30);
    }

    public void showInputButton() {
        removeInputButton();
        // Placed in the free grid slot to the right of the card type button; tag 14 opens the
        // amount input.
        UnitContainer uc = new UnitContainer(180, 250, 150, 100);
        uc.addImageAt(GlobalImageMenu.ready[23], 0, 255);
        uc.setClickListener(this);
        uc.setTag(14);
        uc.setMode(1, 1.5f);
        addChild(uc);
    }
}
