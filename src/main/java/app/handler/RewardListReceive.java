/*
 * Applies a list of reward pairs. buildRequest writes the count, and each following
 * buildRewardPair call adds one type/count pair. process reads the count, then that many pairs,
 * dispatches each through ActionHandler, and saves. A failed save sets the error message before
 * the listener is told.
 */
package app.handler;

import java.util.ArrayList;
import java.util.List;

import app.base.DebugLog;
import app.event.GameEvent;
import app.gameplay.ActionHandler;
import app.image.Strings;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class RewardListReceive extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int r_p = buffer.readInt();

        List<Integer> r_t = new ArrayList<Integer>();
        List<Integer> r_c = new ArrayList<Integer>();
        // A count of 0 reads no pairs and dispatches nothing, but still saves. The pairs are all
        // read before any are dispatched.
        for(int i=0; i<r_p; i++) {
            r_t.add(buffer.readInt());
            r_c.add(buffer.readInt());
        }

        DebugLog.debug("GetRewradPacket", "reward_type = "+r_t + ", reward_count = "+r_c);
        ActionHandler rh = new ActionHandler();
        for(int i=0; i<r_t.size(); i++) {
            rh.dispatch(r_t.get(i), r_c.get(i));
        }

        response.reset();
        SaveDataManager.getInstance().save(this);
    }

    /**
     * Must be called after buildRequest, because buildRequest resets the buffer, and it must be
     * called exactly as many times as the count it wrote.
     */
    public void buildRewardPair(int type, int count) {
        buffer.writeInt(type);
        buffer.writeInt(count);
    }

    public void buildRequest(int count) {
        opcode = 1022;

        buffer.reset();

        buffer.writeInt(count);
    }

    @Override
    public void onSaveResult(int result) {
        if(result > 0) {
            if(listener != null) {
                succeeded = true;
                listener.onComplete(this); // send complte
            }
        } else {
            if(listener != null) {
                setErrorMessage(Strings.getString(6,7));
                listener.onComplete(this); // send complte
            }
        }
    }
}
