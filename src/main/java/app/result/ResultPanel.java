/*
 * End-of-stage result panel that drops into a GameStage and shows the stage's statistics, plus an
 * animated rank stamp in normal mode. It can also show a bonus dialog with the coin amount times a
 * multiplier, and pressing that dialog shows ad slot 3. update() advances a chain of frame
 * counters: slide-in, then rank flash, then glow pulse. Once the pulse has run, isBonusReady() is
 * true, and a press-and-release on the panel or getSubtreeState calls finishResult. That method
 * may hand the bonus to the HUD, then notifies the ResultListener and removes the panel, while
 * touchBlocked stops dialog presses from also closing it.
 */
package app.result;

import ads.zombie.OnZombieAdEventListener;
import ads.zombie.ZombieAdHandler;
import app.base.DrawState;
import app.base.GeneralUtil;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.image2.ImageCache;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.progress.StageTable;
import app.session.StageData;
import game.stats.StageStats;
import app.ui.draw.StateListener;
import app.ui.draw.UnitContainer;
import app.media.MathUtils;
import engine.model.AnimatedSprite;
import engine.model.Bounds;
import engine.model.GameRenderer;
import engine.model.Rect2;
import engine.model.TouchEvent;
import engine.model.Widget;
import game.stage.GameCallback;
import game.stage.GameStage;

