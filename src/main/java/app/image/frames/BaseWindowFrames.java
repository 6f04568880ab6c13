/*
 * A constant table of 17 ints from 0, rising strictly at uneven steps.
 */
package app.image.frames;

public final class BaseWindowFrames {
	public static final int[] frames = new int[] {
		0,
0x052B7D,
0x0A2545,
0x0C5512,
0x0DD0A4,
0x0F63CB,
0x102587,
0x1101B9,
0x11CC62,
0x125221,
0x12ACE8,
0x12F657,
0x138665,
0x143CBE,
0x146D2C,
0x1489F8,
0x159463,
	};
}
