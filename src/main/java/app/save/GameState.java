/*
 * Holds a single shared record of story progress and three one-time flags, persisted in format
 * version 3. load reads each field only when the saved version has it: progress from 1, the
 * tutorial and intro flags from 2, the reward flag from 3. Fields missing from older saves keep
 * their current values, and progress is then snapped to a checkpoint. The progress setters also
 * zero unsavedChanges, which isSaved reports on and which is never written to the buffer.
 */
package app.save;

import engine.model.DataBuffer;


public class GameState extends SaveableBase {
    private static GameState instance;
    private final int version;
    private int progress;
    private boolean tutorialDone;
    private boolean introSeen;
    private boolean rewardClaimed;
    private int unsavedChanges;

    private GameState() {
        version = 3;
    }

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            onLoaded();
            int savedVersion = serializer.readVersion(buffer);
            if (savedVersion >= 1) {
                progress = serializer.readInt(buffer, progress);
            }
            if (savedVersion >= 2) {
                tutorialDone = buffer.readBoolean();
                introSeen = buffer.readBoolean();
            }
            if (savedVersion >= 3) {
                rewardClaimed = buffer.readBoolean();
            }
            serializer.finishRead(buffer);
        }
        // Snap progress back to the last checkpoint (0 or 5).
        if (progress < 5) {
            progress = 0;
        } else if (progress < 9) {
            progress = 5;
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addInt(progress);
        // Two bytes for the version-2 flags and one for the version-3 flag, matching the three
        // booleans that save writes.
        serializer.addBytes(2);
        serializer.addBytes(1);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeInt(buffer, progress);
            serializer.writeBoolean(buffer, tutorialDone);
            serializer.writeBoolean(buffer, introSeen);
            serializer.writeBoolean(buffer, rewardClaimed);
        }
    }

    public void resetValues() {
        progress = 0;
        tutorialDone = false;
        introSeen = false;
        rewardClaimed = false;
    }

    /**
     * Sets the fixed value 12 rather than incrementing.
     */
    public void completeProgress() {
        progress = 12;
        markSaved();
    }

    public void advanceProgress() {
        progress++;
        markSaved();
    }

    public void setProgress(int value) {
        progress = value;
        markSaved();
    }

    /**
     * The next getInstance builds a new instance whose progress is 0 and whose flags are false.
     */
    public static void resetInstance() {
        instance = null;
    }

    public void onLoaded() {
    }

    public int getProgress() {
        return progress;
    }

    public boolean isTutorialDone() {
        return tutorialDone;
    }

    public boolean isIntroSeen() {
        return introSeen;
    }

    public boolean isRewardClaimed() {
        return rewardClaimed;
    }

    public boolean isSaved() {
        return unsavedChanges == 0;
    }

    public boolean isProgressOutOfRange() {
        return progress < 0 || progress > 11;
    }

    public void markSaved() {
        unsavedChanges = 0;
    }

    public void setUnsavedChanges(int value) {
        unsavedChanges = value;
    }

    public void setTutorialDone(boolean value) {
        tutorialDone = value;
    }

    public void setIntroSeen(boolean value) {
        introSeen = value;
    }

    public void setRewardClaimed(boolean value) {
        rewardClaimed = value;
    }
}
