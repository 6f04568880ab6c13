/*
 * Static helpers that pull length-prefixed records out of app assets through one AssetManager
 * captured by init. init must run before any read, and reset clears the manager so that a later
 * init takes effect again. readBytes opens the asset, skips offset bytes, reads a 10-byte header,
 * takes the payload size from the int at header offset 1 and returns that many bytes, or null on
 * failure. readString decodes a record as UTF-8 when it starts with a byte-order mark and as
 * EUC-KR otherwise. readLine picks one CRLF-separated line from that text. All readBytes calls
 * share one static header buffer.
 */
package app.asset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import app.media.MathUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    private static AssetManager assets = null;
    private static boolean initialized;
    private static byte[] headerBuffer = new byte[10];

    public static void init(Context context) {
        // Only the first call takes effect; later calls keep the first context's AssetManager
        // until reset runs.
        if (!initialized) {
            initialized = true;
            assets = context.getAssets();
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int versionCode = 0;
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    /**
     * Reads until len bytes are in or the stream ends; one read may return fewer. Returns the
     * count read.
     */
    static int readFully(InputStream stream, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = stream.read(b, off + total, len - total);
            if (n < 0)
                break;
            total += n;
        }
        return total;
    }

    public static byte[] readBytes(String path, int offset) {
        byte[] retValue = null;
        InputStream stream = null;

        try {
            stream = assets.open(path);
        } catch (Exception e) {
            // ignore
        }

        // If the open failed, stream is still null, the first use below throws, and the method
        // returns null.
        try {
            if (offset > 0) {
                stream.skip(offset);
            }
            int si = stream.read(AssetUtils.headerBuffer, 0, 10);
            if (si > 0) {
                int size = MathUtils.readInt(AssetUtils.headerBuffer, 1);
                retValue = new byte[size];
                readFully(stream, retValue, 0, size);
            }
        } catch (Exception e) {
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        return retValue;
    }

    public static String readString(String path, int offset) {
        String retValue = null;
        byte[] bytes = AssetUtils.readBytes(path, offset);
        if (null == bytes) {
            return null;
        }
        try {
            // The mark check needs more than 3 bytes, so a record holding only the three mark
            // bytes is decoded as EUC-KR. Example: EF BB BF 41 decodes to "A".
            if (bytes.length > 3 && bytes[0] == (byte) 0xef && bytes[1] == (byte) 0xbb && bytes[2] == (byte) 0xbf) {
                retValue = new String(bytes, 3, bytes.length - 3, "UTF-8");
            } else {
                retValue = new String(bytes, "EUC-KR");
            }
        } catch (Exception e) {
            // ignore
        }
        return retValue;
    }

    public static String readLine(String path, int offset, int lineno) {
        String text = AssetUtils.readString(path, offset);
        if (null == text) {
            return null;
        }
        int index = 0;
        int count = 0;
        // lineno is zero-based. Example: for text "a\r\nb" with lineno 1, the separator is found
        // at 1, index moves to 3, end falls back to length 4, and "b" is returned. A lone "\n"
        // does not count as a separator.
        while (count < lineno) {
            index = text.indexOf("\r\n", index);
            if (-1 == index) {
                return null;
            }
            index += 2;
            count += 1;
        }
        int end = text.indexOf("\r\n", index);
        if (-1 == end) {
            end = text.length();
        }
        // An empty line and a line past the end both return null, so callers cannot tell them
        // apart.
        if (index >= end) {
            // empty line
            return null;
        }
        return text.substring(index, end);
    }

    public static void reset() {
        AssetUtils.initialized = false;
        AssetUtils.assets = null;
    }

}
