package app.image.frames;

public final class PromotionTwoFrames {
	/**
	 * Entries start at 0 and rise strictly, one record each 0x1000 bytes; 3 entries in all.
	 */
	public static final int[] frames = new int[] {
		0,
0x001000,
0x002000,
	};
}
