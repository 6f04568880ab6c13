/*
 * Holds one sound registered with SoundManager, either a SoundPool sample (kind 0, keeping the
 * pool's sample id as its stream id) or a MediaPlayer (kind 1, stream id -1), plus its last
 * requested volume and a per-instance uid.
 */
package app.media;

import android.media.MediaPlayer;

public class SoundEntry {
    /**
     * Next uid to hand out; each constructor takes it and increments it, so uids start at 1.
     */
    private static int LAST_UID = 1;
    private boolean allowed;
    private boolean loaded;
    private MediaPlayer player;
    private int resource_id;
    private int stream_id;
    private int type;
    private int uid;
    private float volume;

    /**
     * soundPoolIndex is the id that SoundPool.load returned.
     */
    public SoundEntry(int soundPoolIndex, int resource_id) {
        this.uid = LAST_UID;
        LAST_UID++;
        this.type = 0;
        this.resource_id = resource_id;
        this.allowed = false;
        this.volume = 1.0f;
        this.stream_id = soundPoolIndex;
        this.player = null;
        this.loaded = false;
    }

    public SoundEntry(MediaPlayer player, int resource_id) {
        this.uid = LAST_UID;
        LAST_UID++;
        this.type = 1;
        this.resource_id = resource_id;
        this.allowed = false;
        this.volume = 1.0f;
        this.stream_id = -1;
        this.player = player;
        this.loaded = false;
    }

    /**
     * Stops and frees only a MediaPlayer; for pool samples player is null and nothing happens.
     */
    public void release() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
    }

    public MediaPlayer getPlayer() {
        return this.player;
    }

    public int getResourceId() {
        return this.resource_id;
    }

    public int getStreamId() {
        return this.stream_id;
    }

    public int getUid() {
        return this.uid;
    }

    public int getKind() {
        return this.type;
    }

    public float getVolume() {
        return this.volume;
    }

    public void setVolume(float vol) {
        this.volume = vol;
    }

    public void setLoaded(boolean state) {
        this.loaded = state;
    }
}
