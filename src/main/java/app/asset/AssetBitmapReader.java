/*
 * Reads length-prefixed records from one app asset into a reusable buffer and decodes each record
 * as a bitmap. openAsset opens the asset and closes any previous one. readLength then reads a
 * 10-byte header, takes the payload length from the int MathUtils.readInt reads at header offset
 * 1, and fills buffer with that many bytes. decodeBitmap decodes buffer[0, length), readBitmap
 * runs those two steps together, and skip moves past data that is not to be decoded. close drops
 * the stream so the reader can be reused, while release also frees the buffers.
 */
package app.asset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media.MathUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapReader {
    InputStream stream;
    AssetManager assets;
    /**
     * Every record reuses this array, so a payload must fit in its 3,072,000 bytes. After a read,
     * only the first length bytes belong to the current record.
     */
    public byte[] buffer;
    public int length;
    public int available;
    public byte[] header;
    AssetFileDescriptor fileDescriptor;

    public AssetBitmapReader(Context context) {

        this.assets = context.getAssets();
        this.stream = null;
        this.buffer = new byte[3072000];
        this.header = new byte[10];

        this.length = 0;
        this.available = 0;
        this.fileDescriptor = null;

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
    }

    public void close() {
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (Exception e) {
                // ignore
            }
            this.stream = null;
        }

        if (this.fileDescriptor != null) {
            try {
                this.fileDescriptor.close();
            } catch (IOException e) {
                // ignore
            }
            this.fileDescriptor = null;
        }
    }

    public Bitmap readBitmap() {
        this.readLength();
        return this.decodeBitmap();
    }

    public int readLength() {
        try {
            int read = AssetUtils.readFully(this.stream, this.header, 0, 10);
            // A read of 0 means the stream was already at its end, so length and available are
            // zeroed and decodeBitmap sees an empty range.
            if (read > 0) {
                this.length = MathUtils.readInt(this.header, 1);
                AssetUtils.readFully(this.stream, this.buffer, 0, this.length);
            } else {
                this.available = 0;
                this.length = 0;
            }
        } catch (Exception e) {
            // ignore
        }
        return this.length;
    }

    public int openAsset(String file) {
        // close sets stream to null, so the asset is always reopened from its start.
        this.close();
        if (this.stream == null) {
            try {
                this.stream = assets.open(file);
            } catch (Exception e) {
                // ignore
            }
        }

        // If the open failed, stream is null and available() throws; the exception is swallowed
        // and 0 is returned.
        int size = 0;
        try {
            size = stream.available();
            this.available = size;
        } catch (Exception e) {
            // ignore
        }
        return size;
    }

    public void release() {
        this.close();
        this.assets = null;

        if (this.fileDescriptor != null) {
            try {
                this.fileDescriptor.close();
            } catch (IOException e) {
                // ignore
            }
            this.fileDescriptor = null;
        }

        // With buffer and header gone, the reader must not be used again after release.
        this.buffer = null;
        this.header = null;
    }

    public Bitmap decodeBitmap() {
        // Decodes only the bytes of the last record that readLength loaded.
        return BitmapFactory.decodeByteArray(buffer, 0, length);
    }

    public void skip(int size) {
        try {
            // Sizes of zero or less are ignored. InputStream.skip may move fewer bytes than asked.
            if (size > 0)
                stream.skip(size);
        } catch (Exception e) {
            // ignore
        }
    }
}
