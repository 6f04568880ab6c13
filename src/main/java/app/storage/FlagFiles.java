package app.storage;

import android.content.Context;

/**
 * Marker files in the app's private storage (signout.dat, agreed_use.dat): an empty file that is
 * there or not.
 */
public class FlagFiles {
    public static void mark(Context context, String name) {
        new FileStorage(context).write(name, new byte[0], 0, 0);
    }

    public static void delete(Context context, String name) {
        new FileStorage(context).delete(name);
    }

    public static boolean exists(Context context, String name) {
        return new FileStorage(context).exists(name);
    }
}
