/*
 * Callback interface through which a gacha panel reports the integer choice that was made.
 */
package app.gacha;

public interface GachaChoiceListener {
    void onChoice(int choice);
}
