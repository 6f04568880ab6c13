/*
 * Converts between dp and pixels, reads screen size and the device language, and packs float color
 * channels into an ARGB int. Every method that takes a context falls back to the app runtime's
 * context when it is given null, except getLanguage2. Density comes from one helper, so dpToPx,
 * dpToPixelsRaw and pxToDp all scale by the same factor.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.core.AppRuntime;

import java.lang.reflect.Method;
import java.util.Locale;

public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        // The +0.5f only rounds if the caller truncates the float; e.g. 10 dp at density 2.625
        // returns 26.75, which casts to 26.
        return dp * getDeviceDensity(context == null ? AppRuntime.getInstance().getEnvironment().getContext() : context) + 0.5f;
    }

    public static float dpToPixelsRaw(Context context, float dp) {
        return dp * getDeviceDensity(context == null ? AppRuntime.getInstance().getEnvironment().getContext() : context);
    }

    private static float getDeviceDensity(Context context) {
        // When the flag is set, an integer dpi is read by reflection and divided by the 160 dpi
        // baseline (420 gives 2.625). Any exception falls through to the display metrics density.
        try {
            if (useDeviceDensity) {
                Class<?> displayMetrics = context.getClassLoader().loadClass(
                        "android.util.DisplayMetrics"
                );

                Method getDeviceDensity = displayMetrics.getDeclaredMethod("getDeviceDensity");
                getDeviceDensity.setAccessible(true);

                Integer number = (Integer) getDeviceDensity.invoke(
                        displayMetrics
                );

                return number.intValue() / 160F;
            }
        } catch (Exception ignore) {
        }

        return context.getResources().getDisplayMetrics().density;
    }

    public static String getLanguage2(Context context) {
        String language = "";
        // On failure the empty string is returned, not null.
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 (N) the first locale in the resource configuration is used; older
                // versions use the JVM default locale.
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale =  Locale.getDefault();
            }
            language = locale.getLanguage();
        } catch (Throwable ignore) {}
        return language;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) (context == null ? AppRuntime.getInstance().getEnvironment().getContext() : context).getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the full display height, whereas getScreenWidth reads the resource
        // display metrics instead.
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int pxToDp(Context context, float px) {
        float scale = getDeviceDensity(context == null ? AppRuntime.getInstance().getEnvironment().getContext() : context);
        // A density of zero or less is treated as 1 to avoid dividing by zero; e.g. 100 px at
        // 2.625 gives 38.1, plus 0.5, truncated to 38.
        return (int)( px / (scale <= 0f ? 1f : scale) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return (context == null ? AppRuntime.getInstance().getEnvironment().getContext() : context).getResources().getDisplayMetrics().widthPixels;
    }

    public static int toArgb(float alpha, float red, float green, float blue) {
        // Each channel is expected in 0..1 and rounds to 0..255; larger values spill into the next
        // byte. For example (1, 1, 0, 0) packs to 0xFFFF0000.
        int alpha1 = (int) (alpha * 255f + 0.5f);
        int red1 = (int) (red * 255f + 0.5f);
        int green1 = (int) (green * 255f + 0.5f);
        int blue1 = (int) (blue * 255f + 0.5f);
        return alpha1 << 24 | red1 << 16 | green1 << 8 | blue1;
    }

    // when set, the density is read reflectively instead of from the display metrics
    private static boolean useDeviceDensity = false;
}
