/*
 * A constant table of 6 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class GameMenuFrames {
	public static final int[] offsets = new int[] {
		0,
0x000523,
0x0024B7,
0x007DE2,
0x00AF77,
0x010FB5,
	};
}
