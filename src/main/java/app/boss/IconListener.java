package app.boss;

import engine.model.Widget;

/**
 * Callback that BossIcon calls with itself on an action 1 touch.
 */
public abstract interface IconListener {
	public abstract void onIconPressed(Widget bossIcon);
}
