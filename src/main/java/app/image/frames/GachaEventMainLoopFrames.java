/*
 * A constant table of 8 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class GachaEventMainLoopFrames {
	public static final int[] frames = new int[] {
		0,
0x005C8A,
0x00C640,
0x00F670,
0x00FF57,
0x00FFDF,
0x0108EA,
0x010972,
	};
}
