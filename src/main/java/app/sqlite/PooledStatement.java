/*
 * Keeps reusable SQL argument holders in a shared pool keyed by capacity. obtain takes the
 * smallest pooled statement that is large enough, or creates one, and sets its SQL and argument
 * count. The bind methods record typed values in 1-based slots, and bindTo replays them into
 * another binder. release returns the statement to the pool and trims the largest entries.
 */
package app.sqlite;

import app.db.ArgumentBinder;
import app.db.SqlQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledStatement implements SqlQuery, ArgumentBinder
{
	/**
	 * Keyed by capacity, so the pool holds at most one statement per capacity; putting a second
	 * one with the same capacity replaces the first.
	 */
	static final TreeMap<Integer, PooledStatement> POOL = new TreeMap<>();

	// slot types: 1 null, 2 long, 3 double, 4 string, 5 blob
	private final int[] types;
	private volatile String sql;
	final long[] longValues;
	final double[] doubleValues;
	final String[] stringValues;
	final byte[][] blobValues;
	int argCount;
	final int capacity;

	private PooledStatement(final int capacity)
	{
		this.capacity = capacity;

		// Arrays are sized capacity + 1 because positions are 1-based as in SQLite, so index 0 is
		// never used.
		types = new int[capacity + 1];
		longValues = new long[capacity + 1];
		doubleValues = new double[capacity + 1];
		stringValues = new String[capacity + 1];
		blobValues = new byte[capacity + 1][];
	}

	public static PooledStatement obtain(String sql, int argCount)
	{
		PooledStatement statement;

		synchronized (POOL)
		{
			// let's find next available pooled statement
			// with capacity at least as much as requested
			Map.Entry<Integer, PooledStatement> entry = POOL.ceilingEntry(argCount);

			if (entry == null)
			{
				// no available pooled statement with
				// enough capacity available.
				// creating a new pooled statement
				statement = new PooledStatement(argCount);
			}
			else
			{
				POOL.remove(entry.getKey());
				statement = entry.getValue();
			}
		}

		// Slot arrays are not reset here. A position bound in an earlier use keeps its old type
		// and value until rebound, and a position never bound has type 0, which bindTo skips.
		statement.init(sql, argCount);

		return statement;
	}

	@Override
	public void bindString(int k, String v)
	{
		types[k] = 4;
		stringValues[k] = v;
	}

	@Override
	public void bindLong(int k, long v)
	{
		types[k] = 2;
		longValues[k] = v;
	}

	@Override
	public void bindBlob(int k, byte[] v)
	{
		types[k] = 5;
		blobValues[k] = v;
	}

	@Override
	public void bindTo(ArgumentBinder binder)
	{
		// Only positions 1 through argCount are replayed, even when the capacity is larger.
		for (int i = 1; i <= argCount; i++)
		{
			switch (types[i])
			{
				case 1:
					binder.bindNull(i);
					break;
				case 2:
					binder.bindLong(i, longValues[i]);
					break;
				case 3:
					binder.bindDouble(i, doubleValues[i]);
					break;
				case 4:
					binder.bindString(i, stringValues[i]);
					break;
				case 5:
					binder.bindBlob(i, blobValues[i]);
					break;
				default:
					// ignore
			}
		}
	}

	@Override
	public void bindDouble(int position, double value)
	{
		types[position] = 3;
		doubleValues[position] = value;
	}

	@Override
	public void close()
	{
	}

	void init(String sql, int argCount)
	{
		this.sql = sql;
		this.argCount = argCount;
	}

	public void release()
	{
		synchronized (POOL)
		{
			// Must not be used after release, since another caller may obtain this same instance.
			POOL.put(capacity, this);
			trimPool();
		}
	}

	private static void trimPool()
	{
		// Once more than 15 statements are pooled, the largest are removed until 10 remain; e.g.
		// 16 entries drop the 6 largest.
		if (POOL.size() > 15)
		{
			int delta = POOL.size() - 10;

			Iterator<Integer> iterator = POOL.descendingKeySet().iterator();

			while (delta-- > 0)
			{
				iterator.next();
				iterator.remove();
			}
		}
	}

	@Override
	public void bindNull(int position)
	{
		types[position] = 1;
	}

	@Override
	public String getSql()
	{
		return sql;
	}

}
