/*
 * A constant table of 12 ints from 0, rising strictly at uneven steps.
 */
package app.image.frames;

public final class NumberLevelFrames {
	public static final int[] frames = new int[] {
		0,
0x000088,
0x000110,
0x000572,
0x000AB8,
0x0028D6,
0x004E72,
0x01598C,
0x015E75,
0x016FE7,
0x0176B4,
0x0187CF,
	};
}
