/*
 * Maps the game's fixed design area onto the physical screen using the letterbox values held in
 * ScreenMetrics. resetCanvas restores a full-screen viewport, and fitToScreen confines drawing to
 * the centered draw rectangle while widening the design-space view to match.
 */
package app.base;

import app.render.Gl2dDraw;

public class CanvasScaler {
    public static void resetCanvas(Gl2dDraw canvas) {
        canvas.applyViewport();
        canvas.setViewportRect(0.0f, 0.0f, (int) ScreenMetrics.screenWidth, (int) ScreenMetrics.screenHeight);
    }

    public static void fitToScreen(Gl2dDraw canvas) {
        canvas.setViewportRect((int) ScreenMetrics.drawX, (int) ScreenMetrics.drawY, (int) ScreenMetrics.drawWidth, (int) ScreenMetrics.drawHeight);

        // The design-space view is widened by the same factor that the screen exceeds the draw
        // rectangle, so the design area stays centered. For example, a design width of 800 with a
        // drawRate of 1.25 gives an adjusted width of 1000 and fX of -100.
        float drawRate = canvas.screenWidth / ScreenMetrics.drawWidth;
        float fAdjustedWidth = canvas.designWidth + canvas.designWidth * (drawRate - 1.0f);
        float fAdjustedHeight = canvas.designHeight + canvas.designHeight * (canvas.screenHeight / ScreenMetrics.drawHeight - 1.0f);
        float fX = (canvas.designWidth - fAdjustedWidth) / 2;
        float fY = (canvas.designHeight - fAdjustedHeight) / 2;

        // fX and fY go negative whenever the adjusted size exceeds the design size, which places
        // the extra margin evenly on both sides.
        canvas.setViewport(fX, fY, fAdjustedWidth, fAdjustedHeight);
    }
}
