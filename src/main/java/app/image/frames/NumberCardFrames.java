/*
 * A constant table of 10 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class NumberCardFrames {
	public static final int[] frames = new int[] {
		0,
0x005311,
0x006779,
0x007396,
0x007E67,
0x008EF5,
0x0095F2,
0x00D037,
0x00F44E,
0x010C1D,
	};
}
