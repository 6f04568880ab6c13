/*
 * Reports the music stream volume, mapped through a VolumeCurve to a float, to a callback.
 * register reads and reports the current value once, then subscribes to Settings.System and every
 * URI beneath it. Each onChange re-reads the volume and calls back only when the mapped value
 * differs from the last one reported. unregister ends the subscription.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeCurve curve;
    private final VolumeCallback callback;

    /**
     * This is the last value passed to the callback, and onChange compares new readings against
     * it.
     */
    private float lastVolume;

    public VolumeObserver(Handler handler, Context ctx, VolumeCurve curve, VolumeCallback callback) {
        super(handler);
        this.context = ctx;
        this.audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        this.curve = curve;
        this.callback = callback;
    }

    public void register() {
        lastVolume = readVolume();
        // The callback gets a value at registration, before any settings change arrives.
        notifyCallback();
        context.getContentResolver().registerContentObserver(
            Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        final float current = readVolume();
        // Any system setting change fires onChange, so this comparison drops the ones that leave
        // the mapped volume unchanged.
        if (hasChanged(current)) {
            lastVolume = current;
            notifyCallback();
        }
    }

    /** Reads the music stream volume and maps it through the curve. */
    private float readVolume() {
        final int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return curve.toFraction(cur, max);
    }

    private boolean hasChanged(float current) {
        return current != lastVolume;
    }

    private void notifyCallback() {
        callback.setVolume(lastVolume);
    }
}
