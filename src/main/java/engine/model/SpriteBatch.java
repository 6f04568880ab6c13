/*
 * Fixed-capacity list of BatchItem entries, read back by index through the getters.
 */
package engine.model;

import app.render.Sprite;

public class SpriteBatch {
	
	BatchItem[] items;
	int count;
	
	public SpriteBatch(int size) {
		items = new BatchItem[size];
		count = 0;
	}
	public void add(Sprite s, int x, int y) {
		// Adds beyond the capacity are silently dropped.
		if (count < items.length) {
			items[count] = new BatchItem();
			items[count].set(s, x, y);
			++count;
		}
	}
	/**
	 * Releases every stored item and drops the array; count is kept, and add throws once the array
	 * is gone.
	 */
	public void clear() {
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				if (items[i] != null) {
					items[i].release();
					items[i] = null;
				}
			}
			items = null;
		}
	}
	public int getCount() {
		return count;
	}
	/**
	 * The index must be below getCount, because empty slots are null.
	 */
	public int getItemType(int i) {
		return items[i].getType();
	}
	public Sprite getItemImage(int i) {
		return items[i].getImage();
	}
	public int getItemFlag(int i) {
		return items[i].getFlag();
	}
}
