/*
 * Contract for an event record: setters for type, priority, timing, expiry, texts and a JSON
 * payload, and getters for most of these plus owner and flags.
 */
package app.event;

import app.event2.EventProvider;

import org.json.JSONObject;

public interface EventRecord
{
	void setType(byte type);

	void setPriority(byte priority);

	void setTimestamp(long timestamp);

	void setDuration(long duration);

	void setExpiry(long expiry);

	void setTitle(String title);

	void setSubtitle(String subtitle);

	void setPayload(JSONObject payload);

	EventProvider getOwner();

	byte getEventType();

	byte getPriority();

	byte getFlags();

	long getTimestamp();

	long getDurationMillis();

	String getTitle();

	String getSubtitle();

	JSONObject getPayload();
}
