/*
 * A constant table of 2 ints: 0, then one larger entry.
 */
package app.image.frames;

public final class GachaEventCardBackFrames {
	public static final int[] frames = new int[] {
		0,
0x000DB6,
	};
}
