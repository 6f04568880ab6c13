/*
 * Holds one event record and turns it to and from a JSON string. The payload is either given
 * directly or built from an EventProvider on the first getPayload call and then cached. getTitle
 * serializes localId, payload, genTime, priority and type, and fromJson reads the same keys back
 * through the private constructor. Several interface methods map onto fields with other names:
 * setTitle and getSubtitle use localId, setSubtitle fills genTime, setExpiry and getTimestamp
 * share timestamp, and setDuration and getDurationMillis share eventId.
 */
package app.event2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord implements app.event.EventRecord {
    @Override
    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public EventProvider getOwner() {
        return provider;
    }

    @Override
    public void setPriority(byte priority) {
        this.priority = priority;
    }

    @Override
    public void setTitle(String title) {
        this.localId = title;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.genTime = subtitle;
    }

    @Override
    public void setPayload(JSONObject payload) {
        this.event = payload;
    }

    @Override
    public synchronized JSONObject getPayload() {
        if (this.event == null && null != provider) {
            this.event = provider.buildPayload(this.getEventName());
        }
        return this.event;
    }


    @Override
    public void setExpiry(long expiredTime) {
        this.timestamp = expiredTime;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setTimestamp(long l) {

    }

    @Override
    public void setDuration(long duration) {
        this.eventId = duration;
    }

    @Override
    public long getDurationMillis() {
        return this.eventId;
    }

    protected JSONObject event;
    private String localId;
    private String genTime;
    private long timestamp;
    private long eventId;
    private EventProvider provider;
    private byte type;
    private byte priority;
    private byte flags;
    private String eventName;
    public void setFlags(byte flags) {
        this.flags = flags;
    }


    public EventRecord(String localId, EventProvider provider) {
        this.localId = localId;
        this.provider = provider;
    }

    public EventRecord(String localId, JSONObject event) {
        this.localId = localId;
        this.event = event;
    }

    public static app.event.EventRecord fromJson(String jsonString) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Missing keys fall back to 0, "" or null. The ints are narrowed to byte, so a type of
            // 300 becomes 44. Flags, timestamp and duration are not restored, and the record has
            // no provider.
            int type = jsonObject.optInt("type");
            int priority = jsonObject.optInt("priority");
            EventRecord eventRec = new app.event2.EventRecord();
            eventRec.setType((byte) type);
            eventRec.setPriority((byte) priority);
            eventRec.setPayload(jsonObject.optJSONObject("event"));
            eventRec.setTitle(jsonObject.optString("localId"));
            eventRec.setSubtitle(jsonObject.optString("genTime"));
            return eventRec;

        } catch (JSONException e) {
            // Malformed JSON prints the stack trace and yields null.
            e.printStackTrace();
        }
        return null;
    }



    @Override
    public String getTitle() {
        String ret = null;
        // A null or empty localId gives a null result, so a record parsed without a localId
        // serializes to null.
        if (!TextUtils.isEmpty(this.localId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("localId", this.localId);
                // JSONObject.put with a null value removes the key, so a missing payload leaves no
                // "event" entry. An exception stops the filling, but whatever was already added is
                // still returned.
                jsonObject.put("event", this.getPayload());
                jsonObject.put("genTime", this.getGenTime());
                jsonObject.put("priority", this.priority);
                jsonObject.put("type", this.type);
            } catch (Throwable t) {
            }

            ret = jsonObject.toString();
        }
        return ret;
    }

    private EventRecord() {

    }

    @Override
    public byte getEventType() {
        return this.type;
    }

    @Override
    public byte getPriority() {
        return this.priority;
    }

    @Override
    public byte getFlags() {
        return this.flags;
    }


    public String getGenTime() {
        return this.genTime;
    }

    @Override
    public String getSubtitle() {
        return this.localId;
    }

    public String getEventName() {
        return this.eventName;
    }
}
