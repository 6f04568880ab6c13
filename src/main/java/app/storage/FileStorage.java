package app.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes whole files in the app's private storage.
 */
public class FileStorage {
    private Context context;
    private final boolean keepOpen;

    public FileStorage(Context context) {
        this(context, false);
    }

    public FileStorage(Context context, boolean keepOpen) {
        this.context = context;
        this.keepOpen = keepOpen;
    }

    public Context getContext() {
        return context;
    }

    private File file(String name) {
        return new File(context.getFilesDir(), name);
    }

    /** The file's length, 0 when it is missing. */
    public int getSize(String name) {
        File f = file(name);
        return f.isFile() ? (int) f.length() : 0;
    }

    /** Reads up to len bytes into buf at off; the bytes read, or 0 when the file is missing. */
    public int read(String name, byte[] buf, int off, int len) {
        File f = file(name);
        if (!f.isFile()) {
            return 0;
        }
        int total = 0;
        try (FileInputStream in = new FileInputStream(f)) {
            while (total < len) {
                int n = in.read(buf, off + total, len - total);
                if (n < 0) {
                    break;
                }
                total += n;
            }
        } catch (IOException e) {
            return total;
        }
        return total;
    }

    /** Replaces the file with len bytes of buf from off; false when it could not be written. */
    public boolean write(String name, byte[] buf, int off, int len) {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(buf, off, len);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean delete(String name) {
        return file(name).delete();
    }

    public boolean exists(String name) {
        return file(name).isFile();
    }

    /** The names of the files that start with prefix and end with suffix, sorted. */
    public String[] list(String prefix, String suffix) {
        String[] names = context.getFilesDir().list((dir, n) -> n.startsWith(prefix) && n.endsWith(suffix));
        if (names == null) {
            return new String[0];
        }
        java.util.Arrays.sort(names);
        return names;
    }

    public void close() {
        if (!keepOpen) {
            context = null;
        }
    }
}
