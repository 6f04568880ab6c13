/*
 * Names the raw resource ids of the menu slot sounds and the two gift sounds as constants, so
 * callers refer to sounds by name.
 */
package app.sound;

import com.evvolia.zombieking.R;

/**
 * Raw resource ids of the menu sounds (copied into SelectionState) and the gift sounds.
 */
public class SoundIds {
    public static final int mainSlot = R.raw.main_slot;
    public static final int subSlotOne = R.raw.sub_slot_one;
    public static final int subSlotTwo = R.raw.sub_slot_two;
    public static final int subSlotThree = R.raw.sub_slot_three;
    public static final int subSlotFour = R.raw.sub_slot_four;
    public static final int subSlotFive = R.raw.sub_slot_five;
    public static final int subSlotSix = R.raw.sub_slot_six;
    /**
     * The sound that SoundPlayer plays for every gained card.
     */
    public static final int subSlotSeven = R.raw.sub_slot_seven;
    public static final int subSlotEight = R.raw.sub_slot_eight;
    public static final int altSlot = R.raw.alt_slot;
    public static final int GIFT_NORMAL = R.raw.gift_normal;
    public static final int GIFT_BONUS = R.raw.gift_bonus;
}
