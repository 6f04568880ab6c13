/*
 * A level dialog made of a fade layer, a centred 691 by 441 window frame holding a list slot, and
 * a corner image; a main button, labels and a countdown bar are added afterwards. setVariant
 * builds the main button, live or dimmed, and decides whether finishing the popup counts as a
 * result. startTimer schedules a timeout under id buttonId7. Each expiry bumps a counter, replaces
 * the progress bar, reschedules while timerRunning holds, and notifies a TickListener, while
 * update moves the bar toward the deadline. Results reach the ResultListener2 held by PopupPanel
 * as true, from the button or from onFinished.
 */
package app.game.ui;

import app.base.DebugLog;
import app.base.DrawState;
import app.base.FadeWidget;
import app.base.ProgressBar2;
import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.TextUnit;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.TimerListener;
import engine.model.TimerWidget;

public class LevelDialog extends PopupPanel implements ClickListener, TimerListener, FinishListener {

    /**
     * Delay between timeouts in milliseconds and the progress bar's maximum, so a bar added before
     * startTimer gets 0.
     */
    private long timeoutMillis;
    /**
     * When false, the first timeout is neither rescheduled nor followed by a new bar.
     */
    private boolean timerRunning;
    private TickListener tickListener;

    /**
     * Tags and timer ids: 2 marks the main button, 7 the timer item, 8 the corner image; literals
     * 6 and 3 below tag the progress bar and labels.
     */
    private final int buttonId1 = 1;
    private final int buttonId2 = 2;
    private final int buttonId3 = 3;
    private final int buttonId4 = 4;
    private final int buttonId5 = 5;
    private final int buttonId6 = 6;
    private final int buttonId7 = 7;
    private final int buttonId8 = 8;
    /**
     * Number of timeouts handled so far, passed to the TickListener.
     */
    private int tickCount;

    private DrawState drawState;
    /**
     * Set by setVariant; decides whether onFinished reports a result and whether the main button
     * is clickable.
     */
    private boolean hidePossible;
    private int variant;
    private int iconIndex;

    /**
     * Frame bounds in this popup's coordinates; cleared on reset, so addLabel and addTimerBar must
     * run before it.
     */
    private Bounds frameRect;

    public LevelDialog(int x, int y, int width, int height, DrawState frame) {
        // Registering itself as finish listener makes PopupPanel call onFinished instead of
        // resetting when the subtree finishes.
        super(x, y, width, height, 1);
        super.setFinishListener(this);

        this.drawState = frame;

        hidePossible = false;
        tickCount = 0;


        int alpha1 = 200;
        int alpha2 = 255;

        // The fade layer covers the whole popup at alpha 200, behind the frame.
        FadeWidget fd = new FadeWidget(0, 0, width, height, alpha1);

        addChild(fd);


        frameRect = new Bounds();

        // Integer division centres the frame: a 1280 by 720 popup gives left 294 and top 139.
        frameRect.set((width - 691) / 2, (height - 441) / 2,
                691, 441);

        HudPanel wtDraw2 = new HudPanel(frameRect.left, frameRect.top,
                frameRect.width,
                frameRect.height);

        wtDraw2.setOverlay(drawState);
        addChild(wtDraw2);

        // The list slot sits at (22, 94) in the frame; addLabel uses the same offset so labels
        // land inside it.
        wtDraw2.addSlot(22, 94, 638, 230);

        // The corner image is flush with the frame's right edge, 2 pixels down; it carries tag 8
        // but gets no click listener here.
        UnitContainer cont6 = new UnitContainer(frameRect.left + frameRect.width - 124, frameRect.top + 2,
                124,
                62);

        cont6.addImageFullSize(GlobalImageMenu.ready[19], 0, alpha2, this.drawState);

        cont6.setTag(buttonId8);

        addChild(cont6);

    }



    private void rebuildButtons(boolean active) {

        // Any earlier main button is reset before a new one is built under the same tag.
        if (getChildByTag(buttonId2) != null) {
            getChildByTag(buttonId2).reset();
        }

        int alpha2 = 255;

        // Inactive buttons are drawn at alpha 50 instead of 255.
        if (!active)
            alpha2 = 50;

        // Placed 199 across and 336 down (536 - 200) from the frame's top-left corner.
        UnitContainer cont4 = new UnitContainer(frameRect.left + 199, frameRect.top + 536 - 200,
                293,
                92);

        // Three-slice background: 64-wide caps at 0 and 229 with a 165-wide middle at 64, so 64 +
        // 165 + 64 fills the 293 width.
        cont4.addImage(GlobalImageMenu.button[0], 0, 0, 64, 92, 0, alpha2, drawState);
        cont4.addImage(GlobalImageMenu.button[2], 229, 0, 64, 92, 0, alpha2, drawState);
        cont4.addImage(GlobalImageMenu.button[1], 64, 0, 165, 92, 0, alpha2, drawState);

        // Variant 1 picks a 49 by 35 icon, any other variant a 129 by 34 one, both at (146, 46).
        if(variant == 1)
            cont4.addImage(GlobalImageMenu.button[10], 146, 46, 49, 35, 48, alpha2, drawState);
        else
            cont4.addImage(GlobalImageMenu.button[12], 146, 46, 129, 34, 48, alpha2, drawState);

        cont4.setTag(buttonId2);
        // Only an active button gets this dialog as click listener, plus the mode and margin
        // settings.
        if (active) {
            cont4.setClickListener(this);
            cont4.setMode(1, 1.2f);
            cont4.setMargins(0, -20, 20, 20);
        }

        addChild(cont4);
    }




