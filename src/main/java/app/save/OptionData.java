/*
 * Holds the player's settings and persists them in format version 3: music, sound effects,
 * vibration, push, control type, language, a language variant and a sign-in toggle. load applies
 * the defaults first and then overwrites only the fields the saved version contains. Values added
 * in later versions therefore keep their defaults when an older save is read. getSize, save and
 * load share one field order, with languageVariant added in version 2 and googleSignInOn in
 * version 3.
 */
package app.save;

import app.base.DebugLog;
import engine.model.DataBuffer;


public class OptionData extends SaveableBase {
    private final String tag;
    private final int version;
    private boolean musicOn;
    private boolean soundFxOn;
    private boolean vibrateOn;
    private boolean pushOn;
    private int controlType;
    private int language;
    private int languageVariant;
    private boolean googleSignInOn;

    public OptionData() {
        tag = "OptionData";
        version = 3;
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            clearData();
            // E.g. a version-1 save leaves languageVariant at 1 and googleSignInOn true, since
            // neither is read for that version.
            setDefaults();
            int savedVersion = serializer.readVersion(buffer);
            DebugLog.debug(tag, "version = " + savedVersion + ", size = " + serializer.currentSize());
            if (savedVersion >= 1) {
                musicOn = serializer.readBoolean(buffer, musicOn);
                soundFxOn = serializer.readBoolean(buffer, soundFxOn);
                vibrateOn = serializer.readBoolean(buffer, vibrateOn);
                pushOn = serializer.readBoolean(buffer, pushOn);
                controlType = serializer.readInt(buffer, controlType);
                language = serializer.readInt(buffer, language);
            }
            if (savedVersion >= 2) {
                languageVariant = serializer.readInt(buffer, languageVariant);
            }
            if (savedVersion >= 3) {
                googleSignInOn = serializer.readBoolean(buffer, googleSignInOn);
            }
            serializer.finishRead(buffer);
        }
        // Runs even when buffer is null, in which case every field keeps what it held before.
        logOptions(tag);
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addBoolean(musicOn);
        serializer.addBoolean(soundFxOn);
        serializer.addBoolean(vibrateOn);
        serializer.addBoolean(pushOn);
        serializer.addInt(controlType);
        serializer.addInt(language);
        serializer.addInt(languageVariant);
        serializer.addBoolean(googleSignInOn);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            // The header carries getSize() and the current version, and load uses that version to
            // decide which fields follow.
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeBoolean(buffer, musicOn);
            serializer.writeBoolean(buffer, soundFxOn);
            serializer.writeBoolean(buffer, vibrateOn);
            serializer.writeBoolean(buffer, pushOn);
            serializer.writeInt(buffer, controlType);
            serializer.writeInt(buffer, language);
            serializer.writeInt(buffer, languageVariant);
            serializer.writeBoolean(buffer, googleSignInOn);
            DebugLog.debug(tag, "save() : version = " + version);
            logOptions(tag);
        }
    }

    /**
     * Every toggle starts on; control type and language default to 2, the variant to 1.
     */
    public void setDefaults() {
        musicOn = true;
        soundFxOn = true;
        vibrateOn = true;
        pushOn = true;
        controlType = 2;
        languageVariant = 1;
        googleSignInOn = true;
        language = 2;
    }

    /**
     * Logs under the label passed in, not under the class tag.
     */
    public void logOptions(String label) {
        DebugLog.debug(label, "bMusic = " + musicOn);
        DebugLog.debug(label, "bSoundFx = " + soundFxOn);
        DebugLog.debug(label, "bVibrate = " + vibrateOn);
        DebugLog.debug(label, "bPush = " + pushOn);
        DebugLog.debug(label, "iControl = " + controlType);
        DebugLog.debug(label, "iLanguage = " + language);
        DebugLog.debug(label, "iLanguage = " + languageVariant);
        DebugLog.debug(label, "bGoogleSignIn = " + googleSignInOn);
    }

    /**
     * Only delegates to the base class; clearData is empty, so there is nothing of this class's
     * own to release.
     */
    @Override
    public void reset() {
        super.reset();
    }

    public void clearData() {
    }

    public int getControlType() {
        return controlType;
    }

    public int getLanguageVariant() {
        return languageVariant;
    }

    public int getLanguage() {
        return language;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public boolean isPushOn() {
        return pushOn;
    }

    public boolean isSoundFxOn() {
        return soundFxOn;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public void setControlType(int value) {
        controlType = value;
    }

    public void setLanguageVariant(int value) {
        languageVariant = value;
    }

    public void setLanguage(int value) {
        language = value;
    }

    public void setMusicOn(boolean value) {
        musicOn = value;
    }

    public void setPushOn(boolean value) {
        pushOn = value;
    }

    public void setSoundFxOn(boolean value) {
        soundFxOn = value;
    }

    public void setVibrateOn(boolean value) {
        vibrateOn = value;
    }
}
