/*
 * Reads a whole file as text; bit 1 of defaultsMask replaces charset with UTF-8.
 */
package app.io;

import java.io.File;
import java.nio.charset.Charset;

public final class FileTextApiKt extends FileUtilsBase {

    public static String readText(File file, Charset charset, int defaultsMask, Object unused) {
        return FileTextReaderKt.readFileTextDefaults(file, charset, defaultsMask, unused);
    }
}
