/*
 * Reads a whole file into a String with the given charset, closing the reader whether reading
 * succeeds or fails.
 */
package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

class FileTextReaderKt extends FileReadBase {

    public static final String readFileText(File file, Charset charset) {
        try {
            Intrinsics.checkNotNullParameter(file, "<this>");
            Intrinsics.checkNotNullParameter(charset, "charset");
            // If opening the file fails, there is no reader yet, so the inner close is skipped.
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
            String readText;
            try {
                readText = TextStreamsKt.readText(inputStreamReader);
            } catch (Throwable error) {
                // On a read failure, the reader is closed with that error passed along, then the
                // error is thrown again.
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(inputStreamReader, error);
                }
            }
            CloseableKt.closeFinally(inputStreamReader, null);
            return readText;
        } catch (Throwable thrown) {
            // Lets checked exceptions such as IOException leave without a throws clause.
            throw rethrow(thrown);
        }
    }

    public static String readFileTextDefaults(File file, Charset charset, int defaultsMask, Object unused) {
        // Only bit 1 is read; when it is clear, the caller's charset is used unchanged.
        if ((defaultsMask & 1) != 0) {
            charset = Charsets.UTF_8;
        }
        return readFileText(file, charset);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
