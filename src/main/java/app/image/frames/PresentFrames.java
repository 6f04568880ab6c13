/*
 * A constant table of 16 ints from 0, rising strictly at uneven steps.
 */
package app.image.frames;

public final class PresentFrames {
	public static final int[] frames = new int[] {
		0,
0x0002D6,
0x00064C,
0x0009FD,
0x000D08,
0x0010EE,
0x00148C,
0x00184E,
0x001B56,
0x001F30,
0x002310,
0x0026F7,
0x002D89,
0x003162,
0x003582,
0x003CF3,
	};
}
