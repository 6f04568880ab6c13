/*
 * Holds three shared marker constants, each a single instance, so code can tell states apart by
 * reference.
 */
package app.pool;

import app.internal.Marker;

/**
 *
 * Shared sentinel markers.
 *
 */
public final class LazyStates
{
	public static final Marker NULL_STATE = new Marker("NULL");
	public static final Marker UNINITIALIZED_STATE = new Marker("UNINITIALIZED");
	public static final Marker DONE_STATE = new Marker("DONE");
}
