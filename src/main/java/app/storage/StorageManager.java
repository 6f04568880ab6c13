package app.storage;

/**
 * Holds the FileStorage that the static FileStore works on; MainGame registers it at start.
 */
public class StorageManager {
    private static FileStorage storage;

    public static void setStorage(FileStorage fileStorage) {
        storage = fileStorage;
    }

    public static FileStorage getStorage() {
        return storage;
    }

    public static void releaseAll() {
        storage = null;
    }
}
