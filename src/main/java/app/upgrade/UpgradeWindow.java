/*
 * Builds a full-screen weapon upgrade panel and drives a short scripted step tied to GameState
 * progress. The constructor adds a dimmed background, an icon and a confirm button.
 * showUpgradeDialog then lays out the weapon image, its level as nine lit or unlit pips, and four
 * stats for both the previous and current level. Every update() call runs checkConnectionState,
 * which at progress 10 or 9 adds a minimap panel or a timed message screen. A back press goes
 * through getSubtreeState to an OkCancelWindow; a confirmed answer completes progress, saves, and
 * opens the attendance window. Children are found again through the integer tags declared below.
 */
package app.upgrade;

import app.base.AttachListener;
import app.base.CanvasScaler;
import app.base.DebugLog;
import app.base.FadeWidget;
import app.base.TweenWidget;

import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;

import app.gift.MainMenuPopupScheduler;

import app.image.GlobalImageMenu;
import app.image.Strings;

import app.page.PageHandler;

import app.render.Gl2dDraw;

import app.render.Sprite;
import app.save.GameState;
import app.save.PlayerData;

import app.savedata.SaveDataManager;

import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import app.window.Dismissable;

import engine.model.Bounds;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.Widget;

import app.state.Releasable;

import game.stage.WeaponSprite;

import game.ui.MessageScreen;
import game.ui.MessageScreenListener;
import game.ui.MinimapListener;
import game.ui.MinimapPanel;

import game.weapon.WeaponData;
import game.weapon.WeaponStats;

import app.sound.SoundEffects;

/**
 * ClickListener receives the confirm button's clicks, and ResultListener2 receives the answer from
 * the back-press confirmation popup.
 */
public class UpgradeWindow extends TweenWidget implements ClickListener, Dismissable, ResultListener2 {
    /**
     * Zero-based slot stored by setSlot; getSlot reports it plus one.
     */
    private int slot;
    /**
     * When set, it is called with this window in place of reset, both on confirm and on back
     * press; reset clears it.
     */
    private AttachListener closeListener;

    private final String title = "UpgradeWindow";

    private final int idBackground = 1;
    private final int idHeader = 2;
    private final int idDialog = 3;
    private final int idConfirm = 4;
    private final int idLabel = 5;
    /**
     * Tag ranges are 6..14 for the nine level pips, 15..22 for the eight stat labels and 23..30
     * for the eight values, which keeps them below idIcon at 31; adding rows or pips to those
     * loops would collide with the next range.
     */
    private final int idSlotBase = 6;
    private final int idDetailBase = 15;
    private final int idSideBase = 23;
    private final int idIcon = 31;
    private final int idAux = 32;
    private final int idPrompt = 33;
    private final int idNotice = 34;
    private final int idError = 35;
    private final int idProgress = 36;
    private final int idTimer = 37;

    @Override
    public void reset() {
        // Drops the listener before the base reset, so a closed window keeps no reference to its
        // opener.
        this.closeListener = null;
        super.reset();
    }


    public UpgradeWindow(int x, int y, int w, int h) {
        super();
        super.setBounds(x, y, w, h);

        Widget fade = new FadeWidget(0, 0, w, h, 225);
        addChild(fade);
        fade.setTag(idBackground);

        final int TOP_MARGIN = 250;

        // icon
        UnitContainer t1 = new UnitContainer(611, TOP_MARGIN + 271, 68, 48);
        t1.addImageAt(GlobalImageMenu.upgrade[1], 0, 0xff);
        addChild(t1);
        t1.setTag(idIcon);

        // confirm
        UnitContainer pushContinueButton = new UnitContainer((w - 250) / 2, TOP_MARGIN + 400, 250, 99);
        pushContinueButton.addImageAt(GlobalImageMenu.mainMenu[2], 0, 0xff);
        pushContinueButton.addImageWithSize(GlobalImageMenu.mainMenu[5], 125, 49, 123, 28, 48, 0xff);
        pushContinueButton.setMode(1, 1.1f);
        pushContinueButton.setClickListener(this);
        addChild(pushContinueButton);
        pushContinueButton.setTag(idConfirm);
    }

