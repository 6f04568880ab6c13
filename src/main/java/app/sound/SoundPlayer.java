package app.sound;

import app.base.DebugLog;

public class SoundPlayer {
    public static void play(int soundId) {
        SoundEffects.getInstance().play(soundId);
    }

    /**
     * Reports a card the player has gained (card id, bonus level, bonus tier).
     */
    public static void play(int cardId, int bonusLevel, int bonusTier) {
        DebugLog.debug("SoundPlayer", "card " + cardId + " " + bonusLevel + " " + bonusTier);
    }
}
