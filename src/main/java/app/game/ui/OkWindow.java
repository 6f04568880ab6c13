/*
 * Popup panel with one OK button that reports the user's choice to the inherited ResultListener2.
 * OK reports true, while the close button and the panel's own finish, such as a back press, report
 * false. Callers add content through addImage and addText, placed relative to the panel's content
 * slot. An optional DrawState is passed to the panel, the button images and the added content, and
 * it wraps the whole draw call.
 */
package app.game.ui;

import ads.zombie.ZombieAdHandler;
import app.base.DebugLog;
import app.base.DrawState;
import app.base.FadeWidget;
import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.TextUnit;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.SpriteBatch;

public class OkWindow extends PopupPanel implements ClickListener, FinishListener {
    private int index;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private final int modeFive = 5;
    private DrawState listener10;
    private Bounds bounds4;

    public OkWindow(int x, int y, int width, int height, DrawState drawState) {
        super(x, y, width, height, 1);
        this.listener10 = drawState;
        addChild(new FadeWidget(0, 0, width, height, 200));
        // Same centring as the attendance window. 691x641 in 1280x720 gives (294, 39), moved 50 px
        // lower when an ad slot can show.
        int left = (width - 691) / 2;
        int top = (height - 641) / 2;
        if (ZombieAdHandler.getInstance().canShowAd(1)) {
            top += 50;
        }
        Bounds bounds = new Bounds();
        this.bounds4 = bounds;
        bounds.set(left, top, 691, 641);
        HudPanel hudPanel = new HudPanel(this.bounds4.left, this.bounds4.top, this.bounds4.width, this.bounds4.height);
        hudPanel.setOverlay(drawState);
        addChild(hudPanel);
        // The close button is tagged 4, which onClick reports as false.
        hudPanel.addButton(4, this);
        hudPanel.addSlot(22, 94, 638, 430);
        UnitContainer unitContainer = new UnitContainer(this.bounds4.left + 199, this.bounds4.top + 536, 293.0f, 92.0f);
        unitContainer.addImage(GlobalImageMenu.button[0], 0, 0, 64, 92, 0, 255, this.listener10);
        unitContainer.addImage(GlobalImageMenu.button[2], 229, 0, 64, 92, 0, 255, this.listener10);
        unitContainer.addImage(GlobalImageMenu.button[1], 64, 0, 165, 92, 0, 255, this.listener10);
        unitContainer.addImage(GlobalImageMenu.button[10], 146, 46, 49, 35, 48, 255, this.listener10);
        unitContainer.setClickListener(this);
        // The OK button is tagged 2, which onClick reports as true.
        unitContainer.setTag(2);
        unitContainer.setMode(1, 1.2f);
        unitContainer.setMargins(0, -20, 20, 20);
        addChild(unitContainer);
        // The window registers itself as its own finish listener, so closing the panel without a
        // button still reports false.
        super.setFinishListener(this);
    }

    @Override
    public void onFinished(PopupPanel popupPanel) {
        DebugLog.debug("TEST", "OKWindow - BackPress()");
        ResultListener2 resultListener2 = this.listener9;
        if (resultListener2 != null) {
            resultListener2.onResult2(this, false);
        }
    }

    @Override
    public void reset() {
        if (this.bounds4 != null) {
            this.bounds4 = null;
        }
        this.listener10 = null;
        super.reset();
    }

    /**
     * Offsets are measured from the content slot at (22,94) inside the panel. This needs bounds4,
     * so it only works before reset.
     */
    public void addImage(Sprite sprite, int offsetX, int offsetY, int width, int height, int align, int alpha) {
        UnitContainer unitContainer = new UnitContainer(this.bounds4.left + 22 + offsetX, this.bounds4.top + 94 + offsetY, width, height);
        unitContainer.addImage(sprite, 0, 0, width, height, align, alpha, this.listener10);
        addChild(unitContainer);
        unitContainer.setTag(5);
    }

    /**
     * Text uses the same slot-relative placement as addImage and shares the window's DrawState.
     */
    public void addText(String str, int offsetX, int offsetY, int width, int height, int align, int color, int fontSize, SpriteBatch spriteBatch) {
        TextUnit textUnit = new TextUnit(str, this.bounds4.left + 22 + offsetX, this.bounds4.top + 94 + offsetY, width, height, align, color, fontSize, spriteBatch);
        textUnit.setListener(this.listener10);
        addChild(textUnit);
        textUnit.setTag(3);
    }

    /**
     * Clicks from any tag other than 2 or 4 only play the click sound.
     */
    @Override
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        int tag = unitContainer.getTag();
        if (tag == 2) {
            ResultListener2 resultListener2 = this.listener9;
            if (resultListener2 != null) {
                resultListener2.onResult2(this, true);
                return;
            }
            return;
        }
        if (tag == 4) {
            ResultListener2 resultListener22 = this.listener9;
            if (resultListener22 != null) {
                resultListener22.onResult2(this, false);
            }
        }
    }

    /**
     * The DrawState brackets the whole panel: draw is called before the children are drawn and
     * applyTo after.
     */
    @Override
    public synchronized void draw(Gl2dDraw gl2dDraw) {
        DrawState drawState = this.listener10;
        if (drawState != null) {
            drawState.draw(gl2dDraw);
        }
        super.draw(gl2dDraw);
        DrawState drawState2 = this.listener10;
        if (drawState2 != null) {
            drawState2.applyTo(gl2dDraw);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
