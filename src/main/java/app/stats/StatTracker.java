/*
 * Holds five integer counters and two flags, derives a cycle length from the third and fourth
 * values, and saves them in a versioned format. A tracker is filled either through init, which
 * clears the old counters and builds new ones, or through load from a buffer. Both paths end by
 * recomputing the cycle length. Unless the main value is 2, every set or add on the third value
 * caps it at the fourth. save and getSize must visit the fields in the same order, and load reads
 * that order back one version step at a time.
 */
package app.stats;

import counter.IntCounter;
import engine.model.DataBuffer;
import app.save.SaveableBase;

public class StatTracker extends SaveableBase {
	/**
	 * Any counter may be null, after clearCounters or when loaded data is older than that counter;
	 * its getter then returns a fallback value.
	 */
	private IntCounter mainCounter;
	private IntCounter firstCounter;
	private IntCounter secondCounter;
	private IntCounter thirdCounter;
	private IntCounter fourthCounter;
	private boolean flagOne;
	private boolean flagTwo;
	/**
	 * Derived by updateCycle and never saved; init and load both recompute it.
	 */
	private int cycleLength;

	private final int slotCount;

	/**
	 * flagTwo always starts false here; only init or setFlagTwo can change it.
	 */
	public StatTracker(int mainValue, int firstValue, int secondValue, int thirdValue, int fourthValue, boolean flagOne)
	{
		this.slotCount = 4;
		this.init(mainValue, firstValue, secondValue, thirdValue, fourthValue, flagOne,  false);
	}

	public void init(int mainValue, int firstValue, int secondValue, int thirdValue, int fourthValue, boolean flagOne, boolean flagTwo)
	{
		this.clearCounters();
		this.mainCounter = new IntCounter(mainValue);
		this.firstCounter = new IntCounter(firstValue);
		this.secondCounter = new IntCounter(secondValue);
		this.thirdCounter = new IntCounter(thirdValue);
		this.fourthCounter = new IntCounter(fourthValue);
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		// As after a load, the cycle length is built from the new values.
		updateCycle();
	}

	@Override
	public void clear()
	{
		this.clearCounters();
	}

	public void clearCounters()
	{
		// Each counter is cleared before its reference is dropped, and a null slot is skipped, so
		// a second call does nothing.
		if (mainCounter != null)
		{
			mainCounter.clear();
			mainCounter = null;
		}
		if (firstCounter != null)
		{
			firstCounter.clear();
			firstCounter = null;
		}
		if (secondCounter != null)
		{
			secondCounter.clear();
			secondCounter = null;
		}
		if (thirdCounter != null)
		{
			thirdCounter.clear();
			thirdCounter = null;
		}
		if (fourthCounter != null)
		{
			fourthCounter.clear();
			fourthCounter = null;
		}
	}

	public int getMainValue()
	{
		if (mainCounter != null)
		{
			return mainCounter.getValue();
		}
		return 0;
	}

	public int getFirstValue()
	{
		if (firstCounter != null)
		{
			return firstCounter.getValue();
		}
		return 0;
	}

	public int getSecondValue()
	{
		if (secondCounter != null)
		{
			return secondCounter.getValue();
		}
		// Unlike the other getters, an absent second counter reads as -1, not 0.
		return -1;
	}

	public int getThirdValue()
	{
		if (thirdCounter != null)
		{
			return thirdCounter.getValue();
		}
		return 0;
	}

	public int getFourthValue()
	{
		if (fourthCounter != null)
		{
			return fourthCounter.getValue();
		}
		return 0;
	}

	public void setThird(int value)
	{
		if (thirdCounter != null)
		{
			thirdCounter.setValue(value);
			// main type 2 is left unclamped
			if (getMainValue() != 2)
			{
				clampThird();
			}
		}
	}

	public void setFourth(int value)
	{
		if (fourthCounter != null)
		{
			fourthCounter.setValue(value);
		}
	}

	/**
	 * Caps the third value at the fourth: third 12 with fourth 10 becomes 10, while a lower third
	 * value is left alone.
	 */
	public void clampThird()
	{
		if (thirdCounter != null)
		{
			int max = getFourthValue();
			int current = getThirdValue();
			if (current > max)
			{
				thirdCounter.setValue(max);
			}
		}
	}

