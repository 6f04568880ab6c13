/*
 * Tracks experience as a class rank (0–4, reported as codes 100–104), a level within that class
 * and leftover experience, and persists only the total. levelExpTable gives the cost of one level
 * in each class. levelStepTable gives how many levels a class holds before the next class starts.
 * applyTotalExp splits a total into the three counters and getTotalExp rebuilds it, so the
 * constructor, load and recalculate all go through that split.
 */
package app.card;

import app.base.DebugLog;
import counter.IntCounter;
import engine.model.DataBuffer;
import app.save.SaveableBase;

public class ExpLevel extends SaveableBase
{
	private static final int[] levelExpTable = { 100, 200, 400, 800, 1600 };
	private static final int[] levelStepTable = { 5, 10, 15, 20, 40 };
	private final int baseType = 1;
	private IntCounter classRank;
	private IntCounter levelCounter;
	private IntCounter expCounter;

	public ExpLevel(int exp)
	{
		this.classRank = new IntCounter();
		this.levelCounter = new IntCounter();
		this.expCounter = new IntCounter();

		applyTotalExp(exp);
	}

	/**
	 * Adds 100, (max - 1) times the class's level cost, and the full cost of every lower class:
	 * class 102 at level 1 gives 100 + 10*200 + 5*100 = 2600.
	 */
	public static int expForLevel(int target, int max)
	{
		int idx = classIndex(target);
		int sum = (max - 1) * levelExpTable[idx] + 100;

		if (idx >= 0)
			for (int i = idx; i > 0; --i)
				sum += levelStepTable[(i - 1)] * levelExpTable[(i - 1)];

		return sum;
	}

	public static int getLevelExp(int targetLevel)
	{
		int idx = classIndex(targetLevel);

		return levelExpTable[idx];
	}

	@Override
	public void load(DataBuffer dis)
	{
		int exp = 0;

		if (dis != null)
		{
			clearLevels();

			int version = serializer.readVersion(dis);
			if (version >= 1)
			{
				// Older data or a missing buffer leaves a total of 0.
				exp = serializer.readInt(dis, exp);
			}

			serializer.finishRead(dis);
		}

		DebugLog.debug("", "0829 load()");
		applyTotalExp(exp);
	}

	@Override
	public int getSize()
	{
		serializer.beginSize();
		serializer.addBytes(4);

		return serializer.endSize();
	}

	@Override
	public void save(DataBuffer dos)
	{
		if (dos != null)
		{
			serializer.writeHeader(dos, getSize(), 1);
			serializer.writeInt(dos, getTotalExp());
		}
	}

	@Override
	public void release()
	{
		clearLevels();

		if (this.classRank != null)
		{
			this.classRank.clear();
			this.classRank = null;
		}

		if (this.levelCounter != null)
		{
			this.levelCounter.clear();
			this.levelCounter = null;
		}

		if (this.expCounter != null)
		{
			this.expCounter.clear();
			this.expCounter = null;
		}
	}

	public void addExp(int value)
	{
		this.expCounter.addPositive(value);
		// Recomputes so that leftover experience reaching a level cost turns into levels.
		recalculate();
	}

	public int getTotalExp()
	{
		int sum = (this.levelCounter.getValue() - 1) * levelExpTable[this.classRank.getValue()] + 100;

		if (this.classRank.getValue() >= 0)
			for (int i = this.classRank.getValue(); i > 0; --i)
				sum += levelStepTable[(i - 1)] * levelExpTable[(i - 1)];

		return sum + this.expCounter.getValue();
	}

	/**
	 * Pays each level cost in turn from class 0, level 0, and moves to level 1 of the next class
	 * once a class's step count is passed. A total of 650 pays six levels of 100, reaches class 1
	 * at level 1 and keeps 50, which getTotalExp turns back into 650.
	 */
	public void applyTotalExp(int totalExp)
	{
		this.classRank.setValue(0);
		this.levelCounter.setValue(0);

		int remaining = totalExp;

		while (remaining > 0)
		{
			if (remaining < levelExpTable[this.classRank.getValue()])
				break;

			// At the top class the walk stops after 40 levels and keeps the rest as leftover
			// experience.
			if (this.classRank.getValue() == levelStepTable.length - 1
					&& this.levelCounter.getValue() >= levelStepTable[this.classRank.getValue()])
				break;

			remaining -= levelExpTable[this.classRank.getValue()];
			this.levelCounter.addPositive(1);

			if (this.levelCounter.getValue() > levelStepTable[this.classRank.getValue()])
			{
				this.classRank.addPositive(1);
				this.levelCounter.setValue(1);
			}
		}

		this.expCounter.setValue(remaining);
	}

	public void dump(String tag)
	{
		DebugLog.debug(tag, "Total = " + getTotalExp());
		DebugLog.debug(tag, "exp = " + getExp());
		DebugLog.debug(tag, "Class Level = " + getClassLevel());
		DebugLog.debug(tag, "Level = " + getLevel());
	}

	/**
	 * Unknown codes, 100 included, map to index 0.
	 */
	private static int classIndex(int target)
	{
		switch (target)
		{
		case 101:
			return 1;

		case 102:
			return 2;

		case 103:
			return 3;

		case 104:
			return 4;
		}

		return 0;
	}

	public void recalculate()
	{
		applyTotalExp(getTotalExp());
	}

	public void clearLevels()
	{
	}

	public int getClassLevel()
	{
		switch (this.classRank.getValue())
		{
		case 0:
			return 100;

		case 1:
			return 101;

		case 2:
			return 102;

		case 3:
			return 103;

		case 4:
			return 104;
		}

		return 0;
	}

	public int getExp()
	{
		return this.expCounter.getValue();
	}

	public int getLevel()
	{
		return this.levelCounter.getValue();
	}

	public void setTotalExp(int exp)
	{
		applyTotalExp(exp);
	}
}