    /**
     * Runs on every update and acts only when a saved GameState is at progress 10 or 9. Both
     * branches set progress to 1 once their widgets are added, so later updates fall through the
     * switch and nothing is added twice.
     */
    private void checkConnectionState() {
        GameState state = GameState.getInstance();
        if (state != null && state.isSaved()) {
            switch (state.getProgress()) {
                case 10:
                    UnitContainer container = (UnitContainer) getChildByTag(idConfirm);
                    // If the confirm button is missing, progress stays at 10 and the step is
                    // retried on the next update.
                    if (container != null) {
                        Widget minimap = new MinimapPanel(container, 1.0f, new MinimapListener() {
                            @Override
                            public void onLayoutChanged(MinimapPanel objparent) {
                                // Progress advances and is saved when the minimap panel reports a
                                // layout change.
                                GameState.getInstance().advanceProgress();
                                SaveDataManager.getInstance().save(null);
                            }

                            @Override
                            public void onBeforeDraw(MinimapPanel objparent, Gl2dDraw clip) {
                                // Widens the viewport while the panel draws; onAfterDraw restores
                                // it with applyViewport.
                                clip.setViewport(-500, -500, 2280, 1800);
                            }

                            @Override
                            public void onAfterDraw(MinimapPanel objparent, Gl2dDraw clip) {
                                clip.applyViewport();
                            }

                        });

                        addChildOnTop(minimap);

                        state.setProgress(1);
                        minimap.setTag(idPrompt);
                        minimap.setDepth2(100.0f);

                    }
                    break;

                case 9:
                    // show progress
                    UnitContainer v = new UnitContainer(0, 0, 1280, 800);
                    addChildOnTop(v);
                    v.setTag(idProgress);

                    // send timer event
                    addItem(1000, idTimer, new TimerListener() {
                        @Override
                        public void onTimeout(TimerWidget obj, int tag) {
                            DebugLog.debug("TEST", "timerid = " + tag);

                            if (tag == idTimer) {
                                // stop progress animation
                                if (getChildByTag(idProgress) != null)
                                    getChildByTag(idProgress).reset();

                                // show result
                                MessageScreen s = new MessageScreen(0xffffff, idProgress, 100, 1.5f, new MessageScreenListener() {
                                    @Override
                                    public void onScreenClosed(MessageScreen obj2) {
                                        // advance state
                                        GameState.getInstance().advanceProgress();
                                        SaveDataManager.getInstance().save(null);
                                    }

                                    @Override
                                    public void onBeforeDraw(MessageScreen obj2, Gl2dDraw clip) {
                                        CanvasScaler.resetCanvas(clip);
                                    }

                                    @Override
                                    public void onAfterDraw(MessageScreen obj2, Gl2dDraw clip) {
                                        CanvasScaler.fitToScreen(clip);
                                    }
                                });

                                s.enqueueMessage(Strings.getString(22, 5));
                                addChildOnTop(s);
                                s.setDepth2(100.0f);
                                s.setTag(idNotice);
                            }

                        }

                    });

                    // mark step as started
                    state.setProgress(1);
                    break;
            }
        }
    }

