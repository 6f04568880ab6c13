/*
 * Holds a fixed table of 30 upgrade entries, each with a current level, a maximum level and a base
 * value, built by initTable. initTable must run before find or describe, since both read the
 * static table. Every entry starts at level 0, or at its maximum when GameStage reports the bonus
 * as active. describe turns a level into text by scaling the base value in proportion to that
 * level and putting it into the skill's info text.
 */
package game.stage;

import app.media.MathUtils;

public class UpgradeType {
	private int id;
	private int level;
	private int maxLevel;
	private float baseValue;
	private static UpgradeType[] table;

	public UpgradeType(int id, int level, int maxLevel, float baseValue) {
		this.id = id;
		this.level = level;
		this.maxLevel = maxLevel;
		this.baseValue = baseValue;
	}

	/**
	 * Replaces any earlier table, so levels set since the last call are lost.
	 */
	public static void initTable() {
		table = new UpgradeType[30];
		table[0] = new UpgradeType(0, 0, 50, 12.0f);
		table[1] = new UpgradeType(1, 0, 15, 15.0f);
		table[2] = new UpgradeType(2, 0, 20, 40.0f);
		table[3] = new UpgradeType(3, 0, 10, 100.0f);
		table[4] = new UpgradeType(4, 0, 70, 2.0f);
		table[5] = new UpgradeType(5, 0, 100, 5.0f);
		table[6] = new UpgradeType(6, 0, 10, 20.0f);
		table[7] = new UpgradeType(7, 0, 50, 10.0f);
		table[8] = new UpgradeType(8, 0, 20, 10.0f);
		table[9] = new UpgradeType(9, 0, 70, 2.0f);
		table[10] = new UpgradeType(10, 0, 50, 20.0f);
		table[11] = new UpgradeType(11, 0, 60, 10.0f);
		table[12] = new UpgradeType(12, 0, 60, 0.0f);
		table[13] = new UpgradeType(13, 0, 120, 2.0f);
		table[14] = new UpgradeType(14, 0, 60, 60.0f);
		table[15] = new UpgradeType(15, 0, 50, 160.0f);
		table[16] = new UpgradeType(16, 0, 130, 15.0f);
		table[17] = new UpgradeType(17, 0, 80, 20.0f);
		table[18] = new UpgradeType(18, 0, 120, 15.0f);
		table[19] = new UpgradeType(19, 0, 70, 15.0f);
		table[20] = new UpgradeType(20, 0, 90, 30.0f);
		table[21] = new UpgradeType(21, 0, 150, 15.0f);
		table[22] = new UpgradeType(22, 0, 120, 2.0f);
		table[23] = new UpgradeType(23, 0, 130, 25.0f);
		table[24] = new UpgradeType(24, 0, 70, 0.0f);
		table[25] = new UpgradeType(25, 0, 70, 15.0f);
		table[26] = new UpgradeType(26, 0, 200, 5.0f);
		table[27] = new UpgradeType(27, 0, 100, 1.0f);
		table[28] = new UpgradeType(28, 0, 150, 6.0f);
		table[29] = new UpgradeType(29, 0, 200, 40.0f);
		// The bonus raises every entry to its maximum, e.g. entry 0 to 50.
		if (GameStage.isBonusActive()) {
			for (int i = 0; i < 30; i++) {
				table[i].level = table[i].maxLevel;
			}
		}
	}

	/**
	 * No range check: an id outside 0 to 29 throws, unlike describe, which returns null.
	 */
	public static UpgradeType find(int id) {
		return table[id];
	}

	public static String describe(int id, int value) {
		if (id < 0 || id >= 30) {
			return null;
		}
		UpgradeType up = find(id);
		String desc = GameStage.getSkillInfoText(id);
		// Two decimals in the default locale, e.g. entry 0 at value 25 gives 12 * 25 / 50 = 6.0,
		// written as "6.00".
		String amountStr = String.format("%.2f", Float.valueOf(up.scaledValue(value)));
		String text = MathUtils.replacePlaceholder(desc, 0, amountStr);
		return text;
	}

	/**
	 * Float math in proportion to maxLevel: entry 3 at value 5 gives 100 * 5 / 10 = 50; at value
	 * equal to maxLevel it returns baseValue.
	 */
	public float scaledValue(int i) {
		return (this.baseValue * i) / this.maxLevel;
	}

	public int getLevel() {
		return this.level;
	}

	public int getMaxLevel() {
		return this.maxLevel;
	}
}
