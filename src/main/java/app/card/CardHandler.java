/*
 * Keeps the player's card collection: a CardData list, a deck capacity, five box slots holding
 * card ids, and one opened flag per card type 1–50. Cards count toward deck capacity only while
 * they are not boxed. A card is active when it is boxed or of a passive type, and applyEffects
 * turns active cards into values on a WeaponStats. State is built by initialize or load and
 * dropped by clear, and the box lookups expect one of the first two to have run. Saving writes
 * version 2, and load also accepts version-1 data, which has no flags.
 */
package app.card;

import app.base.DebugLog;
import app.state.ReleasableList;
import engine.model.DataBuffer;
import app.save.SaveableBase;
import game.stats.WeaponStats;

public class CardHandler extends SaveableBase
{
	/**
	 * Capacity for cards not placed in a box; load raises it to at least 24.
	 */
	private int deckSlotCount;
	private ReleasableList cards;

	/**
	 * How many of the five box slots findEmptyBoxSlot searches.
	 */
	private int boxSlotCount;
	/**
	 * Five card ids; -1 marks an empty slot, and countFilledBoxes counts only ids above zero.
	 */
	private int[] boxCardIds;
	/**
	 * Opened flags are indexed by card type minus one; openedCount is their length, 50 after
	 * initialize or a version-2 load.
	 */
	private int openedCount;
	private boolean[] openedFlags;
	private final String tag = "CardHandler";
	private final int saveVersion = 2;

	public CardHandler()
	{
	}

	public boolean hasCardType(int typeId)
	{
		if (this.cards != null)
		{
			int count = getCardCount();

			for (int i = 0; i < count; ++i)
				if (((CardData)this.cards.get(i)).getType() == typeId)
					return true;
		}

		return false;
	}

	/**
	 * Clears first so a reused handler drops its old list, then sets 24 deck slots, one usable box
	 * slot, all five boxes empty and all 50 types unopened.
	 */
	public void initialize()
	{
		clear();

		this.deckSlotCount = 24;
		this.cards = new ReleasableList();
		this.boxSlotCount = 1;
		this.boxCardIds = new int[5];

		for (int i = 0; i < 5; ++i)
			this.boxCardIds[i] = -1;

		this.openedCount = 50;
		this.openedFlags = new boolean[this.openedCount];

		for (int i = 0; i < this.openedCount; ++i)
			this.openedFlags[i] = false;
	}

	/**
	 * State 1 is the value checkAttendance2 sets on qualifying cards.
	 */
	public boolean hasReadyCard()
	{
		int count = getCardCount();

		for (int i = 0; i < count; ++i)
			if (getCard(i).getState() == 1)
				return true;

		return false;
	}

	/**
	 * Type ids start at 1, so type 1 reads flag 0; types outside 1–50 report false.
	 */
	public boolean isOpened(int typeId)
	{
		int idx = typeId - 1;

		if ((idx < 0) || (idx >= this.openedCount))
			return false;

		return this.openedFlags[idx];
	}

	/**
	 * A passive type counts as active wherever the card sits; any other card is active only while
	 * its id is in a box.
	 */
	public boolean isActive(CardData card)
	{
		if (card != null)
			return isInBox(card.getId()) || CardRules.isPassiveItem(card.getType());

		return false;
	}

	/**
	 * Only the first card found with that type is checked.
	 */
	public boolean isActiveById(int typeId)
	{
		CardData card = findCardByType(typeId);

		if (card != null)
			return isActive(card);

		return false;
	}

	public void dump(String tag)
	{
		DebugLog.debug(tag, "iDeckSlotCount = " + this.deckSlotCount);
		if (this.cards != null)
		{
			int count = this.cards.size();
			DebugLog.debug(tag, "count = " + count);

			for (int i = 0; i < count; ++i)
				((CardData)this.cards.get(i)).log(tag);
		}

		if (this.boxCardIds != null)
			for (int i = 0; i < 5; ++i)
				DebugLog.debug(tag, "iCardBoxIDs[" + i + "] = " + this.boxCardIds[i]);

		DebugLog.debug(tag, "iBoxSlotCount = " + this.boxSlotCount);
		DebugLog.debug(tag, "iOpenedCardIDsCount = " + this.openedCount);

		for (int i = 0; i < this.openedCount; ++i)
			DebugLog.debug(tag, "bOpenedCardIDs[" + i + "] = " + this.openedFlags[i]);
	}

