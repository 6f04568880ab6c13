/*
 * Draws one mission record as a list row, with a background, progress bar, count over goal and a
 * reward button on the right. A click on the button either claims at once through reportRecord or,
 * when the record's second flag is set, first shows rewarded ad 3 with this row as its listener.
 * reportRecord pays the reward, updates the record's flags and sends a request on the EventBus. A
 * successful 1031 reply in onComplete then passes the stored reward to the MissionListener. The
 * button child, tag 2, is built on the first draw and not rebuilt.
 */
package homework;

import ads.render.RenderHelper;
import ads.zombie.OnZombieAdEventListener;
import ads.zombie.ZombieAdHandler;
import app.base.DebugLog;
import app.base.NumberRenderer;
import app.base.ProgressBarController;
import app.board.BoardItem;
import app.gameplay.ActionHandler;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.page.PageHandler;
import app.render.Gl2dDraw;
import app.stats.StatTracker;
import app.stats.ValueTables;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import app.event.EventBus;
import app.event.EventListener;
import app.request.RequestMessage;
import app.event.GameEvent;
import app.sound.SoundEffects;

public class MissionItem
extends BoardItem
implements ClickListener, EventListener, OnZombieAdEventListener {
    private PageHandler gameContext;
    private StatTracker tracker;
    private final int mode = 2;
    private MissionListener listener;
    /**
     * Set by reportRecord and kept until onComplete forwards it to the listener. Both fields are 0
     * before any claim.
     */
    private int rewardType;
    private int rewardAmount;

    public MissionItem(StatTracker statTracker) {
        this.gameContext = PageHandler.getInstance();
        this.tracker = statTracker;
    }

    /**
     * Reward type and base amount come from the first and second values via ValueTables. For main
     * value 2 the amount is multiplied by the number of whole goals reached, and the remainder
     * becomes the new record. For example, record 25 with goal 10 gives times 2 and rest 5, so
     * twice the amount is paid and the record drops to 5.
     */
    private void reportRecord() {
        ActionHandler actionHandler = new ActionHandler();
        int type = ValueTables.weightOf(this.tracker.getFirstValue());
        int amount = ValueTables.scaledValue(this.tracker.getFirstValue(), this.tracker.getSecondValue());
        int times = 1;
        int rest = 0;
        if (this.tracker.getMainValue() == 2) {
            times = this.tracker.getThirdValue() / this.tracker.getFourthValue();
            rest = this.tracker.getThirdValue() % this.tracker.getFourthValue();
        }
        DebugLog.debug("TEST", "record = " + this.tracker.getThirdValue() + ", goal = " + this.tracker.getFourthValue() + ", times = " + times + ", rest = " + rest);
        this.rewardType = type;
        // Scaled before dispatch and stored, so that onComplete reports exactly the amount that
        // was paid.
        this.rewardAmount = amount *= times;
        actionHandler.dispatch(type, amount);
        // Main value 1 claims in two stages: a first claim sets flag two, and a later one sets
        // flag one. Other main values set flag one directly, and for main value 2 it is cleared
        // again below after the cycle update.
        if (this.tracker.getMainValue() == 1) {
            if (this.tracker.getFlagTwo()) {
                this.tracker.setFlagOne(true);
            } else {
                this.tracker.setFlagTwo(true);
            }
        } else {
            this.tracker.setFlagOne(true);
        }
        if (this.tracker.getMainValue() == 2) {
            this.tracker.setThird(rest);
            this.tracker.updateCycle();
            this.tracker.setFlagOne(false);
        }
        actionHandler.release();
        // The reply to this request arrives in onComplete, which also stops the progress bar
        // started here.
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.prepare();
        EventBus.getInstance().send(requestMessage, this);
        ProgressBarController.getInstance().start();
        // The extra sound is played only for reward types 2 and 3.
        if (type == 2 || type == 3) {
            SoundEffects.getInstance().play(SelectionState.subSlotTwo);
        }
    }

    @Override
    public void onAdLoaded() {
        ProgressBarController.getInstance().stop();
        ZombieAdHandler zombieAdHandler = ZombieAdHandler.getInstance();
        if (zombieAdHandler != null && zombieAdHandler.canLoadAd(3)) {
            zombieAdHandler.setRewardedListener(3, null);
            zombieAdHandler.loadAd(3);
        }
    }

    @Override
    public void reset() {
        this.gameContext = null;
        this.tracker = null;
        super.reset();
    }

    @Override
    public void onComplete(GameEvent gameEvent) {
        ProgressBarController.getInstance().forceStop();
        if (gameEvent != null) {
            if (gameEvent.isSuccess() && gameEvent.getEventId() == 1031) {
                if (this.gameContext != null) {
                    this.gameContext.releaseSlots(4);
                }
                if (this.listener != null) {
                    this.listener.onMissionAction(this, 1, this.rewardType, this.rewardAmount);
                }
            }
            gameEvent.recycle();
        }
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        if (unitContainer.getTag() == 2) {
            if (this.tracker.getFlagTwo()) {
                ZombieAdHandler zombieAdHandler = ZombieAdHandler.getInstance();
                if (zombieAdHandler != null && zombieAdHandler.canShowAd(3) && zombieAdHandler.isAdReady(3)) {
                    ProgressBarController.getInstance().start();
                    zombieAdHandler.setRewardedListener(3, this);
                    zombieAdHandler.showAd2(3);
                }
            } else {
                this.reportRecord();
            }
        }
    }

    @Override
    public synchronized void draw(Gl2dDraw gl2dDraw) {
        if (this.tracker != null) {
            Bounds bounds = this.getAbsoluteRect();
            if (this.tracker.isFull() && !this.tracker.getFlagOne()) {
                gl2dDraw.drawTextureSized(GlobalImageMenu.achievement[14], bounds.x, bounds.y + 1, 731.0f, 98.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            } else {
                gl2dDraw.drawTextureSized(GlobalImageMenu.achievement[13], bounds.x, bounds.y + 1, 731.0f, 98.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            }
            gl2dDraw.setTextSize(30);
            gl2dDraw.setTextColor(6150367);
            // Main values 1, 2 and 3 pick icons 18, 19 and 20, and any other value uses 0.
            int iconIndex = this.tracker.getMainValue() == 1 ? 18 : (this.tracker.getMainValue() == 2 ? 19 : (this.tracker.getMainValue() == 3 ? 20 : 0));
            gl2dDraw.drawTextureSized(GlobalImageMenu.achievement[iconIndex], bounds.x + 25 + 38, bounds.y + bounds.halfHeight, 77.0f, 77.0f, 48, 0.0f, 0.0f, 9999.0f, 9999.0f);
            gl2dDraw.setTextSize(20);
            gl2dDraw.setTextColor(14078678);
            gl2dDraw.drawTextCached(Strings.getMissionTitle(this.tracker.getFirstValue(), this.tracker.getFourthValue()), bounds.x + 150 + 10, bounds.y + 24 + 3, 36);
            gl2dDraw.drawTextureSized(GlobalImageMenu.present[12], bounds.x + 150, bounds.y + 45, 32.0f, 46.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            gl2dDraw.drawTextureSized(GlobalImageMenu.present[15], bounds.x + 150 + 405 - 32, bounds.y + 45, 32.0f, 46.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            gl2dDraw.drawTextureSized(GlobalImageMenu.present[13], bounds.x + 150 + 32, bounds.y + 45, 341.0f, 46.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            int record = this.tracker.getThirdValue();
            // progress bar: 16px head, up to 346px middle, rest drawn as tail
            int middleWidth = (int)((float)378 * ((float)record / (float)this.tracker.getFourthValue()));
            int tailWidth = 0;
            int headWidth = 16;
            if (middleWidth <= 16) {
                headWidth = middleWidth;
                middleWidth = 0;
            } else if (middleWidth <= 362) {
                headWidth = 16;
                middleWidth -= 16;
            } else {
                tailWidth = middleWidth - 362;
                middleWidth = 346;
            }
            if (headWidth > 0) {
                gl2dDraw.drawTextureRegion(GlobalImageMenu.present[10], bounds.x + 150 + 14, bounds.y + 45 + 14, 0, 0.0f, 0.0f, headWidth, 19.0f);
            }
            if (middleWidth > 0) {
                gl2dDraw.drawTextureSized(GlobalImageMenu.present[11], bounds.x + 150 + 14 + 16, bounds.y + 45 + 14, middleWidth, 19.0f, 0, 0.0f, 0.0f, middleWidth, 19.0f);
            }
            if (tailWidth > 0) {
                gl2dDraw.drawTextureRegion(GlobalImageMenu.present[14], bounds.x + 150 + 14 + 378 - 16, bounds.y + 45 + 14, 0, 0.0f, 0.0f, tailWidth, 19.0f);
            }
            // One percentage scales the record, the separator and the goal, so all three line up.
            int percent = ScaleTable.percentOfBase(18);
            NumberRenderer.drawNumberWithGroups(gl2dDraw, record, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], bounds.x + 150 + 405 + 70, bounds.y + 45 + 12, 9, percent, 0, 0);
            // The separator bitmap is loaded on demand when it has no texture yet, before its size
            // is read below.
            if (GlobalImageMenu.numberSkyBlue[14].mainTextureId == -1) {
                GlobalImageMenu.numberSkyBlue[14].loadBitmap();
            }
            gl2dDraw.drawTextureSized(GlobalImageMenu.numberSkyBlue[14], bounds.x + 150 + 405 + 70 + 10, bounds.y + 45 + 12, (int)((float)GlobalImageMenu.numberSkyBlue[14].width * (float)percent / 100.0f), (int)((float)GlobalImageMenu.numberSkyBlue[14].height * (float)percent / 100.0f), 17, 0.0f, 0.0f, 9999.0f, 9999.0f);
            NumberRenderer.drawNumberWithGroups(gl2dDraw, (long)this.tracker.getFourthValue(), GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], bounds.x + 150 + 405 + 70 + 10 + 10, bounds.y + 45 + 12, 5, percent, 0, 0);
            // The button's look and click listener are fixed from the state at the time of this
            // first draw. Only the full, unclaimed case becomes clickable.
            if (this.getChildByTag(2) == null) {
                UnitContainer unitContainer = new UnitContainer(743.0f, 0.0f, 170.0f, 99.0f);
                if (this.tracker.isFull() && !this.tracker.getFlagOne()) {
                    unitContainer.addImageAt(GlobalImageMenu.achievement[10], 0, 255);
                    unitContainer.setClickListener(this);
                    unitContainer.setMode(1, 1.2f);
                } else {
                    unitContainer.addImageAt(GlobalImageMenu.achievement[12], 0, 255);
                }
                int type = ValueTables.weightOf(this.tracker.getFirstValue());
                int amount = ValueTables.scaledValue(this.tracker.getFirstValue(), this.tracker.getSecondValue());
                int iconSize = 40;
                // Sizes here differ from the popup in HomeworkWindow: 2 and 6 give 80, 18 gives
                // 60, and any other type 40.
                if (type == 2) {
                    iconSize = 80;
                } else if (type == 18) {
                    iconSize = 60;
                } else if (type == 6) {
                    iconSize = 80;
                }
                // With flag two set, the reward sits higher to leave room for the two extra images
                // below it.
                if (this.tracker.getFlagTwo()) {
                    RenderHelper.drawTile(unitContainer, type, 35, bounds.height / 2 - 15, iconSize);
                    RenderHelper.drawTileGridDefault(unitContainer, amount, 105, bounds.height / 2 - 20, 48, 25);
                    unitContainer.addImageWithSize(GlobalImageMenu.gift[1], 60, bounds.height / 2 + 25, 28, 28, 48, 255);
                    unitContainer.addImageWithSize(GlobalImageMenu.gift[4], 110, bounds.height / 2 + 25, 55, 25, 48, 255);
                } else {
                    RenderHelper.drawTile(unitContainer, type, 35, bounds.height / 2, iconSize);
                    RenderHelper.drawTileGridDefault(unitContainer, amount, 105, bounds.height / 2 - 5, 48, 25);
                }
                unitContainer.setTag(2);
                this.addChild(unitContainer);
                unitContainer.setEnabled(true);
            }
            // Children, including the button, are drawn after the row and before the overlays
            // below.
            super.draw(gl2dDraw);
            // A claimed row gets a translucent cover over the row and button, plus image 21 on the
            // button. A row with flag two but not flag one is dimmed while ad 3 cannot be shown or
            // is not ready, the same check onClick makes.
            if (this.tracker.isFull() && this.tracker.getFlagOne()) {
                gl2dDraw.setAlpha(200);
                gl2dDraw.drawTextureSized(GlobalImageMenu.achievement[13], bounds.x, bounds.y + 1, 731.0f, 98.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
                gl2dDraw.drawTextureSized(GlobalImageMenu.achievement[12], bounds.x + 743, bounds.y, 170.0f, 99.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
                gl2dDraw.resetAlpha();
                gl2dDraw.drawTextureSized(GlobalImageMenu.achievement[21], bounds.x + 743 + 85, bounds.y + 49, 115.0f, 68.0f, 48, 0.0f, 0.0f, 9999.0f, 9999.0f);
            } else if (this.tracker.getFlagTwo() && !this.tracker.getFlagOne()) {
                ZombieAdHandler zombieAdHandler = ZombieAdHandler.getInstance();
                if (zombieAdHandler != null && (!zombieAdHandler.canShowAd(3) || !zombieAdHandler.isAdReady(3))) {
                    gl2dDraw.setAlpha(180);
                    gl2dDraw.drawTextureSized(GlobalImageMenu.achievement[12], bounds.x + 743, bounds.y, 170.0f, 99.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
                    gl2dDraw.resetAlpha();
                }
            }
        }
    }

    @Override
    public void onAdFailed() {
        ProgressBarController.getInstance().stop();
        ZombieAdHandler zombieAdHandler = ZombieAdHandler.getInstance();
        if (zombieAdHandler != null && zombieAdHandler.canLoadAd(3)) {
            zombieAdHandler.setRewardedListener(3, null);
            zombieAdHandler.loadAd(3);
        }
        this.reportRecord();
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * Must be set before a claim completes, or onComplete has no one to forward the reward to.
     */
    public void setListener(MissionListener listener) {
        this.listener = listener;
    }

    /**
     * HomeworkWindow reads the mission data for its RewardRecord here. The value is null after
     * reset.
     */
    public StatTracker getRecord() {
        return this.tracker;
    }

    @Override
    public void onAdClicked() {
    }
}
