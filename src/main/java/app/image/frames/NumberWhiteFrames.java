/*
 * A constant table of 16 ints from 0, rising strictly at uneven steps.
 */
package app.image.frames;

public final class NumberWhiteFrames {
	public static final int[] frames = new int[] {
		0,
0x000054,
0x0000B8,
0x000138,
0x00018C,
0x000200,
0x00025E,
0x0002D2,
0x000329,
0x00039B,
0x00040E,
0x00047F,
0x000573,
0x0005D6,
0x000666,
0x00071E,
	};
}
