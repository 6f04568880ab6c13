/*
 * Encodes payload objects to bytes through one shared encoder configured once at class load.
 */
package app.config;

public abstract class PayloadCodec {

    private static final l6.h_2 encoder = l6.h_2.a()
            .d(a_2.a)
            .c();

    private PayloadCodec() {
    }

    public static byte[] encode(Object payload) {
        return encoder.c(payload);
    }

    public abstract x5.a_2 getTransportContext();

}
