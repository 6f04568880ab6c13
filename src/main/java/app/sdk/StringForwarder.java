/*
 * Passes the key and value to StringTransformer.transform and returns its result.
 */
package app.sdk;

public final class StringForwarder {
	public static String forward(String key, String value) {
		return StringTransformer.transform(key, value);
	}
}
