package ranking;

import android.net.Uri;

/**
 * One leaderboard row: the player's rank and score on a board, with the holder's name and icon.
 * state tells where the icon comes from: 0 the shared image, 1 iconPath, 2 photoUri.
 * A rank or score of -999 marks a board that failed to load.
 */
public class RankInfo {
    private boolean self;
    private long rank;
    private long score;
    private String iconPath;
    private String name;
    private int state;
    private String extra;
    private Uri photoUri;
    private long rankTime;

    public RankInfo() {
    }

    public RankInfo(boolean self, long rank, long score, String iconPath, String name, int state, String extra, Uri photoUri, long rankTime) {
        update(self, rank, score, iconPath, name, state, extra, photoUri, rankTime);
    }

    public void update(boolean self, long rank, long score, String iconPath, String name, int state, String extra, Uri photoUri, long rankTime) {
        this.self = self;
        this.rank = rank;
        this.score = score;
        this.iconPath = iconPath;
        this.name = name;
        this.state = state;
        this.extra = extra;
        this.photoUri = photoUri;
        this.rankTime = rankTime;
    }

    /** Copies other's fields; a null other leaves this row as it is. */
    public void init(RankInfo other) {
        if (other != null) {
            update(other.self, other.rank, other.score, other.iconPath, other.name, other.state, other.extra, other.photoUri, other.rankTime);
        }
    }

    public void clear() {
        update(false, 0, 0, null, null, 0, null, null, 0);
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getRank() {
        return rank;
    }

    public long getScore() {
        return score;
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatusCode() {
        return state;
    }

    public String getIconA() {
        return iconPath;
    }

    public Uri getIconB() {
        return photoUri;
    }

    public String getLabel() {
        return name;
    }
}
