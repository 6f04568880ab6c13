package app.savedata;

/**
 * Told the result of SaveDataManager.load: 1 when save data was loaded, 0 when not.
 */
public interface LoadResultListener {
    void onLoadResult(int result);
}
