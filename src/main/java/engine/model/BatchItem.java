package engine.model;

import app.render.Sprite;

/** One entry of a SpriteBatch: an image with its type and flag. */
public class BatchItem {
	private Sprite image;
	private int type;
	private int flag;

	public BatchItem() {
	}

	public void set(Sprite image, int type, int flag) {
		this.image = image;
		this.type = type;
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public Sprite getImage() {
		return image;
	}

	public int getFlag() {
		return flag;
	}

	/** The image belongs to the caller, so it is only let go, not disposed. */
	public void release() {
		image = null;
	}
}
