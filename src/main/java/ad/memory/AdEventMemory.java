/*
 * An AdMemory of EventRecord items, given its context, backlink queue and the label
 * "AdEventMemory".
 */
package ad.memory;

import ads.AdContext;
import app.event.EventRecord;
import java.util.Queue;

public class AdEventMemory extends AdMemory<EventRecord> {

    public AdEventMemory(AdContext context, Queue<String> backlinks) {
        super(context, backlinks, "AdEventMemory");
    }
}
