/*
 * Stateless helpers for fitting text, measuring byte length, formatting numbers, rolling random
 * chances and checking connectivity. Text width comes from the canvas at a trial font size, and
 * digit counting feeds the comma formatting.
 */
package app.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.media.RandomUtils;
import app.render.Gl2dDraw;

import java.io.UnsupportedEncodingException;

public class GeneralUtil {
    /**
     * Scales the font size down in proportion to the overflow. For example, size 30 measuring 400
     * against a maxWidth of 300 gives 9000 / 400 = 22. The canvas is left set to initialSize, not
     * the returned size.
     */
    public static int fitTextWidth(Gl2dDraw canvas, String text, int maxWidth, int maxHeight, int initialSize) {
        canvas.setTextSize(initialSize);
        int width = canvas.measureText(text);
        if(width > maxWidth) {
            return (maxWidth * initialSize) / width;
        }
        return initialSize;
    }

    public static int eucKrLength(String text) {
        if(text == null)
            return 0;

        byte[] bytes;
        try {
            // In EUC-KR, Hangul characters take two bytes and ASCII takes one. If that charset is
            // unsupported, the platform default charset is used instead.
            bytes = text.getBytes("EUC-KR");
        } catch(UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        return bytes.length;
    }

    public static long absoluteValue(long value) {
        // Negates through two's complement (~v + 1), which equals −v.
        return value > 0 ? value : ~value + 1;
    }

    public static long digitCount(long value) {
        if(value == 0) {
            return 1;
        }

        long digits = 0;
        long mag = absoluteValue(value);
        while(mag > 0) {
            ++digits;
            mag /= 10;
        }
        return digits;
    }

    public static String formatWithCommas(long value) {
        // Every negative value takes this branch and comes back without grouping.
        if(value < 1000) {
            return String.valueOf(value);
        }

        StringBuffer buffer = new StringBuffer();
        long last = digitCount(value) - 1;
        // Digits are peeled from the least significant end and prepended, with a comma before
        // every third position. For example, 1234567 becomes "1,234,567".
        for(int pos = 0; pos <= last; ++pos) {
            if(pos > 0 && pos % 3 == 0) {
                buffer.insert(0, ",");
            }
            long remainder = value % 10;
            buffer.insert(0, remainder);
            value /= 10;
        }
        return buffer.toString();
    }

    public static int paddedTextWidth(String text) {
        return text != null ? 5 + eucKrLength(text) : 5;
    }

    public static int percentOf(int part, int total) {
        // Integer division truncates, so 2 of 3 gives 66. A total of 0 throws ArithmeticException.
        return part * 100 / total;
    }

    public static boolean randomChance(int percent) {
        int chance = RandomUtils.nextIntInRange(0, 100);

        return chance < percent;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            // A network that is still connecting also counts as connected.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }
}
