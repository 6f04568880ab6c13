package app.boss;

import engine.model.Widget;

/**
 * Callback that receives the boss panel when its alarm timeout closes it.
 */
public abstract interface CloseListener {
    public abstract void onClosed(Widget bossPanel);
}
