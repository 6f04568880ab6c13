/*
 * Builds new CardData entries with a fresh id, a randomly chosen card type and a starting
 * experience value. The first-card and second-card paths differ only in their type pool and their
 * class roll. On map index 0 each draws from a fixed list of types and uses a fixed class code.
 * Other maps draw any type from the general range and roll the class against thresholds out of
 * 1000. The class code becomes experience through ExpLevel.expForLevel at level 1.
 */
package app.card;

import app.media.RandomUtils;
import app.save.PlayerData;

public class CardFactory
{
	private static int rollFirstType(int mapIndex)
	{
		// Rolls that no case matches fall through to the general roll below.
		if (mapIndex == 0)
			switch (RandomUtils.nextIntInRange(0, 8))
			{
			case 0:
				return 11;
			case 1:
				return 12;
			case 2:
				return 34;
			case 3:
				return 38;
			case 4:
				return 44;
			case 5:
				return 45;
			case 6:
				return 46;
			case 7:
				return 47;
			}

		return rollInRange(1, 51);
	}

	private static int rollSecondType(int mapIndex)
	{
		if (mapIndex == 0)
			switch (RandomUtils.nextIntInRange(0, 13))
			{
			case 0:
				return 4;
			case 1:
				return 14;
			case 2:
				return 17;
			case 3:
				return 20;
			case 4:
				return 23;
			case 5:
				return 26;
			case 6:
				return 29;
			case 7:
				return 33;
			case 8:
				return 35;
			case 9:
				return 37;
			case 10:
				return 39;
			case 11:
				return 42;
			case 12:
				return 43;
			}

		return rollInRange(1, 51);
	}

	public static CardData createCard(int cardType, int level, int exp)
	{
		int nextId = PlayerData.getInstance().getQuests().nextCardId();
		// The level argument is passed as the class code and exp as the level within that class,
		// so class 102 with exp 1 gives 2600.
		int score = ExpLevel.expForLevel(level, exp);

		return new CardData(nextId, cardType, 0, score);
	}

	public static CardData createFirstCard(int mapIndex)
	{
		int nextId = PlayerData.getInstance().getQuests().nextCardId();
		int cardType = rollFirstType(mapIndex);
		int cls = rollLowRarity(mapIndex);
		int score = ExpLevel.expForLevel(cls, 1);

		return new CardData(nextId, cardType, 0, score);
	}

	public static CardData createSecondCard(int mapIndex)
	{
		int nextId = PlayerData.getInstance().getQuests().nextCardId();
		int cardType = rollSecondType(mapIndex);
		int cls = rollHighRarity(mapIndex);
		int score = ExpLevel.expForLevel(cls, 1);

		return new CardData(nextId, cardType, 0, score);
	}

	private static int rollLowRarity(int mapIndex)
	{
		if (mapIndex == 0)
			return 102;

		// Rolls 0–1 give 103, 2–11 give 102, 12–61 give 101, and any higher roll gives 100.
		int roll = RandomUtils.nextIntInRange(0, 1000);

		if (roll < 2)
			return 103;

		if (roll < 12)
			return 102;

		if (roll < 62)
			return 101;

		return 100;
	}

	private static int rollHighRarity(int mapIndex)
	{
		if (mapIndex == 0)
			return 103;

		// Same ladder one class higher: 0–1 give 104, 2–11 give 103, 12–111 give 102, and the rest
		// give 101.
		int roll = RandomUtils.nextIntInRange(0, 1000);

		if (roll < 2)
			return 104;

		if (roll < 12)
			return 103;

		if (roll < 112)
			return 102;

		return 101;
	}

	// type 2 is never rolled
	private static int rollInRange(int min, int max)
	{
		int roll;
		do
		{
			roll = RandomUtils.nextIntInRange(min, max);
		}
		while (roll == 2);

		return roll;
	}
}