	/**
	 * Gives 1 for an empty collection; once the card with the highest id is removed, that id can
	 * be handed out again.
	 */
	public int nextCardId()
	{
		int maxId = 0;
		int count = getCardCount();

		for (int i = 0; i < count; ++i)
		{
			CardData card = (CardData)this.cards.get(i);
			int id = card.getId();

			if (maxId < id)
				maxId = id;
		}

		return maxId + 1;
	}

	/**
	 * Resets the WeaponStats, then writes each active card's value into a stat slot chosen by its
	 * type. Types 14, 17, 20, 23, 26 and 29 are stored negated, and types without a case have no
	 * effect.
	 */
	public void applyEffects(WeaponStats heart)
	{
		int count = getCardCount();
		// Types 43 and 32 feed these two values instead of a single slot; each is assigned, so a
		// later card of the same type replaces an earlier value.
		float str = 0.0F;
		float agi = 0.0F;

		heart.reset();

		for (int i = 0; i < count; ++i)
		{
			CardData card = getCard(i);

			if (isActive(card))
			{
				float stat = CardRules.computeFloatStat(card.getType(), card.getBonusLevel(), card.getBonusTier());

				DebugLog.debug(tag, "i = " + i + " : card_id = 0, type = " + card.getType() + ", percent = " + stat);

				switch (card.getType())
				{
				case 3:
					heart.setStat(0, stat);
					break;

				case 4:
					heart.setStat(1, stat);
					break;

				case 5:
					heart.setStat(2, stat);
					break;

				case 13:
					heart.setStat(4, stat);
					break;

				case 14:
					heart.setStat(5, -stat);
					break;

				case 15:
					heart.setStat(6, stat);
					break;

				case 16:
					heart.setStat(7, stat);
					break;

				case 17:
					heart.setStat(8, -stat);
					break;

				case 18:
					heart.setStat(9, stat);
					break;

				case 19:
					heart.setStat(10, stat);
					break;

				case 20:
					heart.setStat(11, -stat);
					break;

				case 21:
					heart.setStat(12, stat);
					break;

				case 22:
					heart.setStat(13, stat);
					break;

				case 23:
					heart.setStat(14, -stat);
					break;

				case 24:
					heart.setStat(15, stat);
					break;

				case 25:
					heart.setStat(16, stat);
					break;

				case 26:
					heart.setStat(17, -stat);
					break;

				case 27:
					heart.setStat(18, stat);
					break;

				case 28:
					heart.setStat(19, stat);
					break;

				case 29:
					heart.setStat(20, -stat);
					break;

				case 30:
					heart.setStat(21, stat);
					break;

				case 31:
					heart.setStat(22, stat);
					break;

				case 32:
					agi = stat;
					break;

				case 35:
					heart.setStat(26, stat);
					break;

				case 36:
					heart.setStat(27, stat);
					break;

				case 38:
					heart.setStat(29, stat);
					break;

				case 40:
					heart.setStat(31, stat);
					break;

				case 41:
					heart.setStat(32, stat);
					break;

				case 42:
					heart.setStat(33, stat);
					break;

				case 43:
					str = -stat;
					break;

				case 44:
					heart.setStat(34, stat);
					break;

				case 45:
					heart.setStat(35, stat);
					break;

				case 46:
					heart.setStat(36, stat);
					break;

				case 47:
					heart.setStat(37, stat);
					break;

				case 48:
					heart.setStat(38, stat);
					break;

				case 49:
					heart.setStat(39, stat);
					break;

				case 50:
					heart.setStat(40, stat);
					break;

				default:
					break;
				}
			}
		}

		// Applied only after the loop, so the per-card writes land first and this shared value
		// goes on top of all six slots; a type 43 value of 5 adds -5 to slots 5, 8, 11, 14, 17 and
		// 20.
		if (str != 0.0F)
		{
			heart.addStat(5, str);
			heart.addStat(8, str);
			heart.addStat(11, str);
			heart.addStat(14, str);
			heart.addStat(17, str);
			heart.addStat(20, str);
		}

		// Type 32's value is added the same way to slots 6, 9, 12, 15, 18 and 21.
		if (agi != 0.0F)
		{
			heart.addStat(6, agi);
			heart.addStat(9, agi);
			heart.addStat(12, agi);
			heart.addStat(15, agi);
			heart.addStat(18, agi);
			heart.addStat(21, agi);
		}
	}

