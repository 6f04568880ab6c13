/*
 * A constant table of 2 ints: 0, then one larger entry.
 */
package app.image.frames;

public final class LevelUpFrames {
	public static final int[] offsets = new int[] {
		0,
0x0006B6,
	};
}
