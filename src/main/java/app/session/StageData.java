package app.session;

/**
 * Which stage the running game plays, as ResultPanel reads it: type 0 is a story stage, chapter
 * and stage index it in the stage table, level is the stage's level.
 */
public class StageData {
    public int type;
    public int chapter;
    public int stage;
    public int level;
}