	/**
	 * Uses the same index rule as isOpened; out-of-range types are ignored.
	 */
	public void markOpened(int card_id)
	{
		int idx = card_id - 1;

		if ((idx >= 0) && (idx < this.openedCount))
			if (!this.openedFlags[idx])
				this.openedFlags[idx] = true;
	}

	@Override
	public void load(DataBuffer dis)
	{
		DebugLog.debug(this.tag, "[[[[[ load() ]]]]]");

		if (dis != null)
		{
			// Drops the current list and arrays before reading, so version-1 data leaves the flags
			// null until checkOpenedIds allocates them below.
			clear();

			int version = serializer.readVersion(dis);
			DebugLog.debug(this.tag, "version = " + version + ", size = " + serializer.endSize());

			if (version >= 1)
			{
				this.deckSlotCount = serializer.readInt(dis, this.deckSlotCount);
				this.cards = new ReleasableList();
				int count = dis.readInt();

				for (int i = 0; i < count; ++i)
					this.cards.add(new CardData(dis));

				this.boxCardIds = serializer.readIntArray(dis, this.boxCardIds);
				this.boxSlotCount = serializer.readInt(dis, this.boxSlotCount);
			}

			if (version >= 2)
			{
				this.openedFlags = new boolean[50];
				// The stored count decides how many flags are read; flags beyond it stay false.
				this.openedCount = serializer.readInt(dis, this.openedCount);

				for (int i = 0; i < this.openedCount; ++i)
					this.openedFlags[i] = serializer.readBoolean(dis, this.openedFlags[i]);

				// the flag array always covers 50 card types
				this.openedCount = 50;
			}

			serializer.finishRead(dis);
		}

		// Runs even when dis is null, so a loaded handler never has fewer than 24 deck slots.
		if (this.deckSlotCount < 24)
			this.deckSlotCount = 24;

		// Purges type 2 cards, then marks every held type as opened.
		removeType2Cards();
		checkOpenedIds();
		dump(this.tag);
	}

	/**
	 * Must list the same fields in the same order as save; the flags are counted as openedCount
	 * bytes for the booleans written one per flag.
	 */
	@Override
	public int getSize()
	{
		serializer.beginSize();

		serializer.addInt(this.deckSlotCount);
		serializer.addList(this.cards);
		serializer.addIntArray(this.boxCardIds, 5);
		serializer.addInt(this.boxSlotCount);
		serializer.addInt(this.openedCount);
		serializer.addBytes(this.openedCount);

		return serializer.endSize();
	}

	@Override
	public void save(DataBuffer dos)
	{
		if (dos != null)
		{
			// The header carries the size and version 2, which load uses to decide which fields
			// follow.
			serializer.writeHeader(dos, getSize(), 2);
			serializer.writeInt(dos, this.deckSlotCount);
			serializer.writeList(dos, this.cards);
			serializer.writeIntArray(dos, this.boxCardIds, 5);
			serializer.writeInt(dos, this.boxSlotCount);
			serializer.writeInt(dos, this.openedCount);

			for (int i = 0; i < this.openedCount; ++i)
				serializer.writeBoolean(dos, this.openedFlags[i]);
		}
	}

	@Override
	public void release()
	{
		clear();
		super.release();
	}

	/**
	 * Does nothing when no unboxed slot is free or the list is missing.
	 */
	public void addCard(CardData card)
	{
		if (hasFreeSlot())
			if (this.cards != null)
				this.cards.add(card);
	}

