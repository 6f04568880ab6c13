package game.ui;

/** タワーのタッチリスナー */
public interface TowerListener {
    /** タワーがタッチされたときに呼ばれる (touch はイベントの種類 0 または 2) */
    void onTowerTouched(Tower tower, int touch);
}