	public boolean getFlagOne()
	{
		return this.flagOne;
	}

	public boolean getFlagTwo()
	{
		return this.flagTwo;
	}

	public void setFlagOne(boolean flagOne)
	{
		this.flagOne = flagOne;
	}

	public void setFlagTwo(boolean flagTwo)
	{
		this.flagTwo = flagTwo;
	}

	public int getCycleLength()
	{
		return this.cycleLength;
	}

	public void updateCycle()
	{
		// Smallest multiple of the fourth value strictly above the third: third 7, fourth 3 gives
		// (2+1)*3 = 9, and third 6 also gives 9. A fourth value of 0, as an absent counter reads,
		// has no such multiple and leaves the cycle length as it was.
		if (getFourthValue() != 0)
		{
			this.cycleLength = (getThirdValue() / getFourthValue() +1) * getFourthValue();
		}
	}

	public boolean isFull()
	{
		// True once the third value reaches the fourth; with both counters absent, 0 >= 0 makes it
		// true.
		return getThirdValue() >= getFourthValue();
	}

	public boolean isCycleComplete()
	{
		// Compares against the cached cycle length, so it reflects the fourth value only as of the
		// last updateCycle call.
		return getThirdValue() >= getCycleLength();
	}

	/**
	 * Adds through the counter's addPositive, then applies the same cap as setThird unless the
	 * main value is 2.
	 */
	public void addCount(int amount)
	{
		if (thirdCounter != null)
		{
			thirdCounter.addPositive(amount);
			if (getMainValue() != 2)
			{
				clampThird();
			}
		}
	}




	@Override
	public void save(DataBuffer buffer) {
		if (buffer != null)
		{
			// This order is not declaration order; it must match getSize and the version steps
			// in load.
			serializer.writeHeader(buffer, getSize(), 4);
			serializer.writeCounter(buffer, mainCounter);
			serializer.writeCounter(buffer, firstCounter);
			serializer.writeCounter(buffer, thirdCounter);
			serializer.writeCounter(buffer, fourthCounter);
			serializer.writeBoolean(buffer, flagOne);
			serializer.writeCounter(buffer, secondCounter);
			serializer.writeBoolean(buffer, flagTwo);
		}
	}

	@Override
	public int getSize() {
		// Sizes are summed through the inherited serializer in the same order that save writes.
		serializer.beginSize();
		serializer.addCounter(mainCounter);
		serializer.addCounter(firstCounter);
		serializer.addCounter(thirdCounter);
		serializer.addCounter(fourthCounter);
		serializer.addBoolean(flagOne);
		serializer.addCounter(secondCounter);
		serializer.addBoolean(flagTwo);
		return serializer.endSize();
	}

	@Override
	public void load(DataBuffer buffer) {
		if (buffer != null)
		{
			clearCounters();
			// The counters were nulled just above, so any counter missing from older data stays
			// null and its getter gives the fallback; the flags instead keep whatever values they
			// held before this call.
			int version = serializer.readVersion(buffer);

			// fields were added over versions; older data stops earlier
			if (version >= 1)
			{
				mainCounter = serializer.readCounter(buffer, mainCounter);
				firstCounter = serializer.readCounter(buffer, firstCounter);
				thirdCounter = serializer.readCounter(buffer, thirdCounter);
				fourthCounter = serializer.readCounter(buffer, fourthCounter);
			}
			if (version >= 2)
			{
				flagOne = serializer.readBoolean(buffer, flagOne);
			}
			if (version >= 3)
			{
				secondCounter = serializer.readCounter(buffer, secondCounter);
			}
			if (version >= 4)
			{
				flagTwo = serializer.readBoolean(buffer, flagTwo);
			}
			serializer.finishRead(buffer);
		}
		// This sits outside the null check, so the cycle length is refreshed on every call.
		updateCycle();
	}

	/**
	 * A null buffer leaves every counter null and both flags false, and the cycle length stays 0
	 * because the fourth value reads 0.
	 */
	public StatTracker(DataBuffer buffer)
	{
		this.slotCount = 4;
		this.load(buffer);
	}
}
