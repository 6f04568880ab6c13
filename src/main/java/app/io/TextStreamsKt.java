/*
 * Copies all characters from a Reader to a Writer in fixed-size chunks, and collects a Reader's
 * full text into a String. A mask selects the default buffer size.
 */
package app.io;

import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import kotlin.jvm.internal.Intrinsics;

public final class TextStreamsKt {
    public static final long copyTo(Reader reader, Writer writer, int bufferSize) {
        try {
            Intrinsics.checkNotNullParameter(reader, "<this>");
            Intrinsics.checkNotNullParameter(writer, "out");
            char[] buffer = new char[bufferSize];
            // Loops until read returns a negative count, writing each chunk and adding its length;
            // the total is the number of characters copied.
            int read = reader.read(buffer);
            long total = 0;
            while (true) {
                int count = read;
                if (count < 0) {
                    return total;
                }
                writer.write(buffer, 0, count);
                total += count;
                read = reader.read(buffer);
            }
        } catch (Throwable thrown) {
            // Checked exceptions from read or write escape undeclared.
            throw rethrow(thrown);
        }
    }

    public static final String readText(Reader reader) {
        Intrinsics.checkNotNullParameter(reader, "<this>");
        StringWriter stringWriter = new StringWriter();
        // Mask bit 2 replaces the 0 passed here with an 8192-char buffer.
        copyToDefaults(reader, stringWriter, 0, 2, null);
        String text = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(text, "buffer.toString()");
        return text;
    }

    public static long copyToDefaults(Reader reader, Writer writer, int bufferSize, int defaultsMask, Object unused) {
        // Only bit 2 is read; otherwise bufferSize is used as given.
        if ((defaultsMask & 2) != 0) {
            bufferSize = 8192;
        }
        return copyTo(reader, writer, bufferSize);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
