/*
 * Pays for a shop item by passing the two request ints straight to useItem. Result 1 saves and
 * lets the save callback report success. Result 0 shows an error and completes at once.
 */
package app.handler;

import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class ShopBuyResponse extends GameEvent implements SaveResultListener
{

    @Override
    public void process()
    {
        int type = this.buffer.readInt();
        int index = this.buffer.readInt();

        // The index is passed where other handlers pass a price.
        int result = PlayerData.getInstance().useItem(type, index);

        this.response.reset();
        switch (result)
        {
        case 0:
            if (this.listener != null)
            {
                // Type 2 gets error code 2003; any other type gets code 0 with the same message.
                this.showError(
                    type == 2 ? 2003 : 0,
                        Strings.getString(6, 0)
                );
                this.listener.onComplete(this);
            }
            break;

        case 1:
            SaveDataManager.getInstance().save(this);
            break;

        default:
            break;
        }
    }

    public void buildRequest(int eventCode, int purchaseItem)
    {
        this.opcode = 1033;
        this.buffer.reset();
        this.buffer.writeInt(eventCode);
        this.buffer.writeInt(purchaseItem);
    }
    
    @Override
    public void onSaveResult(int result) {
        if (this.listener != null) {
            this.succeeded = result > 0;
            this.listener.onComplete(this);
        }
    }
}
