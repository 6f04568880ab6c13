package app.image.frames;

public final class ChargeFrames {
	/**
	 * Entries start at 0 and rise strictly, one record each 0x1000 bytes; 15 entries in all.
	 */
	public static final int[] frames = new int[] {
		0,
0x001000,
0x002000,
0x003000,
0x004000,
0x005000,
0x006000,
0x007000,
0x008000,
0x009000,
0x00A000,
0x00B000,
0x00C000,
0x00D000,
0x00E000,
	};
}