    public void showUpgradeDialog(int weaponId) {
        final Sprite texIds[] = {
                GlobalImageMenu.upgrade[2],
        };

        // background
        int margin = 100;
        int textWidth = 217;
        int w = 853;
        int h = 241;
        Bounds bounds = getAbsoluteRect();

        // Every level and stat value below is read from this weapon record.
        WeaponData weapon = PlayerData.getInstance().getStats().getWeaponById(weaponId);

        UnitContainer h1 = new UnitContainer(textWidth, 0, w, h);
        h1.addImageAt(texIds[0], 0, 0xff);
        addChild(h1);
        h1.setTag(idHeader);

        // image representing weapon
        WeaponSprite s = new WeaponSprite(weaponId, (bounds.width - 472) / 2, (bounds.height - 202) / 2 - margin, 472, 202);
        addChild(s);
        s.setTag(idDialog);
        s.setDepthOffset(500.0f);

        // label
        final int LEVELWND_XBASE = 325;
        final int LEVELWND_YBASE = 424;
        final int LEVELWND_DELTA = 54;

        // This local title shadows the field and is reused for every text built below.
        String title = String.format("%s %d", Strings.getLabel(0), weapon.getLevel());
        UnitContainer h2 = new UnitContainer(LEVELWND_XBASE, LEVELWND_YBASE, 127, 25);
        h2.addText(title, 0, 0, 0, 0x5ED8DD, 25);
        addChild(h2);
        h2.setTag(idLabel);

        // level
        for (int i = 0; i < 9; i++) {
            // Pip i is lit while i is below the level, so level 3 lights pips 0..2 and leaves 3..8
            // unlit.
            boolean bDrawOn = weapon.getLevel() > i;

            // Pips start right after the 127-wide label and step by 54, so pip 8 sits at x
            // 325+127+432 = 884.
            UnitContainer h3 = new UnitContainer(LEVELWND_XBASE + 127 + (LEVELWND_DELTA * i), LEVELWND_YBASE, 62, 24);
            h3.addImageAt(GlobalImageMenu.upgrade[bDrawOn ? 1 : 0], 0, 0xff);
            addChild(h3);
            h3.setTag(idSlotBase + i);
        }

        final int BASE_XOFFSET = 369;
        final int BASE_YOFFSET = 478;

        final int LINE_SPACE = 36;
        final int COL_SPACE = 345;

        // stat labels
        for (int col = 0; col < 2; col++) {
            for (int index = 0; index < 4; index++) {
                UnitContainer h4 = new UnitContainer(BASE_XOFFSET + (col * COL_SPACE), BASE_YOFFSET + (index * LINE_SPACE), 150, 25);
                switch (index) {
                    case 0:
                        h4.addText(Strings.getLabel(1), 0, 0, 0, col == 0 ? 0x5ED8DD : 0xF4BC11, 25);
                        break;
                    case 1:
                        h4.addText(Strings.getLabel(2), 0, 0, 0, col == 0 ? 0x5ED8DD : 0xF4BC11, 25);
                        break;
                    case 2:
                        h4.addText(Strings.getLabel(3), 0, 0, 0, col == 0 ? 0x5ED8DD : 0xF4BC11, 25);
                        break;
                    case 3:
                        h4.addText(Strings.getLabel(4), 0, 0, 0, col == 0 ? 0x5ED8DD : 0xF4BC11, 25);
                        break;
                }
                addChild(h4);
                h4.setTag(idDetailBase + (col * 4) + index); // 15, 16, 17, 18, 19, 20, 21, 22
            }
        }

        final int BASE2_XOFFSET = 539;
        final int BASE2_YOFFSET = 478;

        // stat values (previous and current level)
        for (int col = 0; col < 2; col++) {
            int level;

            level = weapon.getLevel();
            // The previous level is clamped to 1: at level 5 the left column shows level 4 stats,
            // and at level 1 both columns show level 1.
            if (col == 0) { // (previous value, at least level 1)
                level--;
                if (level < 1) {
                    level = 1;
                }
            }

            for (int index = 0; index < 4; index++) {
                switch (index) {
                    case 0:
                        title = Strings.formatValue(WeaponStats.getDamage(weapon.getId(), level));
                        break;
                    case 1:
                        title = Strings.formatValue(WeaponStats.getFireRate(weapon.getId(), level));
                        break;
                    case 2:
                        title = Strings.formatValue(WeaponStats.getSpread(weapon.getId(), level));
                        break;
                    case 3:
                        title = Strings.formatValue(WeaponStats.getAccuracy(weapon.getId(), level));
                        break;
                    default:
                        title = Strings.formatValue(0);
                        break;
                }

                UnitContainer h5 = new UnitContainer(BASE2_XOFFSET + (col * COL_SPACE), BASE2_YOFFSET + (index * LINE_SPACE), 150, 25);
                h5.addText(title, 0, 0, 0, col == 0 ? 0x5ED8DD : 0xF4BC11, 25);
                addChild(h5);
                h5.setTag(idSideBase + (col * 4) + index); // 23, 24, 25, 26, 27, 28, 29, 30
            }
        }

    }

