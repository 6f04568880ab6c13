/*
 * Builds the top bar of four counters (a counter bar and diamond, coin and heart bars) and
 * registers it with PageHandler as slot 4. Each bar is tagged 1 to 4 and looked up by tag.
 * refreshValues and reset3 both copy saved player data into the bars, but call different bar
 * methods: subtractAmount, stopTimer and onTimeChange versus addAmount, startTimer and onTick. The
 * constructor runs one of the two depending on its refresh flag. Clicks on the diamond, coin and
 * heart bars are forwarded to PageHandler as stage events.
 */
package app.shop;

import app.page.PageHandler;
import app.base.DebugLog;
import engine.model.Widget;
import app.save.PlayerData;
import app.save.SaveData;
import app.slot.PageSlot;

public class TopMenus extends Widget implements ButtonListener, PageSlot {
    private final String tag8 = "TopMenus";
    private final int menuIdCoin = 3;
    private final int menuIdLevel = 1;
    private final int menuIdPoint = 2;
    private final int menuIdSkill = 4;
    /**
     * Set in the constructor and cleared by reset; refresh uses it without a null check, so call
     * refresh only before reset.
     */
    private PageHandler uiManager;

    public TopMenus(int x, int y, int w, int h, boolean refresh) {
        super(x, y, w, h);

        this.uiManager = PageHandler.getInstance();

        // Registers under slot 4, the same slot number SpecialWindow releases after a purchase;
        // reset removes it.
        if (this.uiManager != null) {
            this.uiManager.addSlot(4, this);
        }

        // The bars sit 39 px down at x 22, 230, 580 and 930; the last three receive this object so
        // it gets their clicks.
        CounterBar supportBar = new CounterBar(22, 39, 186, 68);

        supportBar.setTag(menuIdLevel);
        this.addChild((Widget) supportBar);

        DiamondBar diamondBar = new DiamondBar(230, 39, 328, 68, this);

        diamondBar.setTag(menuIdPoint);
        this.addChild((Widget) diamondBar);

        CoinBar coinBar = new CoinBar(580, 39, 328, 68, this);

        coinBar.setTag(menuIdCoin);
        this.addChild((Widget) coinBar);

        HeartBar heartBar = new HeartBar(930, 39, 328, 68, this);

        heartBar.setTag(menuIdSkill);
        this.addChild((Widget) heartBar);

        // true selects refreshValues, false selects reset3; both read the same save fields.
        if (refresh) {
            this.refreshValues();
        } else {
            this.reset3();
        }
    }

    @Override
    public void reset() {
        // Unregisters the slot before dropping the handler, so PageHandler does not keep a slot
        // for a widget that has been reset.
        if (this.uiManager != null) {
            this.uiManager.removeSlot(4, this);
            this.uiManager = null;
        }

        super.reset();
    }

    @Override
    public void refreshValues() {
        SaveData saverpg = PlayerData.getInstance();
        // The float is truncated toward zero, so 12.9 becomes 12.
        float _points = saverpg.getStartTime();

        int points = (int) _points;

        DebugLog.debug(tag8, "level_point = " + _points + ", level = " + points);

        // Each lookup is null-checked, so a missing bar is skipped.
        if (this.getChildByTag(menuIdLevel) != null) {
            ((CounterBar) this.getChildByTag(menuIdLevel)).subtractAmount(points);
        }

        if (this.getChildByTag(menuIdPoint) != null) {
            ((DiamondBar) this.getChildByTag(menuIdPoint)).stopTimer(saverpg.getEndTime());
        }

        if (this.getChildByTag(menuIdCoin) != null) {
            ((CoinBar) this.getChildByTag(menuIdCoin)).stopTimer(saverpg.getCooldownTime());
        }

        if (this.getChildByTag(menuIdSkill) != null) {
            ((HeartBar) this.getChildByTag(menuIdSkill)).onTimeChange(saverpg.getTimer().getHeartCount());
        }
    }

    /**
     * Tags 2, 3 and 4 send stage events 10020, 10021 and 10022 with code 0; tag 1 does nothing.
     */
    @Override
    public void onButtonClick(Widget item) {
        int tag = item.getTag();

        switch (tag) {
            case menuIdPoint: {
                if (this.uiManager != null) {
                    this.uiManager.sendStageEvent(0, 10020);
                }
            }

            break;
            case menuIdCoin: {
                if (this.uiManager != null) {
                    this.uiManager.sendStageEvent(0, 10021);
                }
            }

            break;
            case menuIdSkill: {
                if (this.uiManager != null) {
                    this.uiManager.sendStageEvent(0, 10022);
                }
            }
        }
    }

    /**
     * Pushes the handler's current color data to all four bars.
     */
    public void refresh() {
        if (this.getChildByTag(menuIdLevel) != null) {
            ((CounterBar) this.getChildByTag(menuIdLevel)).setOverlay(this.uiManager.getColorData2());
        }

        if (this.getChildByTag(menuIdPoint) != null) {
            ((DiamondBar) this.getChildByTag(menuIdPoint)).refreshSprites(this.uiManager.getColorData2());
        }

        if (this.getChildByTag(menuIdCoin) != null) {
            ((CoinBar) this.getChildByTag(menuIdCoin)).refreshSprites(this.uiManager.getColorData2());
        }

        if (this.getChildByTag(menuIdSkill) != null) {
            ((HeartBar) this.getChildByTag(menuIdSkill)).setOverlay(this.uiManager.getColorData2());
        }
    }

    /**
     * Same save reads as refreshValues, but uses addAmount, startTimer and onTick on the bars.
     */
    public void reset3() {
        SaveData saverpg = PlayerData.getInstance();
        float _points = saverpg.getStartTime();

        int points = (int) _points;

        DebugLog.debug(tag8, "level_point = " + _points + ", level = " + points);

        if (this.getChildByTag(menuIdLevel) != null) {
            ((CounterBar) this.getChildByTag(menuIdLevel)).addAmount(points);
        }

        if (this.getChildByTag(menuIdPoint) != null) {
            ((DiamondBar) this.getChildByTag(menuIdPoint)).startTimer(saverpg.getEndTime());
        }

        if (this.getChildByTag(menuIdCoin) != null) {
            ((CoinBar) this.getChildByTag(menuIdCoin)).startTimer(saverpg.getCooldownTime());
        }

        if (this.getChildByTag(menuIdSkill) != null) {
            ((HeartBar) this.getChildByTag(menuIdSkill)).onTick(saverpg.getTimer().getHeartCount());
        }
    }
}
