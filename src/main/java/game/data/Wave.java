/*
 * Holds a wave's Spawn entries as list items, skipping null elements; a null array leaves it
 * empty.
 */
package game.data;

import engine.model.ScrollList;

public class Wave extends ScrollList {

	public Wave(Spawn[] spawns) {
        super(0, 0, 0, 0, 0);

        if (spawns != null) {
            for (int i = 0; i < spawns.length; i++) {
                if (spawns[i] != null) {
                    this.addItem(spawns[i]);
                }
            }
        }
    }

}
