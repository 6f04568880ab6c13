/*
 * Consumes equipment after play according to a mode value and records each use. For any mode other
 * than 4, slots 6 and 8 each lose one item if they hold any; slot 9 loses one only in mode 1.
 * Every consumption advances mission 4, and in mode 1 it is also tracked with the item's name.
 * Afterwards, the flag read as combo restarts the item storage timer, mode 4 clears the queue
 * items, and the data is saved for onSaveResult to report.
 */
package app.handler;

import app.base.PlayTimer;
import app.event.GameEvent;
import app.image.Strings;
import app.item.EquipmentSet;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.stats.MissionHandler;
import app.tracking.StageTracker;

public class ItemApplyResponse extends GameEvent implements SaveResultListener
{
    @Override
    public void process()
    {
        int use_mypotion = this.buffer.readInt();
        int pvpCh = (int)this.buffer.readInt();
        int bossLevel = (int)this.buffer.readInt();
        boolean combo = this.buffer.readBoolean();

        this.response.reset();

        SaveData saveData = PlayerData.getInstance();
        MissionHandler history = saveData.getHistory();
        EquipmentSet equipmentSet = saveData.getEquipment();

        // Each slot is checked on its own, so one call can use up to three items and advance
        // mission 4 up to three times.
        if (use_mypotion != 4
                && equipmentSet.getCount(6) > 0)
        {
            equipmentSet.addCount(6, -1);

            if (history != null)
            {
                history.addProgress(4, 1, true);
            }
            if (use_mypotion == 1)
            {
                StageTracker.trackItemUse(pvpCh, bossLevel,
                    Strings.getString(6, 0)
                );
            }

        }

        if (use_mypotion != 4
                && equipmentSet.getCount(8) > 0)
        {
            equipmentSet.addCount(8, -1);
            if (history != null)
            {
                history.addProgress(4, 1, true);
            }
            if (use_mypotion == 1)
            {
                StageTracker.trackItemUse(pvpCh, bossLevel,
                    Strings.getString(8, 0)
                );
            }
        }

        if (use_mypotion == 1
                && equipmentSet.getCount(9) > 0)
        {
            equipmentSet.addCount(9, -1);
            if (history != null)
            {
                history.addProgress(4, 1, true);
            }
            if (use_mypotion == 1)
            {
                StageTracker.trackItemUse(pvpCh, bossLevel,
                    Strings.getString(9, 0)
                );
            }
        }

        // The timer restarts from the current total play time.
        if (combo)
        {
            saveData.getItemStorage().start(PlayTimer.getTotal());
        }
        if (use_mypotion == 4)
        {
            saveData.setQueueItems(0);
        }

        SaveDataManager.getInstance().save(this);
    }

    /**
     * Writes the four values in the same order that process reads them.
     */
    public void buildRequest(int use_mypotion, int pvpCh, int bossLevel, boolean combo)
    {
        this.opcode = 1020;
        this.buffer.reset();
        this.buffer.writeInt(use_mypotion);
        this.buffer.writeInt(pvpCh);
        this.buffer.writeInt(bossLevel);
        this.buffer.writeBoolean(combo);
    }
    
    @Override
    public void onSaveResult(int result) {
        if (this.listener != null) {
            this.succeeded = result > 0;
            this.listener.onComplete(this);
        }
    }
}
