/*
 * A constant table of 9 ints from 0, rising at uneven steps.
 */
package app.image.frames;

public final class WindowFrames {
	public static final int[] offsets = new int[] {
		0,
0x0007F7,
0x000C29,
0x000CB1,
0x0015C6,
0x00362D,
0x003C05,
0x015CAE,
0x026311,
	};
}
