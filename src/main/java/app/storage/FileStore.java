package app.storage;

import android.content.Context;

/**
 * Static file access on the storage registered with StorageManager, or on a given context.
 */
public class FileStore {
    private static FileStorage storage() {
        return StorageManager.getStorage();
    }

    public static int fileLength(String name) {
        FileStorage s = storage();
        return s != null ? s.getSize(name) : 0;
    }

    public static int readFile(String name, byte[] buffer, int size) {
        FileStorage s = storage();
        return s != null ? s.read(name, buffer, 0, size) : 0;
    }

    public static void writeFile(String name, byte[] buffer, int size) {
        FileStorage s = storage();
        if (s != null) {
            s.write(name, buffer, 0, size);
        }
    }

    public static void deleteFile(String name) {
        FileStorage s = storage();
        if (s != null) {
            s.delete(name);
        }
    }

    public static int countFiles(Context context, String prefix, String suffix) {
        return new FileStorage(context).list(prefix, suffix).length;
    }

    /** The index-th file (in name order) that starts with prefix and ends with suffix. */
    public static String fileName(Context context, String prefix, String suffix, int index) {
        String[] names = new FileStorage(context).list(prefix, suffix);
        return index >= 0 && index < names.length ? names[index] : null;
    }
}
