/*
 * Keeps the list of mission trackers, feeds progress into them, and persists them through the
 * SaveableBase serializer. Each tracker is matched by its first value as the mission id, its main
 * value as the type (1, 2 or 3) and its second value as the level; its third value holds the count
 * and its fourth the target. Either initMissions or load must fill the list first, because while
 * it is null every query returns 0 or null and every update does nothing. When a mission
 * completes, the listener is notified, mission 22 advances for type 3 missions, and achievement
 * progress is pushed to GameHelperHandler.
 */
package app.stats;

import app.base.DebugLog;
import app.base.GeneralUtil;
import app.media.MathUtils;
import app.playgames.GameHelperHandler;
import app.state.ReleasableList;
import app.save.SaveableBase;
import engine.model.DataBuffer;

public class MissionHandler extends SaveableBase {

	/* PRIVATE FIELDS */

	private final int kind = 2;
	/**
	 * Tag for the DebugLog lines written by sortMissions.
	 */
	private final String logTag = "MissionHandler";
	/**
	 * May stay null; completion paths check it before calling and reset clears it.
	 */
	private MissionListener listener = null;
	// Mission List
	private ReleasableList missions = null;

	/* OVERRIDDEN METHODS */

	@Override
	public void load(DataBuffer buffer) {
		// A null buffer leaves the current missions untouched.
		if (buffer != null) {
			// Drops the old list first, so a save with version below 1 leaves missions null and
			// the setTarget calls below do nothing.
			clearMissions();
			int version = serializer.readVersion(buffer);
			if (version >= 1) {
				// Missions list
				missions = new ReleasableList();
				// The loop expects an int count followed by that many trackers, each read by the
				// StatTracker(DataBuffer) constructor.
				int count = buffer.readInt();
				for (int i = 0; i < count; i++) {
					StatTracker item = new StatTracker(buffer);
					missions.add(item);
				}
			}
			// After reading, targets for the listed ids are overwritten with the values in
			// setTarget, so saved targets for those ids are not kept. The call for 29 also appends
			// mission 29 to saves that lack it.
			setTarget(29);
			setTarget(11);
			setTarget(12);
			setTarget(13);
			setTarget(14);
			setTarget(15);
			setTarget(16);
			setTarget(17);
			setTarget(18);
			setTarget(21);
			setTarget(8);
			setTarget(9);
			setTarget(10);
			setTarget(19);
			setTarget(20);
			setTarget(22);
			setTarget(1);
			setTarget(2);
			// Called only on the non-null path, after the list and the target fix-ups.
			serializer.finishRead(buffer);
		}
	}

	@Override
	public int getSize() {
		// The size covers the mission list only; save passes it to writeHeader.
		serializer.beginSize();
		serializer.addList(missions);
		return serializer.endSize();
	}

	@Override
	public void save(DataBuffer buffer) {
		if (buffer != null) {
			// The header goes first, then the list, which is the order load reads them in.
			serializer.writeHeader(buffer, getSize(), kind);
			serializer.writeList(buffer, missions);
		}
	}

	@Override
	public void reset() {
		// Missions end up null and the listener detached, so initMissions or load is needed before
		// progress counts again.
		clearMissions();
		listener = null;
	}

	/* PUBLIC METHODS */

