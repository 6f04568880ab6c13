/*
 * Mutable holder for two public int values, with no checks.
 */
package game.battle;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int newFirst, int newSecond) {
        this.first = newFirst;
        this.second = newSecond;
    }
}
