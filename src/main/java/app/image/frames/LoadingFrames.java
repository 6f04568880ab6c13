/*
 * A constant table of 3 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class LoadingFrames {
	public static final int[] offsets = new int[] {
		0,
0x003ED3,
0x007E88,
	};
}
