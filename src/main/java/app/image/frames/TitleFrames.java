/*
 * A constant table of 16 ints from 0, rising strictly at uneven steps.
 */
package app.image.frames;

public final class TitleFrames {
	public static final int[] offsets = new int[] {
		0,
0x000525,
0x000AFA,
0x0012FD,
0x0017A8,
0x001E5C,
0x00241F,
0x002A9B,
0x002F94,
0x0036AE,
0x003D91,
0x004480,
0x005372,
0x0059F7,
0x006257,
0x00719E,
	};
}