    @Override
    public void onClick(UnitContainer obj) {
        // The click sound plays for any clicked child, but only the confirm button has an action.
        SoundEffects.getInstance().playClick();

        switch (obj.getTag()) {
            case idConfirm:
                // With a listener the opener decides what happens to this window; without one it
                // closes itself.
                if (closeListener != null) {
                    closeListener.onAttach(this);
                } else {
                    // close this object
                    reset();
                }
                break;
        }

    }

    @Override
    public synchronized int update() {
        // Checked before the base update on every call.
        checkConnectionState();
        return super.update();
    }

    @Override
    public int getSubtreeState() {
        // A child that handles the back press returns something other than -1, which ends handling
        // here.
        int state = super.getSubtreeState();
        if (state != -1)
            return state;


        DebugLog.debug("UpgradeWindow", "BackPress()");
        GameState gameState = GameState.getInstance();
        // While progress is in range, back asks the page handler for a stage window with id
        // idError, which onWindowMessage then fills in; otherwise it closes the same way the
        // confirm button does.
        if (gameState.isProgressOutOfRange() == false) {
            if (gameState.isProgressOutOfRange() == false) {
                PageHandler.getInstance().sendStageEventWithData(getSlot(), 10048, idError, null, this);
            }
        } else {
            if (closeListener != null) {
                closeListener.onAttach(this);
            } else {
                reset();
            }
        }

        // Returns 0 from both branches once no child has handled the press.
        return 0;
    }


    ///////////////////////
    @Override
    public void onWindowMessage(Widget obj, int id, Releasable other) {
        // Only the window requested with idError is set up; registering this as its listener
        // routes the answer to onResult2.
        if (obj != null && id == idError) {
            OkCancelWindow w2 = (OkCancelWindow) obj;
            w2.showMessage(Strings.getString(22, 9), 48, 0x5ED8DB, 25, null);
            w2.setListener(this);
        }
    }

    @Override
    public void onResult2(PopupPanel obj, boolean res) {
        if (obj != null) {
            // Only a confirmed idError popup completes progress; every popup passed in is reset
            // afterwards, whatever the answer.
            if (obj.getTag() == idError && res) {
                GameState.getInstance().completeProgress();

                // Removes the minimap panel and the message screen from the scripted step if they
                // are still present, then saves.
                if (getChildByTag(idPrompt) != null)
                    getChildByTag(idPrompt).reset();

                if (getChildByTag(idNotice) != null)
                    getChildByTag(idNotice).reset();

                SaveDataManager.getInstance().save(null);

                DebugLog.debug("TEST", "showNotConnectedWindow() 7");
                // The scheduler is used for this one call and released right after.
                MainMenuPopupScheduler t2 = new MainMenuPopupScheduler();
                t2.showAttendanceWindow(getSlot());
                t2.release();
            }

            // close modal dialog
            obj.reset();
        }
    }

    ///////////
    public void setCloseListener(AttachListener tmp) {
        this.closeListener = tmp;
    }

    public int getSlot() {
        // Callers see the slot one-based, so setSlot(0) yields 1, the value passed to the page
        // handler and the attendance window.
        return slot + 1;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

}
