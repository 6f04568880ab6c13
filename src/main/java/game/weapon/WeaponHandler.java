/*
 * Keeps the player's weapon records in one list, filled with defaults by initDefaults and saved or
 * loaded through the inherited serializer behind a version header. load first rebuilds the
 * defaults and then overlays stored entries matched by id, so a stored entry whose id is not among
 * the defaults is read and dropped. The lookups scan the list linearly and fall back to -1, 0,
 * false or null when nothing matches or the list is null after releaseWeapons. Slot numbers are
 * kept apart from list order: moveLeft2 and moveRight2 swap the slots of two neighbours, and
 * moveToEquipEnd and moveToSlotEnd repeat those swaps.
 */
package game.weapon;

import app.base.DebugLog;
import app.state.ReleasableList;
import engine.model.DataBuffer;
import app.save.SaveableBase;

public class WeaponHandler extends SaveableBase {

	/**
	 * Holds WeaponData entries in insertion order; it is null until load or clearAll builds it,
	 * and again after releaseWeapons.
	 */
	private ReleasableList weapons;
	/**
	 * Written into every save header; load restores stored slots only when it reads 2 or more.
	 */
	private final int SAVE_VERSION = 2;
	private final String tag = "WeaponHandler";

	@Override
	public void load(DataBuffer stream) {

		if (stream != null) {

			// Old entries are released before anything is read, so a version below 1 leaves the
			// list null after finishRead.
			releaseWeapons();

			int version = serializer.readVersion(stream);

			// Stored weapons are matched by id against the default list
			// built by initDefaults(), and their saved values copied over.

			if (version == 1) // old version
			{
				// A fresh list must exist before initDefaults, because addWeapon ignores adds
				// while the list is null.
				weapons = new ReleasableList();
				initDefaults(); // sets up defaults
				// read all weapon values
				int total = stream.readInt();

				for (int i = 0; i < total; i++) {

					// for each weapon read the data
					WeaponData weapondata2 = new WeaponData(stream);
					// now get the weapon with the stored ID
					WeaponData weapondata1 = getWeaponById(weapondata2.getId());

					if (weapondata1 != null)
					{
						// keep slot, id and name; copy the stored state,
						// class level, level and equipped flag
						weapondata1.init(weapondata1.getSlot(),
								weapondata1.getId(), weapondata1.getName(),
								weapondata2.getState(),
								weapondata2.getClassLevel(),
								weapondata2.getLevel(),
								weapondata2.isEquipped());
					}
				}
			}

			// The version 1 and version 2 and later branches differ only in the first init
			// argument: the stored slot here, the default slot there.
			if (version >= 2) // new version
			{
				weapons = new ReleasableList();
				initDefaults(); // sets up defaults
				// read all weapon values
				int total = stream.readInt();

				for (int i = 0; i < total; i++) {
					// for each weapon read the data
					WeaponData weapondata2 = new WeaponData(stream);
					// now get the weapon with the stored ID
					WeaponData weapondata1 = getWeaponById(weapondata2.getId());
					if (weapondata1 != null)
					{
						// the stored slot is copied as well
						weapondata1.init(weapondata2.getSlot(),
								weapondata1.getId(), weapondata1.getName(),
								weapondata2.getState(),
								weapondata2.getClassLevel(),
								weapondata2.getLevel(),
								weapondata2.isEquipped());
					}
				}
			}
			// Runs for every version, so the stream is closed out even when neither branch read
			// any entries.
			serializer.finishRead(stream);
		}
		// Logs the list even when stream was null and nothing changed.
		dumpWeapons(tag);
	}

	public void initDefaults() {
		// Builds 20 entries, passing the loop counter as the first constructor argument and the
		// image index from WeaponStats as the second; each has 100 and 1 in the class level and
		// level positions.
		for (int weapon_id = 0; weapon_id < 20; weapon_id++) {

			int image_id = WeaponStats.getImageIndex(weapon_id);

			int state = 1;
			boolean equipped = false;

			// these two weapons start out equipped
			if (image_id == 11
					|| image_id == 1) {
				state = 3;
				equipped = true;
			}

			addWeapon(new WeaponData(weapon_id, image_id,
					WeaponStats.getWeaponName(image_id), state, 100, 1,
					equipped));
		}
	}

