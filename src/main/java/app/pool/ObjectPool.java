/*
 * Abstract holder of a handle array, which subclasses read through getItems.
 */
package app.pool;

public abstract class ObjectPool<S extends Handle<?>>
{
	private S[] items;

	protected final S[] getItems()
	{
		return items;
	}
}
