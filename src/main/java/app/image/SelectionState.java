/*
 * Static holder that copies its sound ids from SoundIds, preloads every id except mainSlot, and
 * routes each selection to SoundManager. Two stored values, xPos and yPos, each set to 0 or 0.5 by
 * the raise and reset methods, are resent together to setVolume2 whenever one of them changes.
 * resetState and centerState change only the stored values and the handle; they send nothing to
 * the sound manager.
 */
package app.image;

import app.media.SoundManager;
import app.sound.SoundIds;

// Loads and plays the menu sounds and keeps the two volume values passed to the sound manager.
public class SelectionState {
    /**
     * Set from SoundManager.play only when mainSlot is selected, and a later mainSlot selection
     * overwrites it; resetState and clearSelection set it to 0.
     */
    private static int activeHandle;
    /**
     * xPos and yPos hold the last pair handed to setVolume2; each raise or reset method changes
     * one value and resends both, which keeps the other as it was.
     */
    private static float xPos;
    private static float yPos;
    public static final int mainSlot;
    public static final int subSlotOne;
    public static final int subSlotTwo;
    public static final int subSlotThree;
    public static final int altSlot;
    public static final int subSlotFour;
    public static final int subSlotFive;
    public static final int subSlotSix;
    public static final int subSlotSeven;
    public static final int subSlotEight;

    static {
        // Because these fields are assigned in a static block, they are not compile-time
        // constants: they cannot serve as case labels, and reading them runs this class's
        // initializer.
        mainSlot = SoundIds.mainSlot;
        subSlotOne = SoundIds.subSlotOne;
        subSlotTwo = SoundIds.subSlotTwo;
        subSlotThree = SoundIds.subSlotThree;
        altSlot = SoundIds.altSlot;
        subSlotFour = SoundIds.subSlotFour;
        subSlotFive = SoundIds.subSlotFive;
        subSlotSix = SoundIds.subSlotSix;
        subSlotSeven = SoundIds.subSlotSeven;
        subSlotEight = SoundIds.subSlotEight;
    }

    /**
     * Changes only the stored fields; setVolume2 sees the zeros on the next raise or reset call.
     */
    public static void resetState() {
        SelectionState.activeHandle = 0;
        SelectionState.xPos = 0.0f;
        SelectionState.yPos = 0.0f;
    }

    /**
     * Stores 0.5 for both values without calling setVolume2, then sets the handle to 0 through
     * clearSelection.
     */
    public static void centerState() {
        SelectionState.xPos = 0.5f;
        SelectionState.yPos = 0.5f;
        SelectionState.clearSelection();
    }
    
    // Loads every sound except mainSlot.
    public static void clearAllSlots() {
        SoundManager.loadSound(SelectionState.subSlotOne);
        SoundManager.loadSound(SelectionState.subSlotTwo);
        SoundManager.loadSound(SelectionState.subSlotThree);
        SoundManager.loadSound(SelectionState.altSlot);
        SoundManager.loadSound(SelectionState.subSlotFour);
        SoundManager.loadSound(SelectionState.subSlotFive);
        SoundManager.loadSound(SelectionState.subSlotSix);
        SoundManager.loadSound(SelectionState.subSlotSeven);
        SoundManager.loadSound(SelectionState.subSlotEight);
    }

    // mainSlot is played looping and its handle kept; other sounds play once.
    public static void handleSelect(final int resourceId) {
        if (resourceId == SelectionState.mainSlot) {
            SelectionState.activeHandle = SoundManager.play(resourceId, true, 5.0f);
        }
        else {
            SoundManager.playAtDefaultVolume(resourceId, false);
        }
    }

    public static void resetY() {
        SelectionState.yPos = 0.0f;
        SoundManager.setVolume2(SelectionState.xPos, 0.0f);
    }

    public static void raiseY() {
        SelectionState.yPos = 0.5f;
        SoundManager.setVolume2(SelectionState.xPos, 0.5f);
    }

    public static void resetX() {
        SelectionState.xPos = 0.0f;
        SoundManager.setVolume2(0.0f, SelectionState.yPos);
    }

    public static void raiseX() {
        SelectionState.xPos = 0.5f;
        SoundManager.setVolume2(0.5f, SelectionState.yPos);
    }

    public static void clearSelection() {
        SelectionState.activeHandle = 0;
    }

    public static void flush() {
        SoundManager.pauseAll();
    }
}
