/*
 * Spends a requested number of hearts from the player's timer. If the heart count covers the
 * request, the hearts are consumed at the current total play time, the data is saved, and the save
 * callback reports success. Otherwise an error is shown and the listener completes at once.
 */
package app.handler;

import app.base.PlayTimer;
import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class GemUseResponse extends GameEvent implements SaveResultListener
{
	@Override
	public void process()
	{
	    int use_crystal = this.buffer.readInt();

	    this.response.reset();

	    SaveData saveData = PlayerData.getInstance();
	    // Equal counts pass, so 3 hearts cover a request for 3.
	    if (saveData.getTimer().getHeartCount() >= use_crystal) {
	        saveData.getTimer().tryConsume(
	            PlayTimer.getTotal(), use_crystal
	        );
	        SaveDataManager.getInstance().save(this);
	        return;
	    }
	    if (this.listener != null)
	    {
	        this.showError(2001, Strings.getString(6, 2));
	        this.listener.onComplete(this);
	    }
	}
	
	public void buildRequest(int count)
	{
	    this.opcode = 1030;
	    this.buffer.reset();
	    this.buffer.writeInt(count);
	}
	
	@Override
	public void onSaveResult(int result) {
	    if (this.listener != null) {
	        this.succeeded = result > 0;
	        this.listener.onComplete(this);
	    }
	}
}
