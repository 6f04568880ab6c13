/*
 * A confirmation popup with a fixed 628x332 panel at (346, 220), a cancel button tagged 2 and a
 * confirm button tagged 3, all drawn through a shared DrawState. Results go to
 * listener9.onResult2: cancel and the back press routed to onFinished report false, confirm
 * reports true; with no listener, cancel resets the window and confirm does nothing. Each update
 * may overlay a tutorial highlight on the confirm button. showMessage adds the message text as tag
 * 4 inside the panel, and applyPreDraw wraps the base drawing in the background's draw and
 * applyTo.
 */
package app.game.ui;

import app.base.DebugLog;
import app.base.DrawState;
import app.base.FadeWidget;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.render.Gl2dDraw;
import app.save.GameState;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.TextUnit;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.Widget;
import game.ui.MinimapListener;
import game.ui.MinimapPanel;

public class OkCancelWindow
extends PopupPanel
implements ClickListener,
FinishListener {
    private final int slotId1 = 1;
    private final int slotId2 = 2;
    private final int slotId3 = 3;
    private final int slotId4 = 4;
    private final int slotId5 = 5;
    private Bounds panelBounds;
    /**
     * Shared draw state passed to every image and to the message text; it may be null, in which
     * case applyPreDraw skips it.
     */
    private DrawState background;
    private int resultCode;

    public OkCancelWindow(int n2, int n3, int n4, int n5, DrawState drawState) {
        super(n2, n3, n4, n5, 2);
        this.background = drawState;
        this.addChild(new FadeWidget(0, 0, n4, n5, 200));
        this.panelBounds = new Bounds();
        // Fixed screen position rather than centered on the given size.
        this.panelBounds.set(346, 220, 628, 332);
        UnitContainer unitContainer = new UnitContainer(this.panelBounds.x, this.panelBounds.y, this.panelBounds.width, this.panelBounds.height);
        unitContainer.addImageFullSize(GlobalImageMenu.shopWindow[3], 0, 255, this.background);
        this.addChild(unitContainer);
        // Cancel button 169x63 at panel offset (318, 267); the confirm button sits right of it at
        // offset 493.
        UnitContainer unitContainer2 = new UnitContainer(this.panelBounds.x + 318, this.panelBounds.y + 267, 169.0f, 63.0f);
        unitContainer2.addImageFullSize(GlobalImageMenu.shopWindow[4], 0, 255, this.background);
        unitContainer2.addImage(GlobalImageMenu.shopWindow[6], 84, 10, 34, 42, 0, 255, this.background);
        unitContainer2.setClickListener(this);
        unitContainer2.setTag(2);
        unitContainer2.setMode(1, 1.2f);
        unitContainer2.setMargins(-20, -20, 0, 20);
        this.addChild(unitContainer2);
        UnitContainer unitContainer3 = new UnitContainer(this.panelBounds.x + 493, this.panelBounds.y + 267, 133.0f, 63.0f);
        unitContainer3.addImageFullSize(GlobalImageMenu.shopWindow[5], 0, 255, this.background);
        unitContainer3.addImage(GlobalImageMenu.shopWindow[7], 48, 9, 34, 42, 0, 255, this.background);
        unitContainer3.setClickListener(this);
        unitContainer3.setTag(3);
        unitContainer3.setMode(1, 1.2f);
        unitContainer3.setMargins(0, -20, 20, 20);
        this.addChild(unitContainer3);
        // Registers this window as its own finish listener, so a back press becomes a false
        // result.
        this.setFinishListener(this);
    }

    private void showIntroHint() {
        GameState gameState = GameState.getInstance();
        // Runs on every update; the hint is added whenever a saved state reports progress 8 and
        // the confirm button exists.
        if (gameState != null && gameState.isSaved() && gameState.getProgress() == 8) {
            UnitContainer unitContainer = (UnitContainer)this.getChildByTag(3);
            if (unitContainer != null) {
                // highlight the confirm button on top of everything else
                Widget widget = new MinimapPanel(unitContainer, 1.0f, new MinimapListener(){

                    @Override
                    public void onBeforeDraw(MinimapPanel minimapPanel, Gl2dDraw gl2dDraw) {
                        // Widens the viewport before the highlight draws; onAfterDraw applies the
                        // viewport again.
                        gl2dDraw.setViewport(-500.0f, -500.0f, 2280.0f, 1800.0f);
                    }

                    @Override
                    public void onAfterDraw(MinimapPanel minimapPanel, Gl2dDraw gl2dDraw) {
                        gl2dDraw.applyViewport();
                    }

                    @Override
                    public void onLayoutChanged(MinimapPanel minimapPanel) {
                        // The highlight's layout change advances the tutorial progress and saves
                        // it.
                        GameState gameState = GameState.getInstance();
                        gameState.advanceProgress();
                        SaveDataManager saveDataManager = SaveDataManager.getInstance();
                        saveDataManager.save(null);
                    }
                });
                this.addChildOnTop(widget);
                gameState.setUnsavedChanges(1);
                widget.setTag(5);
                widget.setDepth2(100.0f);
                // Full-screen 1280x800 layer holding the hint text at (1140, 600), drawn as a
                // child of the highlight.
                UnitContainer unitContainer2 = new UnitContainer(0.0f, 0.0f, 1280.0f, 800.0f);
                unitContainer2.addText(Strings.getString(22, 4), 1140, 600, 17, 16777215, 60);
                widget.addChild(unitContainer2);
            }
        }
    }

    @Override
    public void onFinished(PopupPanel popupPanel) {
        DebugLog.debug("TEST", "OKCancelWindow - BackPress()");
        if (this.listener9 != null) {
            this.listener9.onResult2(this, false);
        }
    }

    @Override
    public void reset() {
        // showMessage reads panelBounds, so it has to be called before reset.
        if (this.panelBounds != null) {
            this.panelBounds = null;
        }
        super.reset();
    }

    public void showMessage(String string, int n2, int n3, int n4, SpriteBatch spriteBatch) {
        DebugLog.debug("OKCancelWindow", "str = " + string);
        // The text box is inset 25 on each side and ends 70 above the panel bottom, clear of the
        // buttons at offset 267.
        TextUnit textUnit = new TextUnit(string, this.panelBounds.x + 25, this.panelBounds.y, this.panelBounds.width - 50, this.panelBounds.height - 70, n2, n3, n4, spriteBatch);
        textUnit.setListener(this.background);
        this.addChild(textUnit);
        textUnit.setTag(4);
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        int n2 = unitContainer.getTag();
        switch (n2) {
            case 2: {
                // With a listener, cancel only reports false and leaves closing to the listener;
                // without one, the window resets itself.
                if (this.listener9 != null) {
                    this.listener9.onResult2(this, false);
                    break;
                }
                this.reset();
                break;
            }
            case 3: {
                // Confirm without a listener does nothing.
                if (this.listener9 == null) break;
                this.listener9.onResult2(this, true);
                break;
            }
        }
    }

    @Override
    public synchronized int update() {
        this.showIntroHint();
        return super.update();
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw gl2dDraw) {
        // Background draw before the base drawing and applyTo after it, the same order FrameWindow
        // uses.
        if (this.background != null) {
            this.background.draw(gl2dDraw);
        }
        super.applyPreDraw(gl2dDraw);
        if (this.background != null) {
            this.background.applyTo(gl2dDraw);
        }
    }

    public void setResultCode(int n2) {
        this.resultCode = n2;
    }
}
