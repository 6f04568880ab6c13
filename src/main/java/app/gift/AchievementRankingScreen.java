/*
 * Builds a column of three animated buttons at the panel's right edge. It also shows two extra
 * buttons, above and to the left of that column, while showRanking is set. Each update first
 * handles a badge icon on the top button, driven by the player's item count. It then adds or
 * removes the two extra buttons, and only then updates the children. All buttons report to
 * onClick, which dispatches on the child's tag to page events, game-service screens, a promo event
 * or a game restart. The badge is tracked by rankingButtonId, a child id inside the top button.
 */
package app.gift;

import app.base.DebugLog;
import app.game.MainGame;
import app.media.RandomUtils;
import app.page.PageHandler;
import app.playgames.GameHelperHandler;
import app.playgames.GoogleSignInHelper;
import app.promo.MoreGameData;
import app.render.Gl2dDraw;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.image.GlobalImageMenu;
import app.state.ValueItem;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import ads.zombie.ZombieAdHandler;
import app.storage.FlagFiles;
import engine.model.Widget;
import app.sound.SoundEffects;

/**
 * Achievement and ranking buttons panel for main menu.
 */
public class AchievementRankingScreen extends Widget implements ClickListener,
        GoogleSignInHelper.SignInCallback {

    /**
     * Child tags for the buttons. onClick switches on the same values written as literals, so a
     * changed value here needs its case label changed too.
     */
    private final int buttonIdToggle = 1;
    private final int buttonIdAchievement = 2;
    private final int buttonIdRanking = 3;
    private final int buttonIdTop = 4;
    private final int buttonIdMiddle = 5;
    private final int buttonIdBottom = 6;

    private PageHandler windowManager;
    private PlayerData playerData;
    private GameHelperHandler gameServices;

    /**
     * Toggled by a click on a tag-1 child. updateButtons reads it every frame to add or remove the
     * achievement and ranking buttons.
     */
    private boolean showRanking;
    /**
     * Id returned by addImageWithSize for the badge image inside the top button. A value of 0
     * means no badge is placed, and animateRankingButton uses that to choose between placing and
     * animating.
     */
    private int rankingButtonId;
    /**
     * Top-left of the first slot. The two extra buttons are laid out leftward from this x at this
     * same y.
     */
    private int buttonX;
    private int buttonY;
    private int buttonWidth;
    private int buttonHeight;

    // =================================================================
    // Constructor init
    // =================================================================

    public AchievementRankingScreen(int x, int y, int width, int height) {
        super(x, y, width, height);

        this.windowManager = PageHandler.getInstance();
        this.playerData = PlayerData.getInstance();
        this.gameServices = GameHelperHandler.getInstance();
        this.showRanking = false;
        this.buttonWidth = 118;
        this.buttonHeight = 119;

        // With a height of 119 this is (500 - 476) / 4 = 6 pixels of gap.
        int spacing = (500 - (buttonHeight * 4)) / 4;
        // Right-aligned with a 22-pixel margin: for a 1280-wide panel, x = 1280 - 118 - 22 = 1140.
        int buttonXPos = (width - buttonWidth) - 22;
        // 100 + 6 + 15 = 121. The column leaves this slot empty, and only the two extra buttons
        // use its y.
        int buttonYPos = 100 + spacing + 15;

        this.buttonX = buttonXPos;
        this.buttonY = buttonYPos;

        // The column starts one step below that slot: 121 + 119 + 6 = 246.
        int startYPos = buttonYPos + buttonHeight + spacing;

        UnitContainer button1 = new UnitContainer(buttonXPos, startYPos, buttonWidth, buttonHeight);
        button1.addImageAt(GlobalImageMenu.mainMenu[53], 0, 255);
        button1.setMode(1, 1.5f);
        button1.setTag(buttonIdTop);
        addChild(button1);
        // All three column buttons get this same startPosAnim call, with the panel width and the
        // button's resting x.
        button1.startPosAnim(5, width, buttonXPos);
        button1.setClickListener(this);

        // Loads ad 6 while the panel is built, and only when a handler exists and canShowAd(6)
        // allows it.
        ZombieAdHandler adHandler = ZombieAdHandler.getInstance();
        if (adHandler != null && adHandler.canShowAd(6)) {
            adHandler.loadAd(6);
        }

        // Step between column buttons is 119 + 6 = 125, so the middle and bottom buttons land at y
        // 371 and 496.
        int yOffset = buttonHeight + spacing;
        int yPos3 = startYPos + yOffset;
        UnitContainer button3 = new UnitContainer(buttonXPos, yPos3, buttonWidth, buttonHeight);
        button3.addImageAt(GlobalImageMenu.mainMenu[12], 0, 255);
        button3.setMode(1, 1.5f);
        button3.setTag(buttonIdMiddle);
        addChild(button3);
        button3.startPosAnim(5, width, buttonXPos);
        button3.setClickListener(this);

        yPos3 += yOffset;
        UnitContainer button4 = new UnitContainer(buttonXPos, yPos3, buttonWidth, buttonHeight);
        button4.addImageAt(GlobalImageMenu.mainMenu[13], 0, 255);
        button4.setMode(1, 1.5f);
        button4.setTag(buttonIdBottom);
        addChild(button4);
        button4.startPosAnim(5, width, buttonXPos);
        button4.setClickListener(this);
    }

    /**
     * Runs when an achievement or ranking click finds no signed-in session. It sets optionC,
     * saves, marks signout.dat and opens menu page 8. The flag file and page switch need the
     * window manager, so after reset only the flag and the save happen.
     */
    private void signOut() {
        PlayerData.getInstance().setOptionC(true);
        SaveDataManager.getInstance().save(null);
        if (windowManager != null) {
            FlagFiles.mark(windowManager.getActivity(), "signout.dat");
            windowManager.showMenuPage(8);
        }
    }

    // =================================================================
    // Cleanup / Reset
    // =================================================================

    @Override
    public void reset() {
        // The sign-in listener is cleared on the shared game services handler before the reference
        // is dropped. onClick null-checks windowManager and gameServices, so after reset those
        // button cases do nothing.
        windowManager = null;
        playerData = null;
        if (gameServices != null) {
            gameServices.setSignInListener(null);
            gameServices = null;
        }
        super.reset();
    }

    // =================================================================
    // Input / Click Handling
    // =================================================================

    @Override
    public void onClick(UnitContainer button) {
        if (button == null) {
            return;
        }
        int buttonId = button.getTag();
        // Literal tags: 1 toggle, 2 achievement, 3 ranking, 4 top, 5 middle, 6 bottom.
        switch (buttonId) {
            case 1:
                showRanking = !showRanking;
                SoundEffects.getInstance().playClick();
                break;

            case 2:
                SoundEffects.getInstance().playClick();
                if (gameServices != null) {
                    // Without a signed-in session the click runs signOut instead, and the return
                    // skips the screen. The ranking case below follows the same rule.
                    if (!gameServices.isSignedIn()) {
                        signOut();
                        return;
                    }
                    GameHelperHandler.getInstance().showAchievements();
                }
                break;

            case 3:
                SoundEffects.getInstance().playClick();
                if (gameServices != null) {
                    if (!gameServices.isSignedIn()) {
                        signOut();
                        return;
                    }
                    GameHelperHandler.getInstance().showLeaderboards();
                }
                break;

            case 4:
                SoundEffects.getInstance().playClick();
                if (windowManager != null) {
                    // The parent is cast to GiftWindow and passed with the event, so this panel
                    // must be a child of a GiftWindow when the top button is clicked.
                    windowManager.sendStageEventWithData(0, 10055, 18, null, (GiftWindow) getParent());
                }
                break;

            case 5:
                SoundEffects.getInstance().playClick();
                if (windowManager != null) {
                    windowManager.sendStageEvent(0, 10028);
                }
                break;

            case 6:
                SoundEffects.getInstance().playClick();
                // With enough promo icons it shuffles them and sends event 10083, the same event
                // MainMenuPopupScheduler sends at startup. Otherwise the root is cast to MainGame
                // and restarted.
                if (MoreGameData.hasEnoughIcons()) {
                    if (windowManager != null) {
                        MoreGameData.shuffleIcons();
                        ValueItem data = new ValueItem(0);
                        windowManager.sendStageEventPacket(0, 10083, data);
                    }
                    return;
                }
                ((MainGame) getRootParent()).restart();
                break;
        }
    }

    // =================================================================
    // Update / Rendering
    // =================================================================

    @Override
    public synchronized int update() {
        // The badge is updated and the extra buttons are added or removed before super.update runs
        // the children. This order lets a toggle take effect in the same frame.
        animateRankingButton();
        updateButtons();
        return super.update();
    }

    @Override
    public synchronized void draw(Gl2dDraw gl2d) {
        // Children are drawn in a fixed 1280x800 coordinate space, and applyViewport is called
        // after them.
        gl2d.setViewport(0.0f, 0.0f, 1280.0f, 800.0f);
        super.draw(gl2d);
        gl2d.applyViewport();
    }

    // =================================================================
    // Ranking Icon / Button Logic
    // =================================================================

    public void updateButtons() {
        // Runs every frame. The add methods check the tag first, so repeated calls don't stack
        // duplicate buttons.
        if (showRanking) {
            addRankingButton();
            addAchievementButton();
        } else {
            removeRankingButton();
            removeAchievementButton();
        }
    }

    public void animateRankingButton() {
        // With no badge and a positive count, a badge is placed. With a badge and a positive
        // count, it spins on every 50th frame. With a badge and a zero count, it is released and
        // the id goes back to 0 so it can be placed again.
        int rankCount = playerData.getItemStorage().getCount();
        UnitContainer button = (UnitContainer) getChildByTag(buttonIdTop);

        if (rankingButtonId == 0) {
            if (rankCount > 0) {
                placeRankingIcon();
            }
        } else if (button != null) {
            if (rankCount > 0) {
                int frames = getFrames();
                // Frames 0, 50 and 100, for example, start a tween. A 50 percent chance picks the
                // sign of 2000, so the spin direction varies.
                if (frames % 50 == 0) {
                    float rotationSpeed;
                    if (RandomUtils.chance(50)) {
                        rotationSpeed = 2000.0f;
                    } else {
                        rotationSpeed = -2000.0f;
                    }
                    button.getChild(rankingButtonId).setRotationTween(0, 20, 2, 1, 0, rotationSpeed, 0.0f);
                    button.getChild(rankingButtonId).setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f, 0.0f);
                }
            } else {
                button.releaseChild(rankingButtonId);
                rankingButtonId = 0;
            }
        }
    }

    // =================================================================
    // Button Creation Helpers
    // =================================================================

    public void addRankingButton() {
        // Placed one button width plus 5 pixels left of the anchor: with buttonX 1140, x = 1140 -
        // 123 = 1017, at y 121.
        if (getChildByTag(buttonIdRanking) == null) {
            DebugLog.debug("LOG", "makeRankingButton()");
            getAbsoluteRect();
            UnitContainer button = new UnitContainer(
                    (buttonX - (buttonWidth + 5)), buttonY, buttonWidth, buttonHeight);
            button.addImageAt(GlobalImageMenu.mainMenu[89], 0, 255);
            button.setMode(1, 1.5f);
            button.setTag(buttonIdRanking);
            addChild(button);
            button.setClickListener(this);
        }
    }

    public void removeRankingButton() {
        // Runs every frame while the buttons are hidden, so it must do nothing when no child has
        // the tag.
        if (getChildByTag(buttonIdRanking) != null) {
            getChildByTag(buttonIdRanking).reset();
        }
    }

    public void addAchievementButton() {
        if (getChildByTag(buttonIdAchievement) == null) {
            DebugLog.debug("LOG", "makeAchievementButton()");
            getAbsoluteRect();
            // Two steps left of the anchor, at 1140 - 246 = 894, so the achievement button sits
            // left of the ranking button.
            UnitContainer button = new UnitContainer(
                    (buttonX - ((buttonWidth + 5) * 2)), buttonY, buttonWidth, buttonHeight);
            button.addImageAt(GlobalImageMenu.mainMenu[54], 0, 255);
            button.setMode(1, 1.5f);
            button.setTag(buttonIdAchievement);
            addChild(button);
            button.setClickListener(this);
        }
    }

    public void removeAchievementButton() {
        if (getChildByTag(buttonIdAchievement) != null) {
            getChildByTag(buttonIdAchievement).reset();
        }
    }

    // =================================================================
    // Ranking Icon Logic
    // =================================================================

    public void placeRankingIcon() {
        float posX = 0.0f;
        float posY = 0.0f;
        int width = 64;
        int height = 64;
        UnitContainer button = (UnitContainer) getChildByTag(buttonIdTop);
        if (button != null) {
            // A 51x51 badge across the top button's top-right corner. For a width of 118, x = 68
            // and y = -20, so it sticks out above the button.
            width = 51;
            height = 51;
            posX = (int) button.getBounds().width - 50;
            posY = -20.0f;
        }
        // The returned id is what getChild and releaseChild look up in animateRankingButton.
        this.rankingButtonId = button.addImageWithSize(
                GlobalImageMenu.mainMenu[46], (int) posX, (int) posY, width, height, 0, 255);
    }

    // =================================================================
    // GoogleSignInHelper.SignInCallback
    // =================================================================

    @Override
    public void onSignedIn() {
    }

    /**
     * Both sign-in callbacks are empty, because onClick checks isSignedIn at click time instead.
     */
    @Override
    public void onSignInFailed2() {
    }
}
