/*
 * Full-screen continue prompt shown over a GameStage that reports one integer outcome to a
 * ContinueListener and then removes itself. When attached it either builds a CountdownDialog
 * starting at 9 with a priced continue button and a reward button, or shows only a label and
 * schedules a 2000 ms timer. Clicks, the countdown, that timer and the ad and toggle callbacks
 * each end in listener.onContinueChoice followed by reset(). The countdown is found by tag 4, so
 * the continue click can pause it and onToggled can restart it. The price in amount is computed at
 * attach time and read on click.
 */
package app.result;

import ads.zombie.OnAdStateListener;
import app.analytics.Analytics;
import app.image2.ImageCache;
import app.render.Sprite;
import app.save.GameState;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import ads.render.RenderHelper;
import engine.model.ImageSprite;
import engine.model.Rect2;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.Widget;
import game.stage.GameCallback;
import game.stage.GameStage;
import game.stage.OnToggleListener;

public class ContinueScreen extends Widget
        implements TimerListener, ClickListener,
            CountdownListener, OnAdStateListener, OnToggleListener {

    /**
     * Tags set on the child buttons in onAttach2 and matched in onClick; ID_REWARD_BUTTON's value
     * 7 is also the choice onAdStateChanged checks for.
     */
    private static final int ID_BUTTON_CONTINUE = 3;
    private static final int ID_BUTTON_HOME = 5;
    private static final int ID_BUTTON_BACK = 6;
    private static final int ID_REWARD_BUTTON = 7;

    /**
     * Continue price, computed in onAttach2 and handed to the HUD when the continue button is
     * clicked.
     */
    private int amount;
    private ContinueListener listener;
    /**
     * Covers a 1280 by 800 area from the origin; with a null listener, outcomes only lead to
     * reset().
     */
    public ContinueScreen(ContinueListener listener) {
        super(0, 0, 1280,
                800);
        this.listener = listener;
    }
    @Override
    public void onAdStateChanged(boolean finished, int choice) {
        // Whatever the ad outcome, any child tagged 100 is reset and the stage's finished flag is
        // cleared before the result is looked at.
        if (getChildByTag(100) != null) {
            getChildByTag(100).reset();
        }
        // Assumes the parent is a GameStage; any other parent makes this cast throw
        // ClassCastException.
        GameStage stage = (GameStage)getParent();
        stage.setFinished(false);
        if (finished) {
            // Only a finished ad with choice 7 reports outcome 2 and closes the screen; every
            // other result leaves the screen open.
            if (choice == 7) {
                if (listener != null) {
                    listener.onContinueChoice(this,
                    		2);
                }
                reset();
            }
        }
    }
    @Override
    public void onTimeout(TimerWidget timer, int timerId) {
        // Reached from the 2000 ms timer scheduled in onAttach2's label-only branch; reports
        // outcome 1 and removes the screen.
        if (listener != null) {
            listener.onContinueChoice(this,
            		1);
        }
        reset();
    }
    @Override
    public void onClick(UnitContainer unit) {
        int tag = unit.getTag();
        switch (tag) {
        // Home reports outcome 3, while back and reward both report outcome 1; each then removes
        // the screen.
        case ID_BUTTON_HOME:
            if (listener != null) {
                listener.onContinueChoice(this,
                		3);
            }
            reset();
            break;
        case ID_BUTTON_BACK:
        case ID_REWARD_BUTTON:
            if (listener != null) {
                listener.onContinueChoice(this,
                		1);
            }
            reset();
            break;
        // Continue does not close the screen: it hands the price to the HUD, passing this screen
        // as the callback object, and pauses the countdown. The screen stays open until another
        // callback, such as onToggled, reports an outcome.
        case ID_BUTTON_CONTINUE:
            Analytics.logEvent("Screen_ContinueTouch");
            GameStage stage = (GameStage)getParent();
            GameCallback hud = stage.hud;
            // Without a HUD the click only logs the event, and the countdown keeps running.
            if (hud != null) {
                // credits
                hud.onValue(2, amount, this);
                // pause count-down
                CountdownDialog dialog = (CountdownDialog)getChildByTag(4);
                if (dialog != null) {
                    dialog.pause();
                }
            }
            break;
        default:
            break;
        }
    }
    @Override
    public void onCountdownFinished(CountdownDialog result) {
        // Called by the tag-4 CountdownDialog once its count has run out; handled like back, with
        // outcome 1.
        if (listener != null) {
            listener.onContinueChoice(this,
            		1);
        }
        reset();
    }
    @Override
    public void onAttach2(Widget target) {
        Rect2 rect = getBounds();
        GameStage stage = (GameStage)target;
        // The price grows with the stage's credits: 0 credits give 200, and 3 credits give 500.
        amount = 100*stage.getCredits() + 200;
        // The full prompt appears only with fewer than 4 credits, no retreat in progress, and
        // progress flagged out of range by GameState. Otherwise only the label is shown.
        boolean showProgress = stage.getCredits() < 4 && !stage.isRetreating()
            && GameState.getInstance().isProgressOutOfRange();

        if (showProgress) {
            // background
            ImageSprite background = new ImageSprite(
            		ImageCache.interfaceImages[37],
            		rect.left+rect.halfWidth,
            		200
            );
            background.setTag(8);
            addChild(background);
            // count-down
            Widget dialog = new CountdownDialog(rect.halfWidth,
                430,
                9,
                this
            );
            // Tag 4 is how onClick and onToggled find the countdown; the starting value 9 matches
            // the value onToggled restarts it with.
            dialog.setTag(4);
            addChild(dialog);
            // continue button
            Sprite continueSprite = ImageCache.resultImages[5];
            // buy-credits button
            Sprite buySprite = stage.getDifficulty() == 2
                ? ImageCache.resultImages[7] : ImageCache.resultImages[3];
            // Bitmaps are loaded before their width and height are read for the layout.
            continueSprite.loadBitmap();
            buySprite.loadBitmap();
            int padding = 50;
            // The two buttons and a 50 px gap are centred as one row. With widths 300 and 200 the
            // row is 550 wide and starts at 640 - 275 = 365 when halfWidth is 640.
            int totalWidth =
                    (int)(continueSprite.width + buySprite.width) + padding;
            int x = (int)rect.halfWidth - totalWidth/2;
            int continueY = 640;
            UnitContainer continueButton = new
            	UnitContainer(x, continueY,
            				(int)continueSprite.width,
            				(int)continueSprite.height);
            continueButton.addImageAt(continueSprite, 0, 0xff);
            // The decorations and the price digits are drawn in the continue button's own
            // coordinates.
            RenderHelper.drawTile(continueButton, 2,
            	65,
            	60, 90
            );
            // price of continuing
            RenderHelper.drawTileGridDefault(
                continueButton,
                amount,
                130,
                58, 48, 25
            );
            continueButton.setClickListener(this);
            continueButton.setTag(ID_BUTTON_CONTINUE);
            continueButton.setMode(1, 1.2f);

            addChild(continueButton);

            // buy-credit button
            UnitContainer buyButton = new UnitContainer(
            	(int)rect.halfWidth-totalWidth/2+(int)continueSprite.width+50,
            	continueY,
                (int)buySprite.width, (int)buySprite.height
            );
            // The buy button sits after the continue sprite and the same 50 px gap, at 365 + 300 +
            // 50 = 715 in the example above.
            buyButton.addImageAt(buySprite, 0, 0xff);
            // Tagged as the reward button, so a click reports outcome 1 and closes the screen,
            // just as back does.
            buyButton.setTag(ID_REWARD_BUTTON);
            buyButton.setMode(1, 1.1f);
            buyButton.setClickListener(this);

            addChild(buyButton);

            Analytics.logEvent("Screen_Continue");
        }
        else {
            // label only
            addChild(new ImageSprite(
            		ImageCache.interfaceImages[37],
                    rect.left+rect.halfWidth, rect.top+rect.halfHeight));
            // leave after a short delay
            addItem(2000, 1, this);
        }
        // The base attach runs only after the children of either branch have been added.
        super.onAttach2(target);
    }
    @Override
    public void onToggled(boolean left) {
        // Left reports outcome 2 and closes the screen. Any other toggle resets the countdown to 9
        // and resumes it, undoing the pause made by the continue click.
        if (left) {
            // continue
            if (listener != null) {
                listener.onContinueChoice(this,
                		2);
            }
            reset();
        }
        else {
            // resume
            CountdownDialog dialog2 = (CountdownDialog)getChildByTag(4);
            if (dialog2 != null) {
                dialog2.setRemaining(9);
                dialog2.resume();
            }
        }
    }
}
