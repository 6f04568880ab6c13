package app.net;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * Fetches one URL on its own thread and passes the bytes to the callback.
 */
public class DownloadThread extends Thread {

    private String urls;
    private DownloadCallback callback;

    public DownloadThread(String urls, DownloadCallback callback) {
        this.urls = urls;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            URL ur = new URL(urls);
            URLConnection conn = ur.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            int len = conn.getContentLength();
            // An unknown length (-1, as in a chunked response) is read to the end of the stream.
            if (len < 0) len = Integer.MAX_VALUE;
            byte[] bytes = null;
            // With a zero content length nothing is read, and the callback receives null.
            if (len > 0) {
                // Starts at no more than 8192 bytes and doubles when full, capped at len. A length
                // of 20000 grows 8192, 16384, then 20000.
                bytes = new byte[Math.min(len, 8192)];
                int readCount = 0;
                int attempts = 0;
                while (true) {
                    if (readCount == bytes.length) {
                        bytes = Arrays.copyOf(bytes, (int) Math.min((long) len, 2L * bytes.length));
                    }
                    int read = bis.read(bytes, readCount, bytes.length - readCount);
                    if (read == -1) {
                        // The stream ended early, or at the end of an unknown length, so the
                        // buffer is trimmed to the bytes actually read.
                        bytes = Arrays.copyOf(bytes, readCount);
                        break;
                    }
                    if (attempts > 100) {
                        bytes = null;
                        break;
                    }
                    readCount += read;
                    if (readCount == len) {
                        break;
                    }
                    // A read that brings no bytes waits 300 ms. After more than 100 such waits,
                    // about 30 s, the result becomes null; a read that brings bytes never counts.
                    if (read == 0) {
                        attempts++;
                        Thread.sleep(300);
                    }
                }
            }
            // The callback field is read once into a local.
            DownloadCallback cb = callback;
            if (cb != null) {
                cb.onDownloaded(bytes);
            }
            bis.close();
            is.close();
        } catch (Exception e) {
            // Errors are only printed, and the callback is not called.
            e.printStackTrace();
        }
    }
}
