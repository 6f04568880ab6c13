package app.playgames;

/**
 * Marks the holder of the ranking results that GameHelperHandler keeps; it declares no members.
 */
public interface RankCache {
}
