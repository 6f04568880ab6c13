/*
 * A constant table of 3 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class GachaEventSideFrames {
	public static final int[] offsets = new int[] {
		0,
0x00A366,
0x00A88E,
	};
}