public class ResultPanel extends AnimatedSprite
        implements StateListener, OnZombieAdEventListener {

    /**
     * Length in frames of the drop-in position tween started in onAttach2.
     */
    private static final int ANIM_DURATION = 50;
    private static final int COLOR_INFO_VALUE = 0x85B3D6;
    /**
     * Frame lengths of the slide-in offset and of the rank glow pulse; the flash between them
     * lasts 12 frames, set in update().
     */
    private static final int DURATION_ANIM_FADE = 12;
    private static final int DURATION_ANIM_GLOW = 10;

    /**
     * MODE_HOME_BACK shows only kills and coins, and MODE_NORMAL adds the rank stamp. Any other
     * mode shows the stat rows with wider columns.
     */
    private static final int MODE_NORMAL = 2, MODE_HOME_BACK = 3;

    /**
     * Frames since attach; ramps in the backdrop and times the blinking close hint.
     */
    private int frameCount;
    /**
     * Tick and duration pairs for the three animation phases. A phase runs while its ticks are
     * below its duration, and a duration of zero means the phase has not started.
     */
    private int fadeTicks;
    private int fadeDuration;
    private int flashTicks;
    private int flashDuration;
    private int pulseTicks;
    private int pulseDuration;
    /**
     * Set by showBonus; gates starting the ad in onStateChanged.
     */
    private boolean showingBonus;
    /**
     * Set by an action-0 touch on the panel itself once it can close; a following action-1 touch
     * closes it.
     */
    private boolean fireHeld;

    // Set while a press on the bonus dialog is active or the rewarded ad is shown.
    private boolean touchBlocked;
    private int mode;
    private ResultListener listener;
    /**
     * Base coin reward set in onAttach2. It is shown and handed over as bonus * multiplier by
     * onAdFailed, or as plain bonus by finishResult in home/back mode.
     */
    private int bonus;
    /**
     * 2 in home/back mode and 4 otherwise; it stays 0 unless the difficulty is 1 or 4.
     */
    private int multiplier;

    public ResultPanel(int mode, ResultListener listener) {
        this.mode = mode;
        this.listener = listener;
        bonus = 0;
    }

    private void finishResult() {
        // home/back mode: hand the bonus to the HUD if it was not granted yet
        if (mode == MODE_HOME_BACK) {
            GameStage stage = (GameStage) getParent();
            if (stage != null) {
                StageStats stats = stage.getBackground();
                if (stats != null && !stats.resultShown) {
                    GameCallback cb = stage.hud;
                    if (cb != null) {
                        cb.onTap(3, bonus);
                    }
                }
            }
        }
        // Copied to a local because reset() below clears the field.
        ResultListener listener = this.listener;
        if (listener != null) {
        	listener.onResultClosed(this);
        }
        reset();
    }
    public void showBonus() {
        // Always remove a stale bonus dialog before creating a new one.
        if (getChildByTag(1) != null) {
            getChildByTag(1).reset();
        }
        showingBonus = true;
        Bounds rect = getAbsoluteRect();

        // check reward button
        Sprite rewardButton = ImageCache.adImages[0];
        // A texture with id -1 is loaded first so that the width and height read below are valid.
        if (rewardButton.mainTextureId == -1) {
            rewardButton.loadBitmap();
        }
        // The dialog is 80% of the sprite, centred on the panel and placed 130 px above its
        // bottom. A 500 by 200 sprite gives a 400 by 160 dialog at centerX - 200.
        int dialogWidth = (int) (ImageCache.adImages[0].width * 0.8f);
        int dialogHeight = (int) (ImageCache.adImages[0].height * 0.8f);

        // Center after scaling using original size
        int x = rect.centerX - dialogWidth / 2;
        int y = rect.bottom - 130;
        UnitContainer dialog = new UnitContainer(x, y, dialogWidth, dialogHeight);
        dialog.addImageAt(ImageCache.adImages[0], 0, 0xff);
        addChild(dialog);
        dialog.setTag(1);

        // The tinted DrawState marks the shadow copy, drawn 4 px down and right before the plain
        // number. Both show bonus * multiplier, for example 1500 * 4 = 6000.
        DrawState state = new DrawState();
        state.setSubId(0x9E7508);
        int n = 48;

        // shadow first, then the number on top
        dialog.addSpriteWithListener(
                1,
                bonus * multiplier,
                GlobalImageMenu.numberWhite,
                null, null,
                0,
                dialogWidth / 2 - 10 + 4,
                dialogHeight / 2 + 4,
                n, 135, 2, 0, 0, state
        );
        dialog.addSpriteWithListener(
                1,
                bonus * multiplier,
                GlobalImageMenu.numberWhite,
                null, null,
                0,
                dialogWidth / 2 - 10,
                dialogHeight / 2,
                n, 135, 2, 0, 0, null
        );

        // check multiple reward and item-reward
        if (showingBonus) {
            // The multiplier badge is 30% of its sprite and sits 35 px above the dialog,
            // overhanging the right edge by a fifth of its width. A 100 px badge starts 80 px
            // before that edge.
            Sprite magnification = ImageCache.adImages[1];
            if (magnification.mainTextureId == -1) {
                magnification.loadBitmap();
            }
            int itemDialogWidth = (int) (ImageCache.adImages[1].width * 0.3f);
            int itemDialogHeight = (int) (ImageCache.adImages[1].height * 0.3f);
            UnitContainer itemDialog = new UnitContainer(
                    dialogWidth - (int) (0.8f * itemDialogWidth),
                    -35,
                    (float) itemDialogWidth,
                    itemDialogHeight
            );

            // From onAttach2, showBonus runs only when bonus > 0, which implies a multiplier of 2
            // or 4, so this picks adImages[1] or adImages[3].
            itemDialog.addImageWithSize(ImageCache.adImages[multiplier - 1],
                    0, 0, itemDialogWidth, itemDialogHeight, 0, 0xff);

            dialog.addUnit(itemDialog);

            dialog.startAnimWithDelay(7, 1.07f, 20);
            dialog.setMode(6, 1.1f);
            dialog.initScroller();
        }
        else {
            DrawState drawState = new DrawState();
            drawState.setSubId(0);
            dialog.addImageFullSize(ImageCache.adImages[0], 0, 0xff-102, drawState);
        }
        // Presses and releases on the dialog arrive in onStateChanged.
        dialog.setStateListener(this);
    }
    @Override
    public void onAdLoaded() {
        // On this ad callback the stage's turn is finished, then slot 3 is reloaded with no
        // rewarded listener if the handler allows it.
        GameStage stage = (GameStage)getParent();
        if (stage != null) {
            stage.finishTurn();
        }
        // preload ad here
        ZombieAdHandler handler = ZombieAdHandler.getInstance();
        if (handler != null && handler.canLoadAd(3)) {
            handler.setRewardedListener(3, null);
            handler.loadAd(3);
        }
    }
    @Override
    public void reset() {
        // Clearing the listener first means no onResultClosed can follow removal.
        listener = null;
        super.reset();
    }
    @Override
    public int update() {
        frameCount++;
        // panel slide-in, then the rank flash, then the rank pulse
        if (fadeTicks < fadeDuration && ++fadeTicks == fadeDuration) {
            flashTicks = 0;
            flashDuration = 12;
        }
        if (flashTicks < flashDuration && ++flashTicks == flashDuration) {
            pulseTicks = 0;
            pulseDuration = DURATION_ANIM_GLOW;
        }
        if (pulseTicks < pulseDuration) {
            pulseTicks++;
        }
        UnitContainer dialog = (UnitContainer) getChildByTag(1);
        if (dialog != null) {
            ZombieAdHandler handler = ZombieAdHandler.getInstance();
            if (handler != null) {
                // dim the bonus dialog while the rewarded ad is not available
                if (handler.isAdReady(3) && handler.canShowAd(3)) {
                    dialog.setAlphaTween(1, 1, 0, 0, 0, 255, 255);
                } else {
                    dialog.setAlphaTween(1, 1, 0, 0, 0, 60, 60);
                }
            }
        }
        return super.update();
    }
    @Override
    public int getSubtreeState() {
        // Children get the first say; only when none of them reports a state does a ready panel
        // close itself and report 0.
        int result = super.getSubtreeState();
        if (result != -1) {
            return result;
        }
        if (isBonusReady()) {
            finishResult();
            return 0;
        }
        return -1;
    }
    @Override
    public int dispatchEvent(TouchEvent event) {
        // A touch handled by a child clears fireHeld, so a press that starts on a child cannot
        // close the panel when released.
        int result = super.dispatchEvent(event);
        if (result != -1) {
            fireHeld = false;
            return result;
        }
        // Once ready and not blocked by a dialog press or the ad, the panel consumes every touch
        // and closes on an action 0 followed by an action 1.
        if (isBonusReady() && !touchBlocked) {
            int action = event.action;
            if (action == 0) {
                fireHeld = true;
            } else if (action == 1 && fireHeld) {
                fireHeld = false;
                finishResult();
            }
            return 0;
        }
        return result;
    }
    @Override
    public void onAttach2(Widget target) {
        if (target == null) {
            return;
        }
        // A bonus exists only at difficulty 1 or 4; otherwise bonus stays 0 and no dialog is
        // built.
        GameStage stage = (GameStage) getParent();
        if (stage != null && (stage.getDifficulty() == 1 || stage.getDifficulty() == 4)) {
            if (mode == MODE_HOME_BACK) {
                multiplier = 2;
                StageStats stats = stage.getBackground();
                if (stats != null) {
                    // The home/back bonus is 100 coins per kill: 35 kills give 3500, shown doubled
                    // as 7000.
                    bonus = stats.kills * 100;
                }
            } else {
                multiplier = 4;
                StageData data = stage.getStageData();
                // Otherwise the bonus is the stage table's reward count, used only for stage data
                // of type 0 whose reward type is 3.
                if (data != null && data.type == 0) {
                    int rewardType = StageTable.getRewardType(0, data.chapter, data.stage);
                    int rewardAmount = StageTable.getRewardCount(0, data.chapter, data.stage);
                    if (rewardType == 3) {
                        bonus = rewardAmount;
                    }
                }
            }
        }
        // A panel with a bonus sits 100 px lower than one without, leaving room for the dialog;
        // onAdFailed moves it back to the no-bonus position.
        if (bonus > 0) {
            if (mode == MODE_HOME_BACK) {
                alignTo(652, 320, 48);
            } else {
                alignTo(652, 540, 48);
            }
            showBonus();
        } else if (mode == MODE_HOME_BACK) {
            alignTo(652, 220, 48);
        } else {
            alignTo(652, 440, 48);
        }
        // The animation counters restart on each attach; only the slide-in is armed here, and
        // update() starts the flash and the pulse.
        frameCount = 0;
        fadeTicks = 0;
        fadeDuration = DURATION_ANIM_FADE;
        flashTicks = 0;
        flashDuration = 0;
        pulseTicks = 0;
        pulseDuration = 0;
        // The bounds are read after alignTo, so the tween ends at the aligned spot after starting
        // 500 px above it and running 50 frames.
        Rect2 bounds = getBounds();
        float x = bounds.left;
        float y = bounds.top;
        // drop in from above
        setPositionTween(0, ANIM_DURATION, 2, 0, 0, x, y - 500, x, y);
    }
    @Override
    public void onStateChanged(UnitContainer unit, boolean pressed, int state) {
        if (pressed) {
            // Only a press that reports state 1 while the bonus is shown tries to start the ad.
            if (state == 1 && showingBonus) {
                GameRenderer view = (GameRenderer) getRootParent();
                if (view != null) {
                    boolean connected = GeneralUtil.isNetworkConnected(view.context);
                    // With a connection and an ad handler, the stage is marked finished and slot 3
                    // is shown with this panel as its rewarded listener. Touches then stay blocked
                    // until a release or onAdFailed clears the flag.
                    if (connected) {
                        ZombieAdHandler handler = ZombieAdHandler.getInstance();
                        if (handler != null) {
                            GameStage stage = (GameStage) getParent();
                            if (stage != null) {
                                stage.setFinished(true);
                            }
                            handler.showAd2(3);
                            handler.setRewardedListener(3, this);
                            touchBlocked = true;
                            return;
                        }
                    }
                    // Reached when offline or without a handler; the HUD shows one of two
                    // string-table messages, chosen by connectivity.
                    GameStage stage = (GameStage) getParent();
                    if (stage != null) {
                        String message = connected ? Strings.getString(6, 71) : Strings.getString(23, 1);
                        stage.hud.onMessage(message, -1L);
                    }
                }
            }
            // Any press blocks closing, and the matching release clears the block.
            touchBlocked = true;
        } else {
            touchBlocked = false;
        }
    }
    @Override
    public void applyPreDraw(Gl2dDraw renderer) {
        Rect2 bounds = getAbsoluteBounds();
        GameStage stage = (GameStage) getParent();
        StageStats stats = stage.getBackground();
        Rect2 stageBounds = stage.getAbsoluteBounds();

        // darken the stage behind the panel
        renderer.beginFill();
        // The backdrop opacity ramps to 90 over 8 frames: frame 4 gives 45.
        renderer.setAlpha(MathUtils.minInt(frameCount, 8) * 90 / 8);
        renderer.setTextColor(0);
        renderer.fillRectGlow(stageBounds.left, stageBounds.top, stageBounds.width, stageBounds.height);
        renderer.resetAlpha();

        float x = bounds.left;
        float top = bounds.top;
        // During the slide-in the panel is drawn above its place by doublingSum of the remaining
        // frames, and it rests in place once fadeTicks equals fadeDuration.
        float y = fadeTicks < fadeDuration
                ? top - MathUtils.doublingSum(1.0f, fadeDuration - fadeTicks) : top;
        renderer.drawTextureSized(ImageCache.resultImages[0], x, y, bounds.width, bounds.height,
                0, 0.0f, 0.0f, 1E08F, 1E08F);
        renderer.setTextSize(30);
        renderer.setTextColor(COLOR_INFO_VALUE);
        float labelX = x + 60;
        float rowY = y + 60;
        float valueX = 300 + labelX;
        if (mode == MODE_HOME_BACK) {
            float nameX = labelX + 40;
            float numberX = valueX + 200;
            renderer.drawTextCached("KILL", nameX, rowY, 0);
            renderer.drawTextCached(MathUtils.formatNumber(stats.kills), numberX, rowY, 9);
            float coinY = rowY + 70;
            renderer.drawTextCached("COIN", nameX, coinY, 0);
            // The coin row spells out the calculation, for example 35 x 100 = 3500.
            renderer.drawTextCached(stats.kills + " x 100 = " + stats.kills * 100, numberX, coinY, 9);
        } else {
            if (mode != MODE_NORMAL) {
                labelX += 40;
                valueX += 200;
            }
            int spacing;
            // Rows are spaced 60 px apart when a sixth coin row is drawn, and 70 px apart for five
            // rows.
            if (bonus > 0) {
                spacing = 60;
            } else {
                spacing = 70;
            }
            renderer.drawTextCached("KILL", labelX, rowY, 0);
            renderer.drawTextCached(MathUtils.formatNumber(stats.kills), valueX, rowY, 9);
            float headshotY = spacing + rowY;
            renderer.drawTextCached("HEADSHOT", labelX, headshotY, 0);
            renderer.drawTextCached(MathUtils.formatNumber(stats.headshots), valueX, headshotY, 9);
            float comboY = spacing * 2 + rowY;
            renderer.drawTextCached("MAXCOMBO", labelX, comboY, 0);
            renderer.drawTextCached(MathUtils.formatNumber(stats.maxCombo), valueX, comboY, 9);
            float damageY = spacing * 3 + rowY;
            renderer.drawTextCached("DAMAGE", labelX, damageY, 0);
            // damage is rounded up
            float damage = stats.damage;
            // Fractional damage is rounded up: 12.3 shows 13, and 12.0 shows 12.
            if (damage > (int) damage) {
                renderer.drawTextCached(MathUtils.formatNumber((int) damage + 1), valueX, damageY, 9);
            } else {
                renderer.drawTextCached(MathUtils.formatNumber((int) damage), valueX, damageY, 9);
            }
            float scoreY = spacing * 4 + rowY;
            renderer.drawTextCached("SCORE", labelX, scoreY, 0);
            renderer.drawTextCached(MathUtils.formatNumber((int) stats.score), valueX, scoreY, 9);
            if (bonus > 0) {
                float coinY = spacing * 5 + rowY;
                renderer.drawTextCached("COIN", labelX, coinY, 0);
                renderer.drawTextCached(MathUtils.formatNumber(bonus), valueX, coinY, 9);
            }
            if (mode == MODE_NORMAL) {
                int rank = stage.getRank();
                int rankIndex;
                // Ranks 1, 2, 3 and 5 map to indexes 0, 1, 2 and 4; every other rank uses index 3.
                if (rank == 1) {
                    rankIndex = 0;
                } else if (rank == 2) {
                    rankIndex = 1;
                } else if (rank == 3) {
                    rankIndex = 2;
                } else if (rank == 5) {
                    rankIndex = 4;
                } else {
                    rankIndex = 3;
                }
                float rankY = rowY + 85;
                renderer.drawTexture(ImageCache.resultImages[1], 350 + labelX, rankY, 0);
                ImageCache.rankImages[0][rankIndex].loadBitmap();
                // The stamp appears only once update() has started the flash.
                if (flashDuration > 0) {
                    float rankWidth = ImageCache.rankImages[0][rankIndex].width;
                    float rankHeight = ImageCache.rankImages[0][rankIndex].height;
                    // the rank stamp spins and shrinks into place
                    float rotation = 10.0f;
                    float scale;
                    // Over the 12 flash frames the stamp shrinks from 13x to 2x while its rotation
                    // drops from 406 to 43. After that it settles at 1x and 10.
                    if (flashTicks < 12) {
                        rotation = 10.0f + (12 - flashTicks) * 33;
                        scale = (12 - flashTicks) * 1.0f + 1.0f;
                    } else {
                        scale = 1.0f;
                    }
                    renderer.setRotationZ(rotation);
                    Sprite rankSprite = ImageCache.rankImages[0][rankIndex];
                    float rankX = labelX + 450;
                    float rankCenterY = rankY + 95;
                    renderer.drawTextureSized(rankSprite, rankX, rankCenterY, rankWidth * scale,
                            rankHeight * scale, 48, 0.0f, 0.0f, 1E08F, 1E08F);
                    int ticks = pulseTicks;
                    int duration = pulseDuration;
                    // The glow copy fades and grows over the pulse. At 5 of 10 ticks the alpha is
                    // 128, and both sides grow by half the stamp's width.
                    if (ticks < duration) {
                        renderer.setBlendMode(8);
                        renderer.setAlpha(255 - pulseTicks * 255 / pulseDuration);
                        Sprite glowSprite = ImageCache.rankImages[0][rankIndex];
                        float grow = (float) ticks / duration * 1.0f * rankWidth;
                        renderer.drawTextureSized(glowSprite, rankX, rankCenterY, rankWidth + grow,
                                rankHeight + grow, 48, 0.0f, 0.0f, 1E08F, 1E08F);
                        renderer.resetAlpha();
                        renderer.resetBlendMode();
                        pulseTicks++;
                    }
                    renderer.resetRotationZ();
                }
            }
        }
        // blinking hint once the panel can be closed
        if (isBonusReady() && frameCount % 20 < 10) {
            renderer.drawTexture(ImageCache.resultImages[2], stageBounds.left + stageBounds.halfWidth,
                    stageBounds.top + stageBounds.height - 100, 48);
        }
        super.applyPreDraw(renderer);
    }
    @Override
    public void onAdShown() {
    }
    @Override
    public void onAdFailed() {
        // preload ad here
        ZombieAdHandler handler = ZombieAdHandler.getInstance();
        if (handler != null && handler.canLoadAd(3)) {
            handler.setRewardedListener(3, null);
            handler.loadAd(3);
        }
        GameStage stage = (GameStage)getParent();
        if (stage != null) {
            if (stage.hud != null) {
                int doNotFix = 1;
                if (stage.getStageData() != null) {
                    doNotFix = stage.getStageData().level;
                }
                stage.hud.onHold(3,
                        bonus*multiplier, doNotFix
                );
            }
            StageStats stats = stage.getBackground();
            if (stats != null) {
                stats.resultShown = true;
            }
        }
        // show left-button only
        if (mode == MODE_HOME_BACK) {
            alignTo(652, 220, 48);
        }
        else {
            alignTo(652, 440, 48);
        }
        if (getChildByTag(1) != null) {
            getChildByTag(1).reset();
        }
        touchBlocked = false;
    }
    @Override
    public void onAdClicked() {
    }
    @Override
    public void onAdClosed() {
    }
    public boolean isBonusReady() {
        // Ready once the pulse has started and run its full length; the non-zero check excludes
        // the initial state, where both values are 0.
        return pulseTicks != 0 && pulseTicks >= pulseDuration;
    }
}
