/*
 * Supplies an event's JSON payload on demand, plus its send and create times.
 */
package app.event2;

import org.json.JSONObject;

public interface EventProvider {
    JSONObject buildPayload(String eventName);

    long getSendTime();

    long getCreateTime();
}