	public WeaponHandler() {
		super();
	}

	/**
	 * Silently drops data when the list is null, so callers must run clearAll or load first.
	 */
	public void addWeapon(WeaponData data) {
		if (weapons != null)
			weapons.add(data);
	}

	/**
	 * The id must be in the list, since getSlot is called on the lookup result without a null
	 * check.
	 */
	public void moveToEquipEnd(int id) {
		int count = countEquipped();

		// With 3 equipped weapons move_max is 2; a weapon at slot 0 swaps to 1, then 2, and stops
		// because 2 is not below 2.
		int move_max = count - 1;

		// The loop also ends early when no weapon holds the next slot, leaving the weapon short of
		// move_max.
		while (moveRight2(getWeaponById(id).getSlot(), move_max)) {
		}
	}

	@Override
	public int getSize() {

		// A dry run through serializer yields the item count that the header needs.
		serializer.beginSize();
		serializer.addList(weapons);

		return serializer.endSize();
	}

	@Override
	public void save(DataBuffer stream) {

		if (stream != null) {
			// The header stores SAVE_VERSION; load only restores slots when it reads 2 or
			// more.
			serializer.writeHeader(stream, getSize(), SAVE_VERSION);
			serializer.writeList(stream, weapons);
		}
	}

	@Override
	public void reset() {
		releaseWeapons();
		super.reset();
	}

	/**
	 * The list's own releaseAll frees the entries before the reference is dropped.
	 */
	public void releaseWeapons() {
		if (weapons != null) {
			weapons.releaseAll();
			// Nulling the list makes later release calls no-ops and makes addWeapon ignore adds
			// until clearAll or load builds a new list.
			weapons = null;
		}
	}

	public int countEquipped() {
		int count = 0;

		if (weapons != null) {
			int size = weapons.size();

			for (int i = 0; i < size; i++) {
				WeaponData weapondata = (WeaponData) weapons.get(i);
				if (weapondata.isEquipped())
					count++;
			}
		}

		return count;
	}

	/**
	 * Counts equipped entries in list order, not slot order; with equipped flags false, true,
	 * false, true, index 1 returns the fourth entry.
	 */
	public WeaponData getEquippedByIndex(int index) {

		// Find the Nth equipped item.

		if (weapons != null) {
			int size = weapons.size();

			int equipped_counter = 0;

			for (int i = 0; i < size; i++) {
				WeaponData weapondata = (WeaponData) weapons.get(i);

				if (weapondata.isEquipped())
					if (equipped_counter == index)
						return weapondata;
					else
						equipped_counter++;

			}
		}

		return null;
	}

	public int getEquippedId(int index) {
		// return the id of the equipped item with given index number.

		if (getEquippedByIndex(index) != null) {
			// Repeats the scan instead of keeping the first result, so the list is walked twice.
			return getEquippedByIndex(index).getId();
		}

		return -1;
	}

	/**
	 * Unequipped weapons are skipped, so their ids yield -1 even when they have a slot.
	 */
	public int getSlotOfWeapon(int weapon_id) {

		if (weapons != null) {
			int size = weapons.size();

			for (int i = 0; i < size; i++) {
				WeaponData weapon = (WeaponData) weapons.get(i);
				if (weapon.isEquipped() && (weapon.getId() == weapon_id))
					return weapon.getSlot();
			}
		}

		return -1;
	}

	public int countSpecial() {
		int count = 0;

		if (weapons != null) {
			int size = weapons.size();

			for (int i = 0; i < size; i++) {
				WeaponData weapondata = (WeaponData) weapons.get(i);

				// Counts entries in state 3, which initDefaults gives only to the weapons it marks
				// equipped.
				if (weapondata.getState() == 3)
					count++;
			}
		}

		return count;
	}

	public int getMaxSlot() {
		int max_slot = -1; // stays -1 when no equipped item is found

		if (weapons != null) {
			int size = weapons.size();
			for (int i = 0; i < size; i++) {
				WeaponData weapondata = (WeaponData) weapons.get(i);
				if (weapondata != null) {
					if (weapondata.isEquipped())
						if (max_slot < weapondata.getSlot())
							max_slot = weapondata.getSlot();
				}
			}
		}

		return max_slot;
	}

