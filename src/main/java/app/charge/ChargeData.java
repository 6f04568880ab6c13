/*
 * Builds and holds, in static fields, the purchase and reward tables that the rest of the program
 * reads through static getters. init4 fills every table and release2 clears them, and between
 * those two calls the getters hand out the same shared instances. Per-id slot tables sit at
 * positions given by IndexHelper.indexOf, while the flat rewards table is filled in
 * IndexHelper.idAt order, so rewards entry i belongs to the same id as slots[i] only when idAt
 * inverts indexOf. init4 ends by running scaleSlotPrices, so by the time any caller reads them,
 * whatever getPrice reports for entries 0 to 8 of each slot has been tripled. Every getStart
 * method returns a nonzero amount only for level 0.
 */
package app.charge;

import app.base.DebugLog;
import app.index.IndexHelper;

public class ChargeData {

	/**
	 * Each pack table below is null until init4 runs and null again after release2. The getters
	 * return these same instances, so a change made through a returned table is seen by every
	 * later caller.
	 */
	private static ChargeTable membership;
	private static ChargeTable diamondPacks;
	private static ChargeTable coinPacks;
	private static ChargeTable crystalPacks;
	private static ChargeTable ticketPacks;
	private static ChargeTable boostPacks;
	private static ChargeTable bonusPacks;

	/**
	 * Upper bound shared by getSlot, getBonusSlot, scaleSlotPrices and release2's loops. It is 0
	 * before init4 and after release2, which makes both slot getters return null then.
	 */
	private static int slotCount;
	/**
	 * One table per id, stored at the position IndexHelper.indexOf gives for that id rather than
	 * at the id number itself.
	 */
	private static ChargeTable[] slots;
	/**
	 * One entry per position, added in position order, so entry i belongs to the id that
	 * IndexHelper.idAt(i) returns.
	 */
	private static ChargeTable rewards;
	
	/**
	 * Uses the same indexOf positions as slots, but each table gets only two entries, and
	 * scaleSlotPrices never touches these.
	 */
	private static ChargeTable[] bonusSlots;
	
	private static ChargeTable weeklyPack;
	private static ChargeTable monthlyPack;
	
	/**
	 * Multiplies entries 0 to 8 of every slot table by 3 in place, going through a float and
	 * truncating back to int; for example a stored 1600 becomes 4800.0 and then 4800. It assumes
	 * slots[i] is non-null for each i below slotCount and that each slot has nine entries, as
	 * init4 sets up. A second call leaves values nine times the originals, so it must run only
	 * once per init4.
	 */
	public static void scaleSlotPrices() {
	    for (int i = 0; i < slotCount; i++) {
            for (int j = 0; j < 9; j++) {
                
                float f = 1;
                if (j == 0) {
                    f = slots[i].getPrice(j);
                } else {
                    f = slots[i].getPrice(j);
                }
                
                // A float holds every integer up to 16777216 exactly, so tripled values up to that
                // bound come through the int cast unchanged.
                f *= 3;
                
                slots[i].setPrice(j, (int)f);
            }
        }
	}


    /**
     * Returns null for any id outside 0 to slotCount-1, which covers every id before init4 and
     * after release2, when slotCount is 0; with slotCount 20, id 19 returns a table and id 20
     * returns null. The argument is an array position, the value indexOf yields in init4, not the
     * raw id number.
     */
    public static ChargeTable getBonusSlot(int id)
    {
        if (id >= 0 && id <= slotCount - 1)
            return bonusSlots[id];
        else
            return null;
    }