	public void addProgress(final int id, final int add, final boolean categoryFull) {
		// Every tracker whose id matches gets the same add, so for a type 3 id such as 23 all
		// seven levels advance together.
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null && tracker.getFirstValue() == id) {
					boolean trackerIsFull = tracker.isFull();
					int trackerKind = tracker.getMainValue();
					// Type 2 trackers take progress even when already full; other types stop once
					// full. A full type 1 tracker ignores further adds until resetRepeatable
					// clears it.
					if ((trackerKind != 2 && !trackerIsFull) || trackerKind == 2) {
						tracker.addCount(add);
						// Completion needs both isFull and isCycleComplete; updateCycle runs
						// before the listener sees the tracker.
						if (tracker.isFull() && tracker.isCycleComplete()) {
							tracker.updateCycle();
							if (listener != null) listener.onMissionCompleted(tracker);
							// Completing a type 3 mission advances mission 22
							if (tracker.getMainValue() == 3) {
								// Mission 22 is type 2, so this nested call cannot reach the type
								// 3 branch again and the recursion stops at one level.
								addProgress(22, 1, categoryFull);
								// A rescan of every level of ids 26, 27 and 28 follows, not only
								// the tracker that just completed.
								if (tracker.getFirstValue() == 27 || tracker.getFirstValue() == 26 || tracker.getFirstValue() == 28) reportLevelAchievements();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only the first tracker with the id is changed. Ids with no case here, such as 3 to 7 or 23
	 * to 29, are found and left as they are. Values match the targets given in initMissions, for
	 * example 200 for id 10.
	 */
	public void setTarget(final int id) {
		// On load, sets the target if needed.
		if (missions != null) {
			int count = missions.size();
			int i = 0;
			while (i < count) {
				StatTracker tracker = (StatTracker) missions.get(i);
				// Unlike the other loops, this one reads the tracker without a null check.
				if (tracker.getFirstValue() == id) {
					switch (id) {
						case 1:   tracker.setFourth(10);    break;
						case 2:   tracker.setFourth(10);    break;
						case 8:   tracker.setFourth(5);     break;
						case 9:   tracker.setFourth(5);     break;
						case 10:  tracker.setFourth(200);   break;
						case 11:  tracker.setFourth(200);   break;
						case 12:  tracker.setFourth(200);   break;
						case 13:  tracker.setFourth(200);   break;
						case 14:  tracker.setFourth(200);   break;
						case 15:  tracker.setFourth(200);   break;
						case 16:  tracker.setFourth(200);   break;
						case 17:  tracker.setFourth(150);   break;
						case 18:  tracker.setFourth(150);   break;
						case 19:  tracker.setFourth(20);    break;
						case 20:  tracker.setFourth(20);    break;
						case 21:  tracker.setFourth(5);     break;
						case 22:  tracker.setFourth(5);     break;
					}
					// Leaving early keeps i below count, which tells the step after the loop that
					// the id was found.
					break;
				}
				i++;
			}
			// If none was found, add the mission.
			if (i == count && id == 29) {
				// Only mission 29 is added when missing; a missing id of any other value is not
				// created.
				int rcvdRewardMissionTarget = 10;
				missions.add(new StatTracker(2, 29, 0, 0, rcvdRewardMissionTarget, false));
			}
		}
	}

	/**
	 * releaseAll runs before the reference is dropped; with a null list nothing happens.
	 */
	public void clearMissions() {
		if (missions != null) {
			missions.releaseAll();
			missions = null;
		}
	}

	/**
	 * Sums the matches for types 1, 2 and 3 under the same filter, so the flags only matter when
	 * activate is true.
	 */
	public int countAll(final boolean activate, final boolean flagOne, final boolean flagTwo) {
		int output = countMatching(1, activate, flagOne, flagTwo) + countMatching(2, activate, flagOne, flagTwo) + countMatching(3, activate, flagOne, flagTwo);
		return output;
	}

	/**
	 * activate is compared with isFull. With activate true, flagOne must also match; with false,
	 * the flags are ignored and every unfinished tracker of the type counts.
	 */
	public int countByType(final int type, final boolean activate, final boolean flagOne) {
		int output = 0;
		if (missions != null) {
			int matches = 0;
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null) {
					if (tracker.getMainValue() == type && tracker.isFull() == activate) {
						if ((activate && tracker.getFlagOne() == flagOne) || (!activate)) {
							matches++;
						}
					}
				}
			}
			output = matches;
		}
		return output;
	}

	/**
	 * Same filter as countByType, with flagTwo also required to match when activate is true.
	 */
	public int countMatching(final int type, final boolean activate, final boolean flagOne, final boolean flagTwo) {
		int output = 0;
		if (missions != null) {
			int matches = 0;
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null) {
					if (tracker.getMainValue() == type && tracker.isFull() == activate) {
						if ((activate && tracker.getFlagOne() == flagOne && tracker.getFlagTwo() == flagTwo) || (!activate)) {
							matches++;
						}
					}
				}
			}
			output = matches;
		}
		return output;
	}

