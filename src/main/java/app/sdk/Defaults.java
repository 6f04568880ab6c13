/*
 * Exposes one shared Boolean constant whose value is FALSE.
 */
package app.sdk;

public final class Defaults {
	public static final Boolean defaultFlag = Boolean.FALSE;
}
