/*
 * Keeps a registry of stages, where a stage is a list of waves and each wave is a list of spawn
 * entries, and converts that nested structure to a binary buffer and back. Stages live in a shared
 * 50-slot static array created on the first registerStage call. registerStage fills the first
 * empty slot and removeStageAt shifts later stages down, so live stages stay packed from index 0
 * and stageCount() bounds every index.
 */
package game.data;

import engine.model.DataBuffer;
import engine.model.ScrollList;

public class Stage extends ScrollList {

	/**
	 * Skips a null array and null elements, so wave index 0 is the first non-null wave.
	 */
	public Stage(Wave[] waves) {
        super(0, 0, 0, 0, 0);

        if (waves != null) {
            for (int i = 0; i < waves.length; i++) {
                if (waves[i] != null) {
                    this.addItem(waves[i]);
                }
            }
        }
    }

    /**
     * There is no key to match here, so registering the same stage twice fills two slots; returns
     * false when all 50 are used.
     */
    public static boolean registerStage(Stage stage) {

        if (registry == null) {
            registry = new Stage[50];

            for (int i = 0; i < registry.length; i++) {
                registry[i] = null;
            }
        }

        for (int i = 0; i < registry.length; i++) {
            if (registry[i] == null) {
                registry[i] = stage;
                return true;
            }
        }

        return false;
    }

    public static void removeStageAt(int index) {

        if (registry == null) {
            return;
        }

        if (index < 0 || index >= stageCount()) {
            return;
        }

        // Moves each later slot down one place so no gap is left; for example, removing index 1
        // from [A, B, C] gives [A, C, null].
        for (int i = index; i < registry.length - 1; i++) {
            registry[i] = registry[i + 1];
        }

        registry[registry.length - 1] = null;
    }

    public static void clearStages() {
        if (registry == null) {
            return;
        }

        for (int i = 0; i < registry.length; i++) {
            registry[i] = null;
        }
    }

    /**
     * Writes int 100, the stage count, then per stage its wave count, and per wave its spawn count
     * followed by kind7, amount and interval for each spawn. Each count comes before its items so
     * parseStages can size its arrays first. Items are cast to Wave and Spawn, so any other item
     * type throws ClassCastException.
     */
    public static DataBuffer serialize() {
        if (registry == null) {
            return null;
        }

        int totalStages = stageCount();
        if (totalStages <= 0) {
            return null;
        }

        DataBuffer buf = new DataBuffer(10 * 1024);

        buf.writeInt(100);
        buf.writeInt(totalStages);

        for (int s = 0; s < totalStages; s++) {
            Stage stage = getStage(s);

            int totalWaves = stage.countItems();
            buf.writeInt(totalWaves);

            for (int w = 0; w < totalWaves; w++) {

                Wave wave = (Wave) stage.getItem(w);

                int totalSpawns = wave.countItems();
                buf.writeInt(totalSpawns);

                for (int sp = 0; sp < totalSpawns; sp++) {

                    Spawn spawn = (Spawn) wave.getItem(sp);

                    buf.writeInt(spawn.kind7);
                    buf.writeInt(spawn.amount);
                    buf.writeInt(spawn.interval);
                }
            }
        }

        return buf;
    }

    public static Stage getStage(int index) {

        if (registry == null) {
            return null;
        }

        if (index < 0 || index >= stageCount()) {
            return null;
        }

        return registry[index];
    }

    public static int stageCount() {
        if (registry == null) {
            return 0;
        }

        int count = 0;

        for (int i = 0; i < registry.length; i++) {
            if (registry[i] != null) {
                count++;
            }
        }

        return count;
    }

    /**
     * Rebuilds stages in stream order; each Wave starts empty and receives its Spawn items one at
     * a time. The version int is read but not used, and the stages are returned without being
     * registered.
     */
    public static Stage[] parseStages(byte[] bytes) {

        DataBuffer buf = new DataBuffer(bytes);

        int version = buf.readInt();

        int totalStages = buf.readInt();
        Stage[] result = new Stage[totalStages];

        for (int s = 0; s < totalStages; s++) {

            int totalWaves = buf.readInt();
            Wave[] waves = new Wave[totalWaves];

            for (int w = 0; w < totalWaves; w++) {

                waves[w] = new Wave(null);

                int totalSpawns = buf.readInt();

                for (int sp = 0; sp < totalSpawns; sp++) {

                    int kind7 = buf.readInt();
                    int amount = buf.readInt();
                    int interval = buf.readInt();

                    Spawn spawn = new Spawn(kind7, amount, interval);
                    waves[w].addItem(spawn);
                }
            }

            result[s] = new Stage(waves);
        }

        buf.free();

        return result;
    }

    /**
     * waveNo indexes this stage's waves; the spawns come back in the order they were added.
     */
    public Spawn[] getSpawns(int waveNo) {

        Wave wave = (Wave) this.getItem(waveNo);
        int count = wave.countItems();

        Spawn[] spawns = new Spawn[count];

        for (int i = 0; i < count; i++) {
            spawns[i] = (Spawn) wave.getItem(i);
        }

        return spawns;
    }

    public int getWaveCount() {
        return this.countItems();
    }

	public static Stage[] registry;
}
