/*
 * Base type for items held in LinkQueue and ReleasableList; ReleasableList calls release() when it
 * drops one.
 */
package app.state;

public abstract class Releasable {
    public abstract void release();
}
