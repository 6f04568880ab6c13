/*
 * An AdMemory of EventRecord items, given its context, backlink queue and the label "AdV3Memory".
 */
package ad.memory;

import ads.AdContext;
import app.event.EventRecord;
import java.util.Queue;

public class AdV3Memory extends AdMemory<EventRecord> {

    public AdV3Memory(AdContext context, Queue<String> backlinks) {
        super(context, backlinks, "AdV3Memory");
    }
}
