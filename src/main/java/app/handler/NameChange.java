/*
 * Sets the player's user name from the request, echoes it in the response and saves; onSaveResult
 * then tells the listener whether the save succeeded.
 */
package app.handler;

import app.event.GameEvent;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class NameChange extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        String name = buffer.readString();

        PlayerData d = PlayerData.getInstance();
        d.setUserName(name);

        response.reset();
        response.writeString(name);

        SaveDataManager.getInstance().save(this);
    }

    public void buildRequest(String name) {
        opcode = 1025;

        buffer.reset();
        buffer.writeString(name);
    }

    @Override
    public void onSaveResult(int result) {
        if(listener != null) {
            succeeded = result > 0;
            listener.onComplete(this); // send complte
        }
    }
}
