/*
 * Holds the single SoundEffects instance, which loads OptionData from the file "OptionData" when
 * it is created and writes it back on saveOptions. play and playBgm consult the music and
 * sound-effect flags before playing; errors from the sound calls are logged instead of thrown. A
 * static language code, set through needsSignOut, drives isEnabled, isWideLayout and needsTerms.
 */
package app.sound;

import app.base.DebugLog;
import app.image.SelectionState;
import app.media.SoundManager;
import app.save.OptionData;
import app.storage.FileStore;
import com.evvolia.zombieking.R;
import engine.model.DataBuffer;

/**
 * The option handler: owns the saved OptionData (file "OptionData") and plays sounds as the options
 * allow.
 */
public class SoundEffects {
    public static final String FILE_NAME = "OptionData";

    // In-game sounds (raw resource ids) for GameStage.randomOption.
    public static final int ambientSound1 = R.raw.ambient_sound_1;
    public static final int ambientSound2 = R.raw.ambient_sound_2;
    public static final int ambientSound3 = R.raw.ambient_sound_3;
    public static final int ambientSound4 = R.raw.ambient_sound_4;
    public static final int ambientSound5 = R.raw.ambient_sound_5;
    public static final int ambientSound6 = R.raw.ambient_sound_6;
    public static final int HURT_SOUND_1 = R.raw.hurt_sound_1;
    public static final int HURT_SOUND_2 = R.raw.hurt_sound_2;
    public static final int HURT_SOUND_3 = R.raw.hurt_sound_3;
    public static final int HEAL = R.raw.heal;
    public static final int FIRE_LOOP = R.raw.fire_loop;
    public static final int ATTACK_END = R.raw.attack_end;
    public static final int EQUIP = R.raw.equip;
    public static final int FIRE = R.raw.fire;
    public static final int bonusCollected = R.raw.bonus_collected;

    private static SoundEffects instance;

    private final OptionData options = new OptionData();
    /**
     * Static, so it outlives release and is shared by every instance.
     */
    private static String languageCode = "";
    /**
     * The handle from the last successful playBgm; stopBgm pauses it.
     */
    private int bgmHandle;

    private SoundEffects() {
        loadOptions();
    }

    /**
     * Creates the instance lazily under the class lock, so the options are loaded only once per
     * instance.
     */
    public static synchronized SoundEffects getInstance() {
        if (instance == null) {
            instance = new SoundEffects();
        }
        return instance;
    }

    public static OptionData getOptions() {
        return getInstance().options;
    }

    /**
     * Reads the saved options; without a saved file the defaults apply.
     */
    public void loadOptions() {
        int size = FileStore.fileLength(FILE_NAME);
        // The size is 0 when the file is missing or no storage is registered, and the defaults are
        // used in both cases.
        if (size <= 0) {
            this.options.setDefaults();
            return;
        }
        byte[] bytes = new byte[size];
        FileStore.readFile(FILE_NAME, bytes, size);
        this.options.load(new DataBuffer(bytes));
    }

    public void saveOptions() {
        // The buffer is sized by getSize so that it holds exactly what save writes.
        DataBuffer buffer = new DataBuffer(this.options.getSize());
        this.options.save(buffer);
        FileStore.writeFile(FILE_NAME, buffer.getData(), buffer.getLength());
    }

    /**
     * The looping main slot is music; every other sound is an effect.
     */
    public void play(int id) {
        // The main slot is gated by the music flag and every other id by the sound-effect flag.
        // With music off and effects on, mainSlot is skipped but subSlotOne still plays.
        if (id == SelectionState.mainSlot ? !this.options.isMusicOn() : !this.options.isSoundFxOn()) {
            return;
        }
        try {
            SelectionState.handleSelect(id);
        } catch (RuntimeException e) {
            DebugLog.error("SoundEffects", "play " + id + ": " + e);
        }
    }

    public void playClick() {
        play(SelectionState.subSlotOne);
    }

    public void playBgm(int id) {
        if (!this.options.isMusicOn()) {
            return;
        }
        try {
            this.bgmHandle = SoundManager.playAtDefaultVolume(id, true);
        } catch (RuntimeException e) {
            DebugLog.error("SoundEffects", "playBgm " + id + ": " + e);
        }
    }

    public void stopBgm(int id) {
        // The id is not used; the last stored handle is paused and then cleared to 0.
        SoundManager.pauseSound(this.bgmHandle);
        this.bgmHandle = 0;
    }

    public void stopAll() {
        SoundManager.pauseAll();
    }

    /**
     * Korean-market switches (refund button, splash notice, wide option panel, terms, sign-out
     * file) follow the language code given at start.
     */
    public boolean needsSignOut(String languageCode) {
        // A null code becomes "", which makes isEnabled false.
        SoundEffects.languageCode = languageCode == null ? "" : languageCode;
        return isEnabled();
    }

    public boolean isEnabled() {
        // Only the exact code "ko" matches; "ko-KR" does not.
        return "ko".equals(languageCode);
    }

    public boolean isWideLayout() {
        return isEnabled();
    }

    public boolean needsTerms() {
        return isEnabled();
    }

    public void release() {
        stopAll();
        synchronized (SoundEffects.class) {
            // Clears the singleton only if this object is it. The next getInstance then builds a
            // new instance and reloads the options.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
