package app.playgames;

public interface StageRankingListener {
    /**
     * Callback invoked once the stage ranking has loaded.
     */
    void onLoaded();
}