	public int getWeaponCount() {
		if (weapons != null)
			return weapons.size();
		else
			return 0;
	}

	public WeaponData getWeaponAt(int index) {
		if (weapons != null)
			return (WeaponData) weapons.get(index);
		else
			return null;
	}

	/**
	 * Returns the first entry with that id, logging every entry visited along the way.
	 */
	public WeaponData getWeaponById(int weapon_id) {

		DebugLog.debug(tag, "0610 getWeaponDataByID()");

		if (weapons != null) {
			DebugLog.debug(tag, "0610 getWeaponDataByID() weapon_id = "
					+ weapon_id);
			int total = weapons.size();
			DebugLog.debug(tag, "0610 total = " + total);

			for (int i = 0; i < total; i++) {
				WeaponData w = (WeaponData) weapons.get(i);
				if (w != null)
					DebugLog.debug(tag, "0610 i = " + i
							+ ", id = " + w.getId());

				if (w != null && w.getId() == weapon_id)
					return w;
			}
		}

		return null;
	}

	/**
	 * Unlike getSlotOfWeapon this ignores the equipped flag and returns the first entry in that
	 * slot.
	 */
	public WeaponData getWeaponBySlot(int slot) {

		if (weapons != null) {
			int size = weapons.size();

			for (int i = 0; i < size; i++) {
				WeaponData weapon = (WeaponData) weapons.get(i);
				if (weapon != null && weapon.getSlot() == slot)
					return weapon;
			}
		}

		return null;
	}

	/**
	 * Returns 0 rather than -1 when there is no list.
	 */
	public int getIdAt(int index) {
		if (weapons != null) {
			return ((WeaponData) weapons.get(index)).getId();
		} else
			return 0;
	}

	/**
	 * Entries are cast and used without a null check, so a null entry would throw here and in
	 * getSlotById.
	 */
	public int getIdBySlot(int slot) {
		if (weapons != null) {
			int size = weapons.size();
			for (int i = 0; i < size; i++)
				if (((WeaponData) weapons.get(i)).getSlot() == slot)
					return ((WeaponData) weapons.get(i)).getId();
		}

		return -1;
	}

	public int getSlotById(int id) {
		if (weapons != null) {
			int size = weapons.size();
			for (int i = 0; i < size; i++)
				if (((WeaponData) weapons.get(i)).getId() == id)
					return ((WeaponData) weapons.get(i)).getSlot();
		}

		return -1;
	}

	/**
	 * Leaves an empty list with no defaults; call initDefaults afterwards to refill it.
	 */
	public void clearAll() {
		releaseWeapons();
		weapons = new ReleasableList();
	}

	/**
	 * Looks up the owned weapon under the mapped id; true when its class level is above the
	 * drop's, or equal while its level is 9. An owned class level 2 against a drop at 1 gives
	 * true; equal class levels at level 5 give false, as does a missing drop or owned weapon.
	 */
	public boolean isUpgrade(WeaponData WeaponDrop) {
		int Upgrade = -1;
		if (WeaponDrop != null) {
			int WeaponIndex = mapWeaponId(WeaponDrop);

			WeaponData Weapon = getWeaponById(WeaponIndex);
			if (Weapon != null) {
				if (Weapon.getClassLevel() > WeaponDrop.getClassLevel())
					Upgrade = 1;
				else {
					if (Weapon.getClassLevel() == WeaponDrop.getClassLevel()) {
						if (Weapon.getLevel() == 9)
							Upgrade = 1;
						else
							Upgrade = 0;
					}
				}
			}
		}

		if (Upgrade == 1)
			return true;
		else
			return false;
	}

	public boolean isUsable(int index) {
		WeaponData weapon = getWeaponAt(index);

		// Both state 2 and bonus 1 are required; any other combination or a null entry gives
		// false.
		if (weapon != null && weapon.getState() == 2
				&& weapon.getBonus() == 1)
			return true;
		else
			return false;
	}

	public void dumpWeapons(String TAG) {

		if (weapons != null) {

			int total = weapons.size();
			DebugLog.debug(TAG, "count = " + total);
			for (int i = 0; i < total; i++) {
				WeaponData weapon = (WeaponData) weapons.get(i);
				// Entries are dumped without a null check, unlike most of the lookups.
				weapon.dump(TAG);
			}
		}
	}

