/*
 * Abstract response body giving its length and content type, and its contents as a stream or byte
 * array; Closeable.
 */
package net.jalvovia;

import java.io.Closeable;
import java.io.InputStream;

public abstract class ResponseBody implements Closeable {
    
    public abstract long contentLength();

    public abstract String contentType();

    public abstract InputStream byteStream();

    public abstract byte[] bytes();

    @Override
    public abstract void close();
}
