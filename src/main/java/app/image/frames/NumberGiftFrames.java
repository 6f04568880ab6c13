/*
 * A constant table of 20 ints from 0, rising strictly with uneven steps between entries.
 */
package app.image.frames;

public final class NumberGiftFrames {
	public static final int[] frames = new int[] {
		0,
0x003006,
0x0048FE,
0x006944,
0x009776,
0x00B8F0,
0x00E0A5,
0x0105F0,
0x012EED,
0x015567,
0x016925,
0x01AF44,
0x01FBF7,
0x022522,
0x023D25,
0x02678E,
0x027999,
0x02BCF8,
0x030979,
0x035B3A,
	};
}