	/**
	 * Type 3 trackers are left out of this count.
	 */
	public int countBasic(final boolean activate, boolean flagOne) {
		return countByType(1, activate, flagOne) + countByType(2, activate, flagOne);
	}

	/**
	 * Returns the first tracker in list order that passes the filter, or null when none does or
	 * the list is null.
	 */
	public StatTracker findMission(final int type, final boolean activate, final boolean flagOne, final boolean flagTwo) {
		StatTracker output = null;
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null) {
					// A type of -1 matches any type.
					if (((type != -1 && tracker.getMainValue() == type) || type == -1) && tracker.isFull() == activate) {
						if ((activate && tracker.getFlagOne() == flagOne && tracker.getFlagTwo() == flagTwo) || (!activate)) {
							output = tracker;
							break;
						}
					}
				}
			}
		}
		return output;
	}

	/**
	 * Returns the first tracker with the id, which for type 3 ids is whichever level was added
	 * first, level 0 in initMissions order.
	 */
	public StatTracker findById(final int id) {
		StatTracker output = null;
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null && tracker.getFirstValue() == id) {
					output = tracker;
					break;
				}
			}
		}
		return output;
	}

	/**
	 * The level is the tracker's second value, needed to tell apart the several trackers that type
	 * 3 ids share.
	 */
	public StatTracker findByIdAndLevel(final int id, final int level) {
		StatTracker output = null;
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null && tracker.getFirstValue() == id && tracker.getSecondValue() == level) {
					output = tracker;
					break;
				}
			}
		}
		return output;
	}

	/**
	 * nth is zero-based over matching trackers in list order; findNthMission(3, false, false, 0)
	 * is the first unfinished type 3 tracker. flagTwo is not checked.
	 */
	public StatTracker findNthMission(final int type, final boolean activate, final boolean flagOne, final int nth) {
		StatTracker output = null;
		if (missions != null) {
			int count = missions.size();
			int index = 0;
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null) {
					if (((type != -1 && tracker.getMainValue() == type) || type == -1) && tracker.isFull() == activate) {
						if ((activate && tracker.getFlagOne() == flagOne) || (!activate)) {
							// index counts only matching trackers, so the result is null when
							// fewer than nth + 1 match.
							if (index == nth) {
								output = tracker;
								break;
							} else {
								index++;
							}
						}
					}
				}
			}
		}
		return output;
	}

	/**
	 * Same walk as findNthMission, with flagTwo also required to match when activate is true.
	 */
	public StatTracker findNthMatching(final int type, final boolean activate, final boolean flagOne, final boolean flagTwo, final int nth) {
		StatTracker output = null;
		if (missions != null) {
			int count = missions.size();
			int index = 0;
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null) {
					if (((type != -1 && tracker.getMainValue() == type) || type == -1) && tracker.isFull() == activate) {
						if ((activate && tracker.getFlagOne() == flagOne && tracker.getFlagTwo() == flagTwo) || (!activate)) {
							if (index == nth) {
								output = tracker;
								break;
							} else {
								index++;
							}
						}
					}
				}
			}
		}
		return output;
	}

	public void initMissions() {
		// Any earlier list is released, so calling this wipes all saved progress.
		clearMissions();
		missions = new ReleasableList();
		// Initialize all missions.
		missions.add(new StatTracker(1, 1, 0, 0, 10, false));
		// Arguments run as type, id, level, starting count and target; ids 1 to 6 are type 1,
		// which resetRepeatable clears.
		missions.add(new StatTracker(1, 2, 0, 0, 10, false));
		missions.add(new StatTracker(1, 3, 0, 0, 3, false));
		missions.add(new StatTracker(1, 4, 0, 0, 3, false));
		missions.add(new StatTracker(1, 5, 0, 0, 3, false));
		missions.add(new StatTracker(1, 6, 0, 0, 2, false));
		missions.add(new StatTracker(2, 7, 0, 0, 1, false));
		missions.add(new StatTracker(2, 8, 0, 0, 5, false));
		missions.add(new StatTracker(2, 9, 0, 0, 5, false));
		missions.add(new StatTracker(2, 10, 0, 0, 200, false));
		missions.add(new StatTracker(2, 11, 0, 0, 200, false));
		missions.add(new StatTracker(2, 12, 0, 0, 200, false));
		missions.add(new StatTracker(2, 13, 0, 0, 200, false));
		missions.add(new StatTracker(2, 14, 0, 0, 200, false));
		missions.add(new StatTracker(2, 15, 0, 0, 200, false));
		missions.add(new StatTracker(2, 16, 0, 0, 200, false));
		missions.add(new StatTracker(2, 17, 0, 0, 150, false));
		missions.add(new StatTracker(2, 18, 0, 0, 150, false));
		missions.add(new StatTracker(2, 19, 0, 0, 20, false));
		missions.add(new StatTracker(2, 20, 0, 0, 20, false));
		missions.add(new StatTracker(2, 21, 0, 0, 5, false));
		missions.add(new StatTracker(2, 22, 0, 0, 5, false));
		// Type 3 missions
		missions.add(new StatTracker(3, 23, 0, 0, 100, false)); // 100
		// Ids 23 to 28 get one tracker per level, with targets that match the thresholds in
		// submitAchievementProgress for that id.
		missions.add(new StatTracker(3, 23, 1, 0, 500, false)); // 500
		missions.add(new StatTracker(3, 23, 2, 0, 5000, false)); // 5_000
		missions.add(new StatTracker(3, 23, 3, 0, 50000, false)); // 50_000
		missions.add(new StatTracker(3, 23, 4, 0, 100000, false)); // 100_000
		missions.add(new StatTracker(3, 23, 5, 0, 500000, false)); // 500_000
		missions.add(new StatTracker(3, 23, 6, 0, 1000000, false)); // 1_000_000
		missions.add(new StatTracker(3, 24, 0, 0, 100, false));
		missions.add(new StatTracker(3, 24, 1, 0, 500, false));
		missions.add(new StatTracker(3, 24, 2, 0, 5000, false));
		missions.add(new StatTracker(3, 24, 3, 0, 50000, false));
		missions.add(new StatTracker(3, 24, 4, 0, 100000, false));
		missions.add(new StatTracker(3, 24, 5, 0, 500000, false));
		missions.add(new StatTracker(3, 24, 6, 0, 1000000, false));
		missions.add(new StatTracker(3, 25, 0, 0, 10, false));
		missions.add(new StatTracker(3, 25, 1, 0, 20, false));
		missions.add(new StatTracker(3, 25, 2, 0, 30, false));
		missions.add(new StatTracker(3, 25, 3, 0, 50, false));
		missions.add(new StatTracker(3, 25, 4, 0, 100, false));
		missions.add(new StatTracker(3, 25, 5, 0, 200, false));
		missions.add(new StatTracker(3, 25, 6, 0, 300, false));
		missions.add(new StatTracker(3, 25, 7, 0, 400, false));
		missions.add(new StatTracker(3, 25, 8, 0, 500, false));
		missions.add(new StatTracker(3, 25, 9, 0, 1000, false));
		missions.add(new StatTracker(3, 26, 0, 0, 5, false));
		missions.add(new StatTracker(3, 26, 1, 0, 10, false));
		missions.add(new StatTracker(3, 26, 2, 0, 15, false));
		missions.add(new StatTracker(3, 26, 3, 0, 20, false));
		missions.add(new StatTracker(3, 27, 0, 0, 5, false));
		missions.add(new StatTracker(3, 27, 1, 0, 10, false));
		missions.add(new StatTracker(3, 27, 2, 0, 15, false));
		missions.add(new StatTracker(3, 27, 3, 0, 20, false));
		missions.add(new StatTracker(3, 27, 4, 0, 25, false));
		missions.add(new StatTracker(3, 27, 5, 0, 30, false));
		missions.add(new StatTracker(3, 27, 6, 0, 35, false));
		missions.add(new StatTracker(3, 27, 7, 0, 40, false));
		missions.add(new StatTracker(3, 27, 8, 0, 45, false));
		missions.add(new StatTracker(3, 27, 9, 0, 50, false));
		missions.add(new StatTracker(3, 28, 0, 0, 1, false));
		missions.add(new StatTracker(3, 28, 1, 0, 3, false));
		missions.add(new StatTracker(3, 28, 2, 0, 5, false));
		missions.add(new StatTracker(3, 28, 3, 0, 10, false));
		missions.add(new StatTracker(3, 28, 4, 0, 15, false));
		missions.add(new StatTracker(3, 28, 5, 0, 20, false));
		// The same tracker that setTarget appends to loaded saves missing mission 29.
		missions.add(new StatTracker(2, 29, 0, 0, 10, false));
	}

	/**
	 * Only type 1 trackers are reset: count to 0 and both flags off. The target is kept, and types
	 * 2 and 3 are untouched.
	 */
	public void resetRepeatable() {
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null && tracker.getMainValue() == 1) {
					tracker.setThird(0);
					tracker.setFlagOne(false);
					tracker.setFlagTwo(false);
				}
			}
		}
	}

	/**
	 * Each reached level of ids 23, 24 and 25 sends its own call, so id 23 with three levels
	 * reached makes three calls with the same count.
	 */
	public void reportCountAchievements() {
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null) {
					int firstValue = tracker.getFirstValue();
					if ((firstValue == 23 || firstValue == 24 || firstValue == 25)) {
						// A level counts as reached when its count is at least its target,
						// whatever isFull reports.
						if (tracker.getThirdValue() >= tracker.getFourthValue()) {
							// Set achievements for count trackers
							submitAchievementProgress(tracker.getFirstValue(), tracker.getThirdValue());
						}
					}
				}
			}
		}
	}

	// Sorts the unfinished missions of the given type into the id and level arrays.
	public void sortMissions(final int MID, int[] results, int[] temp_levels, int length) {
		// Both lines only log; they do not affect the result.
		DebugLog.debug(logTag, "0713 ####################");
		DebugLog.debug(logTag, "0713 setIDBySort() type = " + MID + ", len = " + length);
		// The results, temp_levels and values arrays are all indexed by slot, and results and
		// temp_levels must hold at least length entries.
		int[] progress_val_array = new int[length];
		int[] picked_array = new int[length];
		// Empty slots keep -1 in the id, level and value arrays, so a slot with no mission still
		// carries an entry.
		MathUtils.fillInts(results, -1, 0, length);
		MathUtils.fillInts(temp_levels, -1, 0, length);
		MathUtils.fillInts(progress_val_array, -1, 0, length);
		MathUtils.clearInts(picked_array);
		int curr;
		for (int a = 0; a < length; a++) {
			// Slot a takes the a-th unfinished tracker of type MID, with flags ignored because
			// activate is false.
			StatTracker mission = findNthMission(MID, false, false, a);
			if (mission != null) {
				int tracker_curr = mission.getThirdValue();
				int tracker_max = mission.getFourthValue();
				// A tracker with a target of 0 or less is skipped, which leaves its slot at -1 and
				// avoids a zero target in percentOf.
				if (tracker_max > 0) {
					curr = tracker_curr;
					results[a] = mission.getFirstValue();
					temp_levels[a] = mission.getSecondValue();
					progress_val_array[a] = GeneralUtil.percentOf(curr, tracker_max);
				}
			}
		}
		// Most full first, lowest id first, lowest level first.
		for (int a = 0; a < length; a++) {
			int smallest_val = -1;
			int smallest_id = 99999;
			int smallest_level = 99999;
			int next_index = -1;
			for (int b = 0; b < length; b++) {
				// On each pass, a higher value wins, then a lower id on equal value, then a lower
				// level on equal id.
				if (picked_array[b] == 0 && progress_val_array[b] > smallest_val || (progress_val_array[b] == smallest_val && results[b] < smallest_id) || (progress_val_array[b] == smallest_val && results[b] == smallest_id && temp_levels[b] < smallest_level)) {
					smallest_val = progress_val_array[b];
					smallest_id = results[b];
					smallest_level = temp_levels[b];
					next_index = b;
				}
			}
			// The same swap is applied to all three arrays, so an id stays paired with its level
			// and value.
			if (next_index != -1) {
				// Swap position next_index, and a
				int tempa = progress_val_array[a];
				progress_val_array[a] = progress_val_array[next_index];
				progress_val_array[next_index] = tempa;
				int tempLevel = temp_levels[a];
				temp_levels[a] = temp_levels[next_index];
				temp_levels[next_index] = tempLevel;
				int tempResult = results[a];
				results[a] = results[next_index];
				results[next_index] = tempResult;
			}
			picked_array[a] = 1;
		}
	}

	// Submits achievement progress for missions 26, 27 and 28 that reached their target.
	public void reportLevelAchievements() {
		// Like reportCountAchievements, but for ids 26, 27 and 28; the add and set paths call it
		// after a type 3 completion.
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null) {
					int firstValue = tracker.getFirstValue();
					if ((firstValue == 27 || firstValue == 26 || firstValue == 28)) {
						if (tracker.getThirdValue() >= tracker.getFourthValue()) {
							submitAchievementProgress(tracker.getFirstValue(), tracker.getThirdValue());
						}
					}
				}
			}
		}
	}

	/**
	 * Setting only raises the count: with the count at 7, a set of 5 is ignored and a set of 12
	 * stores 12. The completion steps are the same as in addProgress.
	 */
	public void setProgress(final int id, final int set, final boolean categoryFull) {
		if (missions != null) {
			int count = missions.size();
			for (int i = 0; i < count; i++) {
				StatTracker tracker = (StatTracker) missions.get(i);
				if (tracker != null && tracker.getFirstValue() == id) {
					boolean trackerIsFull = tracker.isFull();
					int trackerKind = tracker.getMainValue();
					if ((trackerKind != 2 && !trackerIsFull) || trackerKind == 2) {
						// Applies to every tracker sharing the id, so each level compares the new
						// value with its own count.
						if (set > tracker.getThirdValue()) {
							tracker.setThird(set);
							if (tracker.isFull() && tracker.isCycleComplete()) {
								tracker.updateCycle();
								if (listener != null) listener.onMissionCompleted(tracker);
								// Completing a type 3 mission advances mission 22
								if (tracker.getMainValue() == 3) {
									// Mission 22 advances by one for each type 3 level completed
									// here.
									addProgress(22, 1, categoryFull);
									if (tracker.getFirstValue() == 27 || tracker.getFirstValue() == 26 || tracker.getFirstValue() == 28)
										reportLevelAchievements();
								}
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Tiers are checked in ascending order and are not exclusive. Each threshold passed unlocks
	 * its own achievement and reveals the next one, so for mission 25 a count of 120 unlocks the
	 * tiers from 10 through 100 and reveals the 200 tier. Tiers already unlocked are requested
	 * again on each call.
	 */
	public void submitAchievementProgress(final int mission, final int progress) {
		DebugLog.debug("TEST", "setGoogleAcheivementCount()");
		GameHelperHandler gh = GameHelperHandler.getInstance();
		// When the helper is missing or not signed in, nothing is sent and nothing is queued for
		// later.
		if (gh != null && gh.isSignedIn() == true) {
			// Only ids 23 to 28 have tiers; any other id does nothing.
			if (mission == 27) {
				if (progress >= 5) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQJg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQJw");
				}
				if (progress >= 10) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQJw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQKA");
				}
				if (progress >= 15) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQKA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQKQ");
				}
				if (progress >= 20) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQKQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQKg");
				}
				if (progress >= 25) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQKg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQKw");
				}
				if (progress >= 30) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQKw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQLA");
				}
				if (progress >= 35) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQLA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQLQ");
				}
				if (progress >= 40) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQLQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQLg");
				}
				if (progress >= 45) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQLg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQLw");
				}
				if (progress >= 50) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQLw");
				}
			} else if (mission == 24) {
				if (progress >= 100) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQCw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQDA");
				}
				if (progress >= 500) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQDA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQDQ");
				}
				if (progress >= 5000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQDQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQDg");
				}
				if (progress >= 50000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQDg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQDw");
				}
				if (progress >= 100000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQDw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQEA");
				}
				if (progress >= 500000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQEA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQEQ");
				}
				if (progress >= 1000000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQEQ");
				}
			} else if (mission == 25) {
				if (progress >= 10) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQEg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQEw");
				}
				if (progress >= 20) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQEw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQFA");
				}
				if (progress >= 30) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQFA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQFQ");
				}
				if (progress >= 50) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQFQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQFg");
				}
				if (progress >= 100) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQFg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQFw");
				}
				if (progress >= 200) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQFw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQGA");
				}
				if (progress >= 300) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQGA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQGQ");
				}
				if (progress >= 400) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQGQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQGg");
				}
				if (progress >= 500) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQGg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQGw");
				}
				if (progress >= 1000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQGw");
				}
			} else if (mission == 26) {
				if (progress >= 5) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQIg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQIw");
				}
				if (progress >= 10) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQIw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQJA");
				}
				if (progress >= 15) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQJA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQJQ");
				}
				if (progress >= 20) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQJQ");
				}
			} else if (mission == 28) {
				if (progress >= 1) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQHA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQHQ");
				}
				if (progress >= 3) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQHQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQHg");
				}
				if (progress >= 5) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQHg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQHw");
				}
				if (progress >= 10) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQHw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQIA");
				}
				if (progress >= 15) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQIA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQIQ");
				}
				if (progress >= 20) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQIQ");
				}
			} else if (mission == 23) {
				if (progress >= 100) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQBA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQBQ");
				}
				if (progress >= 500) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQBQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQBg");
				}
				if (progress >= 5000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQBg");
					gh.revealAchievement("CgkIt6zOkaMXEAIQBw");
				}
				if (progress >= 50000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQBw");
					gh.revealAchievement("CgkIt6zOkaMXEAIQCA");
				}
				if (progress >= 100000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQCA");
					gh.revealAchievement("CgkIt6zOkaMXEAIQCQ");
				}
				if (progress >= 500000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQCQ");
					gh.revealAchievement("CgkIt6zOkaMXEAIQCg");
				}
				if (progress >= 1000000) {
					gh.unlockAchievement("CgkIt6zOkaMXEAIQCg");
				}
			}
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void setListener(MissionListener listener) {
		this.listener = listener;
	}

	/**
	 * Type 3 count with the flagOne filter only.
	 */
	public int countRewardMissions(final boolean activate, final boolean flagOne) {
		return countByType(3, activate, flagOne);
	}

	/**
	 * Counts full trackers of types 1 to 3 whose two flags are both false.
	 */
	public int countCompleted() {
		return countAll(true, false, false);
	}
}
