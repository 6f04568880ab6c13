package app.pool;

/**
 *
 * Base type of the entries an {@link ObjectPool} holds.
 *
 */
public abstract class Handle<F>
{

}