	/**
	 * The weapon moves left until it sits just after the highest equipped slot; with equipped
	 * slots 0 to 2 move_max is 3, so a weapon at slot 6 steps to 5, 4 and 3, then stops.
	 */
	public void moveToSlotEnd(int id) {
		int max_slot = getMaxSlot();

		int move_max = max_slot + 1;

		// Like moveToEquipEnd, the id must exist, and a gap in the slot numbers ends the loop
		// early.
		while (moveLeft2(getWeaponById(id).getSlot(), move_max)) {
		}

	}

	public boolean moveLeft2(int now_index, int max_count) {
		// swaps the weapon at now_index with the one in the slot before it
		if (now_index <= max_count)
			return false;

		if (weapons != null) {
			int total = weapons.size();
			int now_weapon = -1;
			int pre_weapon = -1;
			int i;

			for (i = 0; i < total; i++) {
				WeaponData weapon = (WeaponData) weapons.get(i);

				if (weapon != null) {
					// When several entries share a slot the last one scanned wins.
					if (weapon.getSlot() == now_index - 1)
						pre_weapon = i;
					else if (weapon.getSlot() == now_index)
						now_weapon = i;
				}
			}

			DebugLog.debug(tag, "0702 moveLeft() : now_index = "
					+ now_index + ", " + now_weapon + ", "
					+ pre_weapon);

			// Both neighbours must exist; otherwise nothing changes and the caller's loop ends.
			if (now_weapon == -1 || pre_weapon == -1)
				return false;

			((WeaponData) weapons.get(now_weapon)).setSlot(now_index - 1);
			((WeaponData) weapons.get(pre_weapon)).setSlot(now_index);

			return true;
		} else
			return false;
	}

	/**
	 * Mirror of moveLeft2: swaps the slot at now_index with now_index + 1 and refuses once
	 * now_index reaches max_count.
	 */
	public boolean moveRight2(int now_index, int max_count) {
		if (now_index >= max_count)
			return false;

		if (weapons != null) {
			int total = weapons.size();
			int now_weapon = -1;
			int next_weapon = -1;
			int i;

			for (i = 0; i < total; i++) {
				WeaponData wd = (WeaponData) weapons.get(i);

				if (wd != null) {
					if (wd.getSlot() == now_index)
						now_weapon = i;
					else if (wd.getSlot() == now_index + 1)
						next_weapon = i;
				}
			}

			DebugLog.debug(tag, "0702 moveRight() : now_index = "
					+ now_index + ", " + now_weapon + ", "
					+ next_weapon);

			if (now_weapon == -1 || next_weapon == -1)
				return false;

			((WeaponData) weapons.get(now_weapon)).setSlot(now_index + 1);
			((WeaponData) weapons.get(next_weapon)).setSlot(now_index);

			return true;
		} else
			// weapons = null
			return false;

	}

	/**
	 * Translates a weapon's id through a fixed table, for example 5 to 1 and 1 to 11; every id
	 * from 1 to 20 maps to a different value in 1 to 20, and any other id maps to 0.
	 */
	public int mapWeaponId(WeaponData Weapon) {
		int Index;
		switch (Weapon.getId()) {

		case 1:
			Index = 11;
			break;

		case 2:
			Index = 3;
			break;

		case 3:
			Index = 8;
			break;

		case 4:
			Index = 9;
			break;

		case 5:
			Index = 1;
			break;

		case 6:
			Index = 15;
			break;

		case 7:
			Index = 6;
			break;

		case 8:
			Index = 7;
			break;

		case 9:
			Index = 19;
			break;

		case 10:
			Index = 13;
			break;

		case 11:
			Index = 12;
			break;

		case 12:
			Index = 16;
			break;

		case 13:
			Index = 14;
			break;

		case 14:
			Index = 20;
			break;

		case 15:
			Index = 5;
			break;

		case 16:
			Index = 10;
			break;

		case 17:
			Index = 2;
			break;

		case 18:
			Index = 4;
			break;

		case 19:
			Index = 17;
			break;

		case 20:
			Index = 18;
			break;

		default:
			Index = 0;
			break;
		}
		return Index;
	}
}
