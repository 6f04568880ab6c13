/*
 * Keeps a static registry, keyed by resource id, of two playback kinds: samples preloaded into a
 * SoundPool by loadSound, and MediaPlayer entries that play creates for any other resource.
 * initialize must run first; before it and after release the map is null and play returns -1. The
 * global scales volA for samples and volB for players multiply each requested volume.
 */
package app.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;

public class SoundManager {
    private static Context context = null;
    private static SoundPool pool = null;
    private static SparseArray<SoundEntry> sounds = null;
    private static float volA;
    private static float volB;

    /**
     * When status is 0 (success), marks the entry whose stored sample id equals soundId as loaded,
     * stopping at the first match.
     */
    static class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
        LoadCompleteListener() {
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
            if (status == 0 && SoundManager.sounds != null) {
                int c = SoundManager.sounds.size();
                for (int x = 0; x < c; x++) {
                    SoundEntry entry = SoundManager.sounds.valueAt(x);
                    if (entry != null && entry.getStreamId() == soundId) {
                        entry.setLoaded(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Any earlier pool and players are released first, so calling this again starts from an empty
     * map with both volume scales reset to 1.
     */
    public static void initialize(Context appContext, int maxStreams) {
        release();
        context = appContext;
        volA = 1.0f;
        volB = 1.0f;
        if (Build.VERSION.SDK_INT >= 21) {
            pool = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(14).setContentType(4).build()).setMaxStreams(maxStreams).build();
        } else {
            pool = new SoundPool(maxStreams, 3, 0);
        }
        pool.setOnLoadCompleteListener(new LoadCompleteListener());
        if (sounds == null) {
            sounds = new SparseArray<>();
        }
    }

    /**
     * Gets the MediaPlayer entry for a resource or creates and registers one; MediaPlayer.create
     * may return null, leaving an entry with no player.
     */
    private static SoundEntry createPlayer(int resourceId) {
        SoundEntry entry = null;
        if (sounds != null) {
            entry = sounds.get(resourceId);
            if (entry == null) {
                entry = new SoundEntry(MediaPlayer.create(context, resourceId), resourceId);
                sounds.put(resourceId, entry);
            }
        }
        return entry;
    }

    /**
     * Preloads a resource as a pool sample; a resource already registered, as a sample or a
     * player, is returned unchanged rather than reloaded.
     */
    public static SoundEntry loadSound(int resourceId) {
        SoundEntry entry = null;
        if (sounds != null) {
            entry = sounds.get(resourceId);
            if (entry == null) {
                entry = new SoundEntry(pool.load(context, resourceId, 1), resourceId);
                sounds.put(resourceId, entry);
            }
        }
        return entry;
    }

    /**
     * Returns the SoundPool stream ID for samples, otherwise the entry uid, or -1 before
     * initialize or when no player can be created.
     */
    public static int play(int resourceId, boolean loop, float volume) {
        if (sounds == null) {
            return -1;
        }
        // Clamps to 0..1 before scaling, e.g. 1.4 with volB 0.5 plays at 0.5.
        if (volume > 1.0f) {
            volume = 1.0f;
        } else if (volume < 0.0f) {
            volume = 0.0f;
        }
        SoundEntry entry = sounds.get(resourceId);
        // Unregistered resources always become MediaPlayer entries, after idle players are freed.
        if (entry == null) {
            removeFinished();
            entry = createPlayer(resourceId);
        } else if (entry.getKind() == 1) {
            // Rewinds an existing player so a repeat call restarts from the beginning.
            try {
                entry.getPlayer().seekTo(0);
            } catch (Exception e) {
            }
        }
        entry.setVolume(volume);
        // Samples play once at priority 1 and normal rate; the loop flag applies only to players.
        if (entry.getKind() == 0) {
            float vol = volume * volA;
            return pool.play(entry.getStreamId(), vol, vol, 1, 0, 1.0f);
        }
        try {
            float vol = volume * volB;
            MediaPlayer player = entry.getPlayer();
            // A player that failed to create is dropped from the map so a later call retries
            // creation.
            if (player == null) {
                sounds.remove(resourceId);
                return -1;
            }
            player.setVolume(vol, vol);
            player.setLooping(loop);
            player.start();
        } catch (Exception e2) {
        }
        return entry.getUid();
    }

    public static int playAtDefaultVolume(int resourceId, boolean loop) {
        return play(resourceId, loop, 0.5f);
    }

    /**
     * Players are paused before the pool and each player are released; the map becomes null, so
     * play returns -1 until initialize.
     */
    public static void release() {
        pauseAll();
        if (pool != null) {
            pool.release();
            pool = null;
        }
        context = null;
        if (sounds != null) {
            int c = sounds.size();
            for (int x = 0; x < c; x++) {
                SoundEntry mte = sounds.valueAt(x);
                if (mte != null) {
                    mte.release();
                }
            }
            sounds.clear();
            sounds = null;
        }
    }

    /**
     * Releases and removes every MediaPlayer entry whether or not it is playing; pool samples stay
     * registered.
     */
    public static void stopFinished() {
        if (sounds != null) {
            int c = sounds.size();
            for (int x = 0; x < c; x++) {
                try {
                    SoundEntry mte = sounds.valueAt(x);
                    if (mte != null && mte.getKind() == 1) {
                        mte.release();
                        sounds.remove(mte.getResourceId());
                        // Stepping x back re-examines the slot that the next entry moves into
                        // after removal.
                        x--;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Frees only players that exist and are not playing, which includes paused ones; samples are
     * kept.
     */
    private static void removeFinished() {
        if (sounds != null) {
            int c = sounds.size();
            for (int x = 0; x < c; x++) {
                try {
                    SoundEntry mte = sounds.valueAt(x);
                    if (mte != null && mte.getKind() == 1 && mte.getPlayer() != null && !mte.getPlayer().isPlaying()) {
                        mte.release();
                        sounds.remove(mte.getResourceId());
                        x--;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * a scales sample volume and b player volume. Players are updated at once from each entry's
     * stored volume, e.g. 0.8 with b 0.5 gives 0.4; samples take the new scale on their next play.
     */
    public static void setVolume2(float a, float b) {
        volA = a;
        volB = b;
        if (sounds != null) {
            int c = sounds.size();
            for (int x = 0; x < c; x++) {
                SoundEntry mte = sounds.valueAt(x);
                if (mte != null && mte.getKind() == 1) {
                    try {
                        float vol = mte.getVolume() * volB;
                        mte.getPlayer().setVolume(vol, vol);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Pauses every MediaPlayer entry; SoundPool streams are not touched, and an exception from a
     * missing player is ignored.
     */
    public static void pauseAllPlayers() {
        if (sounds != null) {
            int c = sounds.size();
            for (int x = 0; x < c; x++) {
                SoundEntry mte = sounds.valueAt(x);
                if (mte != null && mte.getKind() == 1) {
                    try {
                        mte.getPlayer().pause();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Matches the uid that play returns for players; a SoundPool stream id returned for a sample
     * is not looked up here.
     */
    public static void pauseSound(int uid) {
        if (sounds != null) {
            int c = sounds.size();
            for (int x = 0; x < c; x++) {
                SoundEntry mte = sounds.valueAt(x);
                if (mte != null && mte.getKind() == 1 && mte.getUid() == uid) {
                    try {
                        mte.getPlayer().pause();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Pauses only MediaPlayer entries, through pauseAllPlayers.
     */
    public static void pauseAll() {
        pauseAllPlayers();
    }
}