    @Override
    public void onFinished(PopupPanel dw1) {
        // Only setVariant with possible true turns finishing into a true result; otherwise nothing
        // happens, and since a finish listener is set, PopupPanel does not reset the dialog.
        if (hidePossible) {

            if (listener9 != null)
                listener9.onResult2(LevelDialog.this, true);
        }
    }

    @Override
    public void reset() {

        // Frame bounds and draw state are cleared before the base reset; later draws skip the draw
        // state.
        if(frameRect != null) {
            frameRect = null;
        }

        drawState = null;

        super.reset();

    }

    public void addLabel(String text, int x, int y, int align, int height, int page, int subPage, int duration, SpriteBatch mb1) {

        // x and y are relative to the list slot: frame origin plus (22, 94).
        TextUnit tu = new TextUnit(text, frameRect.left + 22 + x, frameRect.top + 94 + y, align, height, page, subPage, duration, mb1);
        tu.setListener(drawState);
        addChild(tu);
        tu.setTag(3);
    }

    public void addTimerBar() {

        // The bar leaves 80 on each side, so it is 531 wide in the 691 frame, 5 high and 260 below
        // the frame top.
        ProgressBar2 wtDraw1 = new ProgressBar2(frameRect.left + 80,frameRect.top + 120 + 140, frameRect.width - 160, 5);
        addChild(wtDraw1);
        wtDraw1.setTag(6);
        wtDraw1.setDepth2(1f);

        // The maximum is the timeout, so the value set in update reads as remaining milliseconds.
        wtDraw1.setMaxValue((int) timeoutMillis);
        wtDraw1.setPercent(100);
        wtDraw1.setBackColor(0x8f6d40);
        wtDraw1.setFillColor(0xcc0324);

    }

    public void setVariant(int variant, boolean possible) {

        this.variant = variant;
        this.hidePossible = possible;
        // Builds the main button live when possible is true and dimmed otherwise.
        rebuildButtons(possible);

    }

    @Override
    public void onTimeout(TimerWidget timer, int delayId) {
        // Only the dialog's own timer id is handled.
        if (delayId == buttonId7) {
            tickCount++;


            DebugLog.debug("@@@", "onTimer() : ID_TIMER ");

            // The old bar is reset before a new one is added under the same tag 6.
            if(getChildByTag(6) != null)
                getChildByTag(6).reset();

            // Rescheduling with the same delay and id keeps the timer repeating while timerRunning
            // holds.
            if (timerRunning) {

                addItem(timeoutMillis, buttonId7, this);

                addTimerBar();
            }

            if (tickListener != null)
                tickListener.onTick(LevelDialog.this, tickCount);
        }
    }

    public void startTimer(long millis, boolean timerRunning, TickListener li) {
        this.timeoutMillis = millis;
        this.timerRunning = timerRunning;
        this.tickListener = li;
        // Schedules only the first timeout; no bar is added until onTimeout reschedules.
        addItem(timeoutMillis, buttonId7, this);
    }


    @Override
    public void onClick(UnitContainer unit) {
        // The click sound plays for every tag, including those that then do nothing.
        SoundEffects.getInstance().playClick();

        final int id = unit.getTag();

        switch (id) {

            // Tags 2 and 4 both report a true result.
            case buttonId4:
            case buttonId2:

            {
                if (listener9 != null) {
                    listener9.onResult2(LevelDialog.this, true);
                }
                break;
            }

            // Tags 8, 1 and 3, and any unlisted tag, end without reporting.
            case buttonId8:
                return;
            case buttonId1:
            case buttonId3:
                return;
        }
    }

    @Override
    public synchronized int update() {



        // Both the pending timer item and the bar must exist.
        if (getItemById(buttonId7) != null && getChildByTag(6) != null) {

            // Deadline minus now: a deadline 3000 ms away sets 3000 on a bar whose max is the
            // timeout; past the deadline the value goes negative.
            final long timeLeft = getItemById(buttonId7).getDeadline() - System.currentTimeMillis();

            ((ProgressBar2)getChildByTag(6)).setValue((int) timeLeft);

        }

        return super.update();
    }




    @Override
    public synchronized void draw(Gl2dDraw g2) {
        // The draw state runs before the popup and its children draw, and its applyTo runs after
        // them.
        if (drawState != null)
            drawState.draw(g2);

        super.draw(g2);

        if (drawState != null)
            drawState.applyTo(g2);
    }

    public void setIconIndex(int i) {

        iconIndex = i;
    }


}
