/*
 * A constant table of 16 ints from 0, rising strictly in small, uneven steps.
 */
package app.image.frames;

public final class NumberSkyBlueFrames {
	public static final int[] frames = new int[] {
		0,
0x00005A,
0x0000A2,
0x000114,
0x000168,
0x0001BA,
0x00020B,
0x000263,
0x0002BC,
0x00030D,
0x00036E,
0x0003CA,
0x000470,
0x0004CA,
0x000534,
0x0005CF,
	};
}
