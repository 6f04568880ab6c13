package app.gamedata;

import java.util.ArrayList;

import game.stats.WeaponStats;
import multiplayer.RealtimeMultiplayerManager;

/**
 * The setup of one stage, built by PageHandler.createStageData and handed to GameStage: mode,
 * stage, spawn groups, player stats, equipped weapons and the card bonuses. session is the
 * real-time room of a PvP match, else null.
 */
public class BillingWrapper {
    public RealtimeMultiplayerManager session;

    public StageGroup[] groups;
    public int tileSet;
    public int tileIndex;
    public boolean boss;
    public int rank;

    public int mode;
    public int stageSlot;
    public int stageX;
    public int stageY;
    public int difficulty;

    public UnitStats stats;
    public WeaponStats units = new WeaponStats();
    private ArrayList<WeaponUnit> weapons = new ArrayList<WeaponUnit>();

    public BillingWrapper(RealtimeMultiplayerManager session) {
        this.session = session;
    }

    public void addUnit(WeaponUnit unit) {
        weapons.add(unit);
    }

    public ArrayList<WeaponUnit> getUnits() {
        return weapons;
    }
}
