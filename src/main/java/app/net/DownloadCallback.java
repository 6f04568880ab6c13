package app.net;

/** Receives the bytes a DownloadThread has read. */
public interface DownloadCallback {
    void onDownloaded(byte[] data);
}