    /**
     * Same bounds rule and same position-based argument as getBonusSlot, applied to the tripled
     * slot tables.
     */
    public static ChargeTable getSlot(int id)
    {
        if (id >= 0 && id <= slotCount - 1)
            return slots[id];
        else
            return null;
    }
	/**
	 * Rebuilds every table from scratch, replacing any earlier instances without clearing them,
	 * then triples the slot values as its last step.
	 */
	public static void init4() {
		DebugLog.debug("ChargeData", "init()");

		membership = new ChargeTable(1);
		membership.addMembershipPack(1, 1, 5500, "zhk_membership_15");

		diamondPacks = new ChargeTable(7);
		// Entry 0 has a null product id and 100 in the third argument, where the other six have 1.
		// Entries 1 to 6 carry the same product ids that fillProductIds writes at indices 2 to 7,
		// in the same order.
		diamondPacks.addPack( 3,   0,   100, 0, null);
		diamondPacks.addPack( 200,   0,   1, 2200, "zhk_diamond_200");
		diamondPacks.addPack( 550,  50,   1, 5500, "zhk_diamond_550");
		diamondPacks.addPack(1200, 200,   1,11000, "zhk_diamond_1200");
		diamondPacks.addPack(3600, 600,   1,33000, "zhk_diamond_3600");
		diamondPacks.addPack(6800,1800,   1,55000, "zhk_diamond_6800");
		diamondPacks.addPack(15000,5000,  1,110000, "zhk_diamond_15000");

		coinPacks = new ChargeTable(5);
		// Every coin and crystal entry passes a null product id, so none of them matches a string
		// from fillProductIds.
		coinPacks.addPack(  10000,      0,  2,   100, null);
		coinPacks.addPack(  55000,   5000,  2,   500, null);
		coinPacks.addPack( 140000,  30000,  2,  1100, null);
		coinPacks.addPack( 330000,  90000,  2,  2400, null);
		coinPacks.addPack( 750000, 270000,  2,  4800, null);

		crystalPacks = new ChargeTable(5);
		crystalPacks.addPack(  5,  0,  2,   50, null);
		crystalPacks.addPack( 11,  1,  2,  100, null);
		crystalPacks.addPack( 25,  5,  2,  200, null);
		crystalPacks.addPack( 70, 20,  2,  500, null);
		crystalPacks.addPack(170, 70,  2, 1000, null);

		ticketPacks = new ChargeTable(10);
		// Ten entries share the same first two arguments; the third rises from 100 to 1500.
		ticketPacks.addReward(4, 2,  100);
		ticketPacks.addReward(4, 2,  200);
		ticketPacks.addReward(4, 2,  300);
		ticketPacks.addReward(4, 2,  400);
		ticketPacks.addReward(4, 2,  500);
		ticketPacks.addReward(4, 2,  600);
		ticketPacks.addReward(4, 2,  800);
		ticketPacks.addReward(4, 2, 1000);
		ticketPacks.addReward(4, 2, 1200);
		ticketPacks.addReward(4, 2, 1500);

		boostPacks = new ChargeTable(5);
		// The third argument doubles at each step, from 100 up to 1600.
		boostPacks.addReward(1, 2, 100);
		boostPacks.addReward(1, 2, 200);
		boostPacks.addReward(1, 2, 400);
		boostPacks.addReward(1, 2, 800);
		boostPacks.addReward(1, 2, 1600);

		bonusPacks = new ChargeTable(5);
		bonusPacks.addReward(1, 3,  1000);
		bonusPacks.addReward(1, 3,  2000);
		bonusPacks.addReward(1, 3,  3000);
		bonusPacks.addReward(1, 3,  4000);
		bonusPacks.addReward(1, 3,  5000);

		// init slots
		slotCount = 20;
		// The length is written as the literal 20 rather than as slotCount, so the two must change
		// together, since slotCount bounds every loop and getter over this array.
		slots = new ChargeTable[20];

			// Each block below stores one id's table at the position indexOf returns, and the
			// twenty blocks cover each id from 1 to 20 exactly once. A position outside 0 to 19
			// throws ArrayIndexOutOfBoundsException. If two ids shared a position, the later table
			// would win and some other position would stay null, and scaleSlotPrices would then
			// dereference that null.
			int id = IndexHelper.indexOf(11);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					// Entry 0 stands apart from entries 1 to 8, which rise by a fixed step: here
					// it is 0, followed by 1600 to 8600 in steps of 1000. In most later blocks
					// entry 0 is larger than its neighbours instead, as with 10000 ahead of 2000
					// to 9000 for id 12.
					slots[id].addReward(1, 3,    0);
					slots[id].addReward(1, 3, 1600);
					slots[id].addReward(1, 3, 2600);
					slots[id].addReward(1, 3, 3600);
					slots[id].addReward(1, 3, 4600);
					slots[id].addReward(1, 3, 5600);
					slots[id].addReward(1, 3, 6600);
					slots[id].addReward(1, 3, 7600);
					slots[id].addReward(1, 3, 8600);
				}
			}

			id = IndexHelper.indexOf(1);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3,    0);
					slots[id].addReward(1, 3, 1400);
					slots[id].addReward(1, 3, 2400);
					slots[id].addReward(1, 3, 3400);
					slots[id].addReward(1, 3, 4400);
					slots[id].addReward(1, 3, 5400);
					slots[id].addReward(1, 3, 6400);
					slots[id].addReward(1, 3, 7400);
					slots[id].addReward(1, 3, 8400);
				}
			}

			id = IndexHelper.indexOf(12);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 10000);
					slots[id].addReward(1, 3,  2000);
					slots[id].addReward(1, 3,  3000);
					slots[id].addReward(1, 3,  4000);
					slots[id].addReward(1, 3,  5000);
					slots[id].addReward(1, 3,  6000);
					slots[id].addReward(1, 3,  7000);
					slots[id].addReward(1, 3,  8000);
					slots[id].addReward(1, 3,  9000);
				}
			}

			id = IndexHelper.indexOf(16);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 13000);
					slots[id].addReward(1, 3,  2600);
					slots[id].addReward(1, 3,  3600);
					slots[id].addReward(1, 3,  4600);
					slots[id].addReward(1, 3,  5600);
					slots[id].addReward(1, 3,  6600);
					slots[id].addReward(1, 3,  7600);
					slots[id].addReward(1, 3,  8600);
					slots[id].addReward(1, 3,  9600);
				}
			}

			id = IndexHelper.indexOf(10);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 20000);
					slots[id].addReward(1, 3,  4000);
					slots[id].addReward(1, 3,  6000);
					slots[id].addReward(1, 3,  8000);
					slots[id].addReward(1, 3, 10000);
					slots[id].addReward(1, 3, 12000);
					slots[id].addReward(1, 3, 14000);
					slots[id].addReward(1, 3, 16000);
					slots[id].addReward(1, 3, 18000);
				}
			}

			id = IndexHelper.indexOf(13);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 30000);
					slots[id].addReward(1, 3,  6000);
					slots[id].addReward(1, 3,  8000);
					slots[id].addReward(1, 3, 10000);
					slots[id].addReward(1, 3, 12000);
					slots[id].addReward(1, 3, 14000);
					slots[id].addReward(1, 3, 16000);
					slots[id].addReward(1, 3, 18000);
					slots[id].addReward(1, 3, 20000);
				}
			}

			id = IndexHelper.indexOf(14);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 40000);
					slots[id].addReward(1, 3,  8000);
					slots[id].addReward(1, 3, 12000);
					slots[id].addReward(1, 3, 16000);
					slots[id].addReward(1, 3, 20000);
					slots[id].addReward(1, 3, 24000);
					slots[id].addReward(1, 3, 28000);
					slots[id].addReward(1, 3, 32000);
					slots[id].addReward(1, 3, 36000);
				}
			}

			id = IndexHelper.indexOf(20);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3,  7000);
					slots[id].addReward(1, 3,  1500);
					slots[id].addReward(1, 3,  2500);
					slots[id].addReward(1, 3,  3500);
					slots[id].addReward(1, 3,  4500);
					slots[id].addReward(1, 3,  5500);
					slots[id].addReward(1, 3,  6500);
					slots[id].addReward(1, 3,  7500);
					slots[id].addReward(1, 3,  8500);
				}
			}

			id = IndexHelper.indexOf(18);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3,  60000);
					slots[id].addReward(1, 3,  12000);
					slots[id].addReward(1, 3,  16000);
					slots[id].addReward(1, 3,  20000);
					slots[id].addReward(1, 3,  24000);
					slots[id].addReward(1, 3,  28000);
					slots[id].addReward(1, 3,  32000);
					slots[id].addReward(1, 3,  36000);
					slots[id].addReward(1, 3,  40000);
				}
			}

			id = IndexHelper.indexOf(4);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3,  70000);
					slots[id].addReward(1, 3,  14000);
					slots[id].addReward(1, 3,  18000);
					slots[id].addReward(1, 3,  22000);
					slots[id].addReward(1, 3,  26000);
					slots[id].addReward(1, 3,  30000);
					slots[id].addReward(1, 3,  34000);
					slots[id].addReward(1, 3,  38000);
					slots[id].addReward(1, 3,  42000);
				}
			}

			id = IndexHelper.indexOf(9);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3,  80000);
					slots[id].addReward(1, 3,  16000);
					slots[id].addReward(1, 3,  24000);
					slots[id].addReward(1, 3,  32000);
					slots[id].addReward(1, 3,  40000);
					slots[id].addReward(1, 3,  48000);
					slots[id].addReward(1, 3,  56000);
					slots[id].addReward(1, 3,  64000);
					slots[id].addReward(1, 3,  72000);
				}
			}

			id = IndexHelper.indexOf(19);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 100000);
					slots[id].addReward(1, 3,  20000);
					slots[id].addReward(1, 3,  28000);
					slots[id].addReward(1, 3,  36000);
					slots[id].addReward(1, 3,  44000);
					slots[id].addReward(1, 3,  52000);
					slots[id].addReward(1, 3,  60000);
					slots[id].addReward(1, 3,  68000);
					slots[id].addReward(1, 3,  76000);
				}
			}

			id = IndexHelper.indexOf(17);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 120000);
					slots[id].addReward(1, 3,  24000);
					slots[id].addReward(1, 3,  32000);
					slots[id].addReward(1, 3,  40000);
					slots[id].addReward(1, 3,  48000);
					slots[id].addReward(1, 3,  56000);
					slots[id].addReward(1, 3,  64000);
					slots[id].addReward(1, 3,  72000);
					slots[id].addReward(1, 3,  80000);
				}
			}

			id = IndexHelper.indexOf(2);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 140000);
					slots[id].addReward(1, 3,  28000);
					slots[id].addReward(1, 3,  36000);
					slots[id].addReward(1, 3,  44000);
					slots[id].addReward(1, 3,  52000);
					slots[id].addReward(1, 3,  60000);
					slots[id].addReward(1, 3,  68000);
					slots[id].addReward(1, 3,  76000);
					slots[id].addReward(1, 3,  84000);
				}
			}

			id = IndexHelper.indexOf(3);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 200000);
					slots[id].addReward(1, 3,  40000);
					slots[id].addReward(1, 3,  56000);
					slots[id].addReward(1, 3,  72000);
					slots[id].addReward(1, 3,  88000);
					slots[id].addReward(1, 3, 104000);
					slots[id].addReward(1, 3, 120000);
					slots[id].addReward(1, 3, 136000);
					slots[id].addReward(1, 3, 152000);
				}
			}

			id = IndexHelper.indexOf(8);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 240000);
					slots[id].addReward(1, 3,  48000);
					slots[id].addReward(1, 3,  64000);
					slots[id].addReward(1, 3,  80000);
					slots[id].addReward(1, 3,  96000);
					slots[id].addReward(1, 3, 112000);
					slots[id].addReward(1, 3, 128000);
					slots[id].addReward(1, 3, 144000);
					slots[id].addReward(1, 3, 160000);
				}
			}

			id = IndexHelper.indexOf(7);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 280000);
					slots[id].addReward(1, 3,  56000);
					slots[id].addReward(1, 3,  72000);
					slots[id].addReward(1, 3,  88000);
					slots[id].addReward(1, 3, 104000);
					slots[id].addReward(1, 3, 120000);
					slots[id].addReward(1, 3, 136000);
					slots[id].addReward(1, 3, 152000);
					slots[id].addReward(1, 3, 168000);
				}
			}

			id = IndexHelper.indexOf(6);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 320000);
					slots[id].addReward(1, 3,  64000);
					slots[id].addReward(1, 3,  80000);
					slots[id].addReward(1, 3,  96000);
					slots[id].addReward(1, 3, 112000);
					slots[id].addReward(1, 3, 128000);
					slots[id].addReward(1, 3, 144000);
					slots[id].addReward(1, 3, 160000);
					slots[id].addReward(1, 3, 176000);
				}
			}

			id = IndexHelper.indexOf(15);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 360000);
					slots[id].addReward(1, 3,  72000);
					slots[id].addReward(1, 3,  88000);
					slots[id].addReward(1, 3, 104000);
					slots[id].addReward(1, 3, 120000);
					slots[id].addReward(1, 3, 136000);
					slots[id].addReward(1, 3, 152000);
					slots[id].addReward(1, 3, 168000);
					slots[id].addReward(1, 3, 184000);
				}
			}

			id = IndexHelper.indexOf(5);
			{
				slots[id] = new ChargeTable(9);
				if (slots[id] != null) {
					slots[id].addReward(1, 3, 400000);
					slots[id].addReward(1, 3,  80000);
					slots[id].addReward(1, 3,  96000);
					slots[id].addReward(1, 3, 112000);
					slots[id].addReward(1, 3, 128000);
					slots[id].addReward(1, 3, 144000);
					slots[id].addReward(1, 3, 160000);
					slots[id].addReward(1, 3, 176000);
					slots[id].addReward(1, 3, 192000);
				}
			}

		// One entry per position, so the table size follows slotCount.
		rewards = new ChargeTable(slotCount);
		for (int i = 0; i < slotCount; i++) {
			// The switch has no default branch. An idAt result outside 1 to 20 adds nothing, which
			// shifts every later entry down one index so it no longer lines up with its slots
			// position. Ids 1 and 11 both get 0.
			switch (IndexHelper.idAt(i)) {
				case 1:  rewards.addReward(1, 2,    0); break;
				case 2:  rewards.addReward(1, 2, 3600); break;
				case 3:  rewards.addReward(1, 2, 4500); break;
				case 4:  rewards.addReward(1, 2, 3000); break;
				case 5:  rewards.addReward(1, 2, 7500); break;
				case 6:  rewards.addReward(1, 2, 6000); break;
				case 7:  rewards.addReward(1, 2, 5500); break;
				case 8:  rewards.addReward(1, 2, 5000); break;
				case 9:  rewards.addReward(1, 2, 2500); break;
				case 10: rewards.addReward(1, 2,  700); break;
				case 11: rewards.addReward(1, 2,    0); break;
				case 12: rewards.addReward(1, 2,  400); break;
				case 13: rewards.addReward(1, 2,  900); break;
				case 14: rewards.addReward(1, 2, 1600); break;
				case 15: rewards.addReward(1, 2, 6500); break;
				case 16: rewards.addReward(1, 2,  450); break;
				case 17: rewards.addReward(1, 2, 3400); break;
				case 18: rewards.addReward(1, 2, 2000); break;
				case 19: rewards.addReward(1, 2, 3100); break;
				case 20: rewards.addReward(1, 2, 1800); break;
			}
		}

		// bonus slots
		bonusSlots = new ChargeTable[slotCount];

			// These tables sit at the same positions as slots but are never scaled, so their
			// values stay exactly as written. Each holds two entries, the first with second
			// argument 3 and the second with 2.
			id = IndexHelper.indexOf(11);
			{
				bonusSlots[id] = new ChargeTable(2);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3,  8600);
					bonusSlots[id].addReward(1, 2,  400);
				}
			}

			id = IndexHelper.indexOf(1);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3,  9500);
					bonusSlots[id].addReward(1, 2,  500);
				}
			}

			id = IndexHelper.indexOf(12);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 10000);
					bonusSlots[id].addReward(1, 2,  600);
				}
			}

			id = IndexHelper.indexOf(16);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 13000);
					bonusSlots[id].addReward(1, 2,  650);
				}
			}

			id = IndexHelper.indexOf(10);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 20000);
					bonusSlots[id].addReward(1, 2, 1000);
				}
			}

			id = IndexHelper.indexOf(13);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 30000);
					bonusSlots[id].addReward(1, 2, 1200);
				}
			}

			id = IndexHelper.indexOf(14);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 40000);
					bonusSlots[id].addReward(1, 2, 2000);
				}
			}

			id = IndexHelper.indexOf(20);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 50000);
					bonusSlots[id].addReward(1, 2, 2200);
				}
			}

			id = IndexHelper.indexOf(18);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 60000);
					bonusSlots[id].addReward(1, 2, 2400);
				}
			}

			id = IndexHelper.indexOf(4);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 70000);
					bonusSlots[id].addReward(1, 2, 3300);
				}
			}

			id = IndexHelper.indexOf(9);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 80000);
					bonusSlots[id].addReward(1, 2, 3000);
				}
			}

			id = IndexHelper.indexOf(19);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 100000);
					bonusSlots[id].addReward(1, 2,  3600);
				}
			}

			id = IndexHelper.indexOf(17);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 120000);
					bonusSlots[id].addReward(1, 2,  3900);
				}
			}

			id = IndexHelper.indexOf(2);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 140000);
					bonusSlots[id].addReward(1, 2,  4100);
				}
			}

			id = IndexHelper.indexOf(3);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 200000);
					bonusSlots[id].addReward(1, 2,  5000);
				}
			}

			id = IndexHelper.indexOf(8);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 240000);
					bonusSlots[id].addReward(1, 2,  5500);
				}
			}

			id = IndexHelper.indexOf(7);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 280000);
					bonusSlots[id].addReward(1, 2,  6000);
				}
			}

			id = IndexHelper.indexOf(6);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 320000);
					bonusSlots[id].addReward(1, 2,  6500);
				}
			}

			id = IndexHelper.indexOf(15);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 360000);
					bonusSlots[id].addReward(1, 2,  7000);
				}
			}

			id = IndexHelper.indexOf(5);
			{
				bonusSlots[id] = new ChargeTable(9);
				if (bonusSlots[id] != null) {
					bonusSlots[id].addReward(1, 3, 400000);
					bonusSlots[id].addReward(1, 2,  8000);
				}
			}

		// Nine entries, the same count as each slot table, but this table is not in slots, so
		// scaleSlotPrices does not triple it.
		weeklyPack = new ChargeTable(9);
		weeklyPack.addReward(1, 3,  700);
		weeklyPack.addReward(1, 3, 1000);
		weeklyPack.addReward(1, 3,  800);
		weeklyPack.addReward(1, 3, 1500);
		weeklyPack.addReward(1, 3, 2000);
		weeklyPack.addReward(1, 3, 1500);
		weeklyPack.addReward(1, 3,  700);
		weeklyPack.addReward(1, 3, 2500);
		weeklyPack.addReward(1, 3, 3000);

		// Two entries in the same 3-then-2 shape as each bonusSlots table.
		monthlyPack = new ChargeTable(2);
		monthlyPack.addReward(1, 3, 10000);
		monthlyPack.addReward(1, 2,    50);
		
		// This call must stay after all the slot blocks. An earlier call would dereference slots
		// that are still null, and a second call within one init4 would triple the values twice.
		scaleSlotPrices();
	}

    /**
     * Clears and nulls every table. The null checks let it run before init4, or twice in a row,
     * without a NullPointerException. Afterwards every getter returns null until init4 runs again.
     */
    public static void release2() {
		DebugLog.debug("ChargeData", "release()");

		if (membership != null) { membership.clear(); membership = null; }

		if (diamondPacks != null) { diamondPacks.clear(); diamondPacks = null; }
		if (coinPacks != null) { coinPacks.clear(); coinPacks = null; }
		if (crystalPacks != null) { crystalPacks.clear(); crystalPacks = null; }

		if (ticketPacks != null) { ticketPacks.clear(); ticketPacks = null; }
		if (boostPacks != null) { boostPacks.clear(); boostPacks = null; }
		if (bonusPacks != null) { bonusPacks.clear(); bonusPacks = null; }

		if (slots != null) {
			// The loop bound is read before slotCount is zeroed below; resetting it first would
			// skip every slot and leave those tables uncleared.
			for (int i = 0; i < slotCount; i++) {
				if (slots[i] != null) { slots[i].clear(); slots[i] = null; } }
			slots = null; }
		if (rewards != null) { rewards.clear(); rewards = null; }
		if (bonusSlots != null) {
			for (int i = 0; i < slotCount; i++) {
				if (bonusSlots[i] != null) { bonusSlots[i].clear(); bonusSlots[i] = null; } }
			bonusSlots = null; }
		// With slotCount at 0, getSlot and getBonusSlot return null for every id.
		slotCount = 0;

		if (weeklyPack != null) { weeklyPack.clear(); weeklyPack = null; }
		if (monthlyPack != null) { monthlyPack.clear(); monthlyPack = null; }
	}

	/**
	 * Writes eight fixed product id strings into positions 0 to 7 of the caller's array,
	 * overwriting whatever is there. An array shorter than 8 throws ArrayIndexOutOfBoundsException
	 * after the earlier positions have already been written, and a null array throws
	 * NullPointerException. It reads no table, so it works before init4.
	 */
	public static void fillProductIds(String[] iapProductIds) {
        iapProductIds[0] = "zhk_membership_15";
        iapProductIds[1] = "zhk_membership_30";
        iapProductIds[2] = "zhk_diamond_200";
        iapProductIds[3] = "zhk_diamond_550";
        iapProductIds[4] = "zhk_diamond_1200";
        iapProductIds[5] = "zhk_diamond_3600";
        iapProductIds[6] = "zhk_diamond_6800";
        iapProductIds[7] = "zhk_diamond_15000";
    }

	/**
	 * These return the static fields directly: null before init4 and after release2, and the same
	 * shared instance otherwise.
	 */
	public static ChargeTable getBoostPacks() { return boostPacks; }
	public static ChargeTable getTicketPacks(){ return ticketPacks;}
	public static ChargeTable getBonusPacks() { return bonusPacks; }
	public static ChargeTable getCoinPacks()   { return coinPacks;  }
	public static ChargeTable getDiamondPacks(){ return diamondPacks;}
	public static ChargeTable getCrystalPacks(){ return crystalPacks;}

	public static ChargeTable getMonthlyPack() { return monthlyPack; }
	public static ChargeTable getWeeklyPack() { return weeklyPack; }

    /**
     * Every getStart method follows this shape: level 0 gives a fixed amount, and any other level,
     * negative ones included, falls through to 0.
     */
    public static int getStartDays(int level) {
        switch (level) {
        case 0:
            return 5;
        }
        return 0;
    }


    public static int getStartCoins(int level) {
        switch (level) {
        case 0:
            return 5000;
        }
        return 0;
    }


    public static int getStartGems(int level) {
        switch (level) {
        case 0:
            return 15;
        }
        return 0;
    }


    public static int getStartPower(int level) {
        switch (level) {
        case 0:
            return 500;
        }
        return 0;
    }


    public static int getStartBonus(int level) {
        switch (level) {
        case 0:
            return 100;
        }
        return 0;
    }


    /**
     * Shares the level-0 value 7 with getStartLives and getStartTokens; each is a separate
     * literal, so changing one leaves the others as they are.
     */
    public static int getStartShield(int level) {
        switch (level) {
        case 0:
            return 7;
        }
        return 0;
    }


    public static int getStartLives(int level) {
        switch (level) {
        case 0:
            return 7;
        }
        return 0;
    }

    
    public static int getStartTokens(int level) {
        switch (level) {
        case 0:
            return 7;
        }
        return 0;
    }

	/**
	 * Null until init4 runs and again after release2, like the other getters.
	 */
	public static ChargeTable getMembership() { return membership; }

	/**
	 * Entry i of the returned table belongs to the id IndexHelper.idAt(i), not to id i.
	 */
	public static ChargeTable getRewards() { return rewards; }

}
