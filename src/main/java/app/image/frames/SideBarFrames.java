package app.image.frames;

public final class SideBarFrames {
	/**
	 * Entries start at 0 and rise strictly, one record each 0x1000 bytes; 1 entry in all.
	 */
	public static final int[] frames = new int[] {
		0,
	};
}
