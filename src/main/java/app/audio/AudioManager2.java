package app.audio;

import app.sound.SoundEffects;

/**
 * Released by the renderer next to SoundManager.
 */
public class AudioManager2 {
    public static void release() {
        SoundEffects.getInstance().release();
    }
}