	/**
	 * First marks boxed core cards whose computed value, truncated to int, counts as special. Then
	 * it marks every card that is core, passive and special, boxed or not. This method only sets
	 * state 1 and never clears it.
	 */
	public void checkAttendance2()
	{
		for (int i = 0; i < 5; ++i)
			if (this.boxCardIds[i] > 0)
			{
				CardData card = findCardById(this.boxCardIds[i]);

				if (card != null)
				{
					int cardId = card.getType();
					int level = card.getBonusLevel();
					int tier = card.getBonusTier();

					if ((CardRules.isCoreItem(cardId)) && (CardRules.isSpecialItem(cardId, (int)CardRules.computeFloatStat(cardId, level, tier))))
						card.setState(1);
				}
			}

		int count = getCardCount();

		for (int i = 0; i < count; ++i)
		{
			CardData card = getCard(i);
			int cardId = card.getType();
			int level = card.getBonusLevel();
			int tier = card.getBonusTier();

			if ((CardRules.isCoreItem(cardId)) && (CardRules.isPassiveItem(cardId)) && (CardRules.isSpecialItem(cardId, (int)CardRules.computeFloatStat(cardId, level, tier))))
				card.setState(1);
		}

		DebugLog.debug(this.tag, "checkAttendance()");

		for (int i = 0; i < count; ++i)
		{
			CardData card = getCard(i);

			if (card.getState() == 1)
			{
				DebugLog.debug(this.tag, "============= i = " + i + " =============");
				card.log(this.tag);
			}
		}
	}

	public void removeType2Cards()
	{
		int count = getCardCount();

		// Walks from the end so that removing a card does not shift entries still to be visited.
		for (int i = count - 1; i >= 0; --i)
		{
			CardData card = (CardData)this.cards.get(i);

			if ((card != null) && (card.getType() == 2))
				removeCardById(card.getId());
		}
	}

	/**
	 * Marks every held card's type as opened. If the flags are missing, they are allocated for
	 * 50 card types first.
	 */
	public void checkOpenedIds()
	{
		if (this.cards != null)
		{
			int cardCount = this.cards.size();
			DebugLog.debug(this.tag, "checkOpenedCardIDs() : count = " + cardCount);

			if (this.openedFlags == null)
			{
				this.openedCount = 50;
				this.openedFlags = new boolean[this.openedCount];

				for (int i = 0; i < this.openedCount; ++i)
					this.openedFlags[i] = false;
			}

			for (int i = 0; i < cardCount; ++i)
			{
				CardData card = (CardData)this.cards.get(i);

				if (card != null)
				{
					int idx = card.getType() - 1;
					DebugLog.debug(this.tag, "checkOpenedCardIDs() : index = " + idx);

					if ((idx >= 0) && (idx < this.openedCount))
						if (!this.openedFlags[idx])
						{
							this.openedFlags[idx] = true;
							DebugLog.debug(this.tag, "bOpenedCardIDs[" + idx + "] = " + this.openedFlags[idx]);
						}
				}
			}
		}
	}

	/**
	 * Empties only the first matching slot; the card itself stays in the list.
	 */
	public boolean removeFromBox(int card_id)
	{
		for (int i = 0; i < 5; ++i)
			if (this.boxCardIds[i] == card_id)
			{
				this.boxCardIds[i] = -1;
				return true;
			}

		return false;
	}

