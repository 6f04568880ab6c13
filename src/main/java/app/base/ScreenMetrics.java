/*
 * Global screen measurements shared across the renderer. initMetrics reads the display, runtime
 * memory and SDK level, and computeScale derives a uniform letterbox that fits the design
 * resolution on screen. CanvasScaler reads the drawX/drawY/drawWidth/drawHeight results, so these
 * must be computed before any viewport is set.
 */
package app.base;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    public static float screenWidth;
    public static float screenHeight;
    public static float density;
    public static int densityDpi;
    public static long maxMemory;
    public static long totalMemory;
    public static int sdkVersion;
    public static float widthRate;
    public static float heightRate;
    public static float drawWidth;
    public static float drawHeight;
    public static float drawX;
    public static float drawY;
    public static float drawRate;



    public static void logScreenInfo(String tag) {
        DebugLog.debug(tag, "fScreenWidth = " + screenWidth);
        DebugLog.debug(tag, "fScreenHeight = " + screenHeight);
        DebugLog.debug(tag, "fDrawWidth = " + drawWidth);
        DebugLog.debug(tag, "fDrawHeight = " + drawHeight);
        DebugLog.debug(tag, "fDrawX = " + drawX);
        DebugLog.debug(tag, "fDrawY = " + drawY);
        DebugLog.debug(tag, "fWidthRate = " + widthRate);
        DebugLog.debug(tag, "fHeightRate = " + heightRate);
        DebugLog.debug(tag, "fRate = " + drawRate);
    }

    /**
     * Picks the smaller of the two axis scales so the whole design fits without distortion. For
     * example, an 800×480 design on a 1280×720 screen gives scales of 1.6 and 1.5, so 1.5 is
     * chosen, producing a 1200×720 draw area at drawX 40, drawY 0.
     */
    public static void computeScale(float designWidth, float designHeight, int screenWidth, int screenHeight) {
        ScreenMetrics.screenWidth = screenWidth;
        ScreenMetrics.screenHeight = screenHeight;

        DebugLog.debug("@@@", "fScreenWidth = " + ScreenMetrics.screenWidth + ", fScreenHeight = " + ScreenMetrics.screenHeight);

        float scaleW = ScreenMetrics.screenWidth / designWidth;
        float scaleH = ScreenMetrics.screenHeight / designHeight;
        float scale = scaleW < scaleH ? scaleW : scaleH;
        float fDrawWidth = designWidth * scale;
        float fDrawHeight = designHeight * scale;

        ScreenMetrics.drawWidth = fDrawWidth;
        ScreenMetrics.drawHeight = fDrawHeight;

        DebugLog.debug("@@@", "111 fDrawHeight = " + fDrawHeight);
        DebugLog.debug("@@@", "222 fDrawHeight = " + ScreenMetrics.drawHeight);
        DebugLog.debug("@@@", "333 screen_height = " + screenHeight);

        // The cast to int applies before halving, so an odd margin such as 81 yields an offset of
        // 40.
        ScreenMetrics.drawX = (int)(ScreenMetrics.screenWidth  - ScreenMetrics.drawWidth) / 2;
        ScreenMetrics.drawY = (int)(ScreenMetrics.screenHeight - ScreenMetrics.drawHeight) / 2;

        // These rates are the fraction of each screen axis that the draw area covers. In the
        // example above they are 0.9375 and 1.0, so drawRate is 0.9375.
        ScreenMetrics.widthRate = ScreenMetrics.drawWidth / ScreenMetrics.screenWidth;
        ScreenMetrics.heightRate = ScreenMetrics.drawHeight / ScreenMetrics.screenHeight;
        ScreenMetrics.drawRate = ScreenMetrics.widthRate < ScreenMetrics.heightRate ? ScreenMetrics.widthRate : ScreenMetrics.heightRate;
    }

    public static void initMetrics(Activity activity, float designWidth, float designHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // These fields are set here and set again with the same values inside computeScale.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        DebugLog.debug("@@@", "fScreenWidth = " + screenWidth + ", fScreenHeight = " + screenHeight);

        density = metrics.density;
        densityDpi = metrics.densityDpi;

        computeScale(designWidth, designHeight, metrics.widthPixels, metrics.heightPixels);

        Runtime runtime = Runtime.getRuntime();
        // Memory figures are captured once at this moment and are not refreshed.
        maxMemory = runtime.maxMemory();
        totalMemory = runtime.totalMemory();
        sdkVersion = Build.VERSION.SDK_INT;

        logScreenInfo("PhoneData");
    }
}
