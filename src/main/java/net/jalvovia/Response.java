/*
 * Abstract HTTP response giving the status code and success flag, headers, body, originating
 * request, handshake, and send and receive times. It is Closeable, so it fits try-with-resources.
 */
package net.jalvovia;

import java.io.Closeable;
import java.io.IOException;

public abstract class Response implements Closeable {

    abstract public      String string() throws IOException;

    abstract public          String header(String contentEncoding, String s);

    public abstract SentRequest request();

    public abstract Handshake handshake();

    public abstract int code();

    public abstract ResponseBody body();

    public abstract long sentRequestAtMillis();

    abstract public long receivedResponseAtMillis();

    public abstract boolean isSuccessful();

    @Override
    public abstract void close();
}