	/**
	 * Removes only the first card with that id.
	 */
	public boolean removeCardById(int card_id)
	{
		if (this.cards != null)
		{
			int count = getCardCount();

			for (int i = 0; i < count; ++i)
			{
				CardData card = (CardData)this.cards.get(i);

				if (card.getId() == card_id)
				{
					this.cards.removeAt(i);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Leaves openedCount and boxSlotCount unchanged; the arrays become null, so box lookups need
	 * initialize or load before use.
	 */
	public void clear()
	{
		this.deckSlotCount = 0;

		if (this.cards != null)
		{
			this.cards.releaseAll();
			this.cards = null;
		}

		if (this.boxCardIds != null)
			this.boxCardIds = null;

		if (this.openedFlags != null)
			this.openedFlags = null;
	}

	/**
	 * Returns the first card of the type while it is below the limit: any level under 104, or
	 * level 104 with tier under 40. Level 104 at tier 39 is returned, and at tier 40 the result is
	 * null.
	 */
	public CardData findUsableCard(int typeId)
	{
		CardData card = findCardByType(typeId);

		if (card != null)
			if ((card.getBonusLevel() < 104) || ((card.getBonusLevel() == 104) && (card.getBonusTier() < 40)))
				return card;

		return null;
	}

	public int getCardCount()
	{
		if (this.cards != null)
			return this.cards.size();

		return 0;
	}

	public CardData getCard(int idx)
	{
		if ((this.cards == null) || (idx < 0) || (idx >= getCardCount()))
			return null;

		return (CardData)this.cards.get(idx);
	}

	public CardData findCardById(int typeId)
	{
		if (this.cards != null)
		{
			int count = getCardCount();

			for (int i = 0; i < count; ++i)
			{
				CardData card = (CardData)this.cards.get(i);

				if (card.getId() == typeId)
					return card;
			}
		}

		return null;
	}

	public CardData findCardByType(int cardTypeId)
	{
		if (this.cards != null)
		{
			int count = getCardCount();

			for (int i = 0; i < count; ++i)
			{
				CardData card = (CardData)this.cards.get(i);

				if (card.getType() == cardTypeId)
					return card;
			}
		}

		return null;
	}

	/**
	 * Counts held cards that are not boxed; 25 cards with 2 boxed gives 23.
	 */
	public int getFreeSlotCount()
	{
		return getCardCount() - countFilledBoxes();
	}

	public int getDeckSlotCount()
	{
		return this.deckSlotCount;
	}

	/**
	 * Searches only the first boxSlotCount slots and returns -1 when all of them are taken.
	 */
	public int findEmptyBoxSlot()
	{
		int count = getBoxSlotCount();

		for (int i = 0; i < count; ++i)
			if (getBoxCardId(i) == -1)
				return i;

		return -1;
	}

	public float getCardPercent(int typeId)
	{
		CardData c = findCardByType(typeId);

		if (c != null)
			return CardRules.computeFloatStat(c.getType(), c.getBonusLevel(), c.getBonusTier());

		return 0.0F;
	}

	public boolean hasExactCard(int cardId, int level, int tier)
	{
		if (this.cards != null)
		{
			int count = getCardCount();

			for (int i = 0; i < count; ++i)
			{
				CardData card = (CardData)this.cards.get(i);

				if ((card.getType() == cardId) && (card.getBonusLevel() == level) && (card.getBonusTier() == tier))
					return true;
			}
		}

		return false;
	}

	public boolean isInBox(int card_id)
	{
		for (int i = 0; i < 5; ++i)
			if (this.boxCardIds[i] == card_id)
				return true;

		return false;
	}

	/**
	 * True while the unboxed cards number fewer than deckSlotCount, so 23 against 24 still leaves
	 * room.
	 */
	public boolean hasFreeSlot()
	{
		return this.deckSlotCount > getFreeSlotCount();
	}

	public void setBoxSlotCount(int slotCount)
	{
		this.boxSlotCount = slotCount;
	}

	/**
	 * Indexes outside 0–4 are ignored, matching getBoxCardId, which returns -1 for them.
	 */
	public void setBoxCardId(int idx, int cardId)
	{
		if ((idx >= 0) && (idx <= 4))
			this.boxCardIds[idx] = cardId;
	}

	public void addBoxSlots(int delta)
	{
		this.boxSlotCount += delta;
	}

	public void addDeckSlots(int delta)
	{
		this.deckSlotCount += delta;
	}

	public int getBoxSlotCount()
	{
		return this.boxSlotCount;
	}

	public int countFilledBoxes()
	{
		int count = 0;

		for (int i = 0; i < 5; ++i)
			if (this.boxCardIds[i] > 0)
				++count;

		return count;
	}

	public int getBoxCardId(int idx)
	{
		if ((idx >= 0) && (idx <= 4))
			return this.boxCardIds[idx];

		return -1;
	}
}
