/*
 * Minimal EventRecord that keeps only the event type, plus a count that is not part of the
 * interface. Every other setter discards its argument, and the other getters return null or zero.
 */
package app.event;

import app.event2.EventProvider;

import org.json.JSONObject;

public class DefaultEventRecord implements EventRecord
{
	private byte type;
	private int count;

	@Override
	public void setType(byte type)
	{
		this.type = type;
	}

	@Override
	public void setPriority(byte priority)
	{

	}

	@Override
	public void setTimestamp(long timestamp)
	{

	}

	@Override
	public void setDuration(long duration)
	{

	}

	@Override
	public void setExpiry(long expiry)
	{

	}

	@Override
	public void setTitle(String title)
	{

	}

	@Override
	public void setSubtitle(String subtitle)
	{

	}

	@Override
	public void setPayload(JSONObject payload)
	{

	}

	@Override
	public EventProvider getOwner()
	{
		// There is never an owner, so callers get null here.
		return null;
	}

	@Override
	public byte getEventType()
	{
		return this.type;
	}

	@Override
	public byte getPriority()
	{
		return 0;
	}

	@Override
	public byte getFlags()
	{
		return 0;
	}

	@Override
	public long getTimestamp()
	{
		return 0;
	}

	@Override
	public long getDurationMillis()
	{
		return 0;
	}

	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public String getSubtitle()
	{
		return null;
	}

	@Override
	public JSONObject getPayload()
	{
		return null;
	}

	/**
	 * The count is stored only here and is not exposed through EventRecord.
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	public int getCount()
	{
		return count;
	}
}
