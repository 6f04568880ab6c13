package app.sound;

public class SoundPlayer {
    public static void play(int soundId) {
        SoundEffects.getInstance().play(soundId);
    }

    /**
     * The sound of a card the player has gained (card id, bonus level, bonus tier).
     */
    public static void play(int cardId, int bonusLevel, int bonusTier) {
        SoundEffects.getInstance().play(SoundIds.subSlotEight);
    }
}
