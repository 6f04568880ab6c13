/*
 * A constant table of 3 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class UpgradeFrames {
	public static final int[] offsets = new int[] {
		0,
0x005CC9,
0x00605C,
	};
}
