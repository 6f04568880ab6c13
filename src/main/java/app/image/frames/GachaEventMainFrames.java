/*
 * A constant table of 8 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class GachaEventMainFrames {
	public static final int[] frames = new int[] {
		0,
0x000AB0,
0x008EF7,
0x011A60,
0x012700,
0x01321F,
0x013AB1,
0x014382,
	};
}
