/*
 * Plain holder for one spawn entry: kind7, amount and interval, as public ints.
 */
package game.data;

import engine.model.Widget;

public class Spawn extends Widget {

    public Spawn(int kind7, int amount, int interval) {
        this.kind7 = kind7;
        this.amount = amount;
        this.interval = interval;
    }

    public int kind7;
    public int amount;
    public int interval;

}
