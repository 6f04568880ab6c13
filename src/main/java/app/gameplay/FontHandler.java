/*
 * Keeps one shared paint's typeface in step with a font id. init loads both typefaces from assets
 * and must run before setFont2, which touches the paint only when the id changes. reset drops
 * every reference.
 */
package app.gameplay;

import android.app.Activity;
import android.graphics.Typeface;

import app.base.DebugLog;
import app.render.Gl2dDraw;

public class FontHandler {
    private static Typeface arialFont;
    private static int iFontID;
    private static Gl2dDraw paintHandler;
    private static Typeface segoeUILight;

    public static void reset() {
        paintHandler = null;
        arialFont = null;
        segoeUILight = null;
        iFontID = 0;
    }

    private static Typeface getTypeface(int i) {
        return i != 2 ? arialFont : segoeUILight;
    }

    public static void init(Activity a, Gl2dDraw p) {
        paintHandler = p;
        arialFont = Typeface.createFromAsset(a.getAssets(), "ARIALBD.TTF");
        segoeUILight = Typeface.createFromAsset(a.getAssets(), "impact.ttf");
        // After init the id is 0, so setFont2(0) leaves the paint's current typeface untouched; id
        // 2 selects the impact.ttf face and any other id the ARIALBD.TTF one.
        iFontID = 0;
    }

    public static void setFont2(int i) {
        if (i != iFontID) {
            iFontID = i;
            paintHandler.setTypeface(getTypeface(i));
            DebugLog.debug("FontHandler", "setFont() : iFontID = " + iFontID);
        }
    }
}
