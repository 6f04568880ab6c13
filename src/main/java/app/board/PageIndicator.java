/*
 * Draws a row of page dots centred horizontally in the widget. The dot at selectedIndex uses the
 * selected sprite, dots below filledCount use the filled sprite, and all other dots use the empty
 * sprite. Spacing starts at dotGap and shrinks when the row would not fit. setDotImages must run
 * before drawing, because both the spacing and the centring read selectedDot's width.
 */
package app.board;

import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.Widget;

public class PageIndicator extends Widget {

    private int selectedIndex;
    private Sprite selectedDot;
    private Sprite emptyDot;
    private Sprite filledDot;
    private int dotCount;
    private int filledCount;
    private int dotGap;

    // Constructor
    public PageIndicator(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
    }

    /** Match the dot spacing to the available width. */
    private float computeDotSpacing() {
        // Example: width 100, dot width 20, gap 10 and 5 dots need 5 × 30 − 10 = 140, which is too
        // wide, so spacing becomes (100 − 100) / 4 = 0 and the dots touch. Narrower bounds give a
        // negative spacing, and the dots overlap.
        Bounds bounds = getAbsoluteRect();

        float spacing = dotGap;
        float markerSize = selectedDot.width;

        float totalWidth = (markerSize + dotGap) * dotCount - dotGap;
        // With a single dot nothing is recomputed, which also avoids dividing by zero.
        if (bounds.width < totalWidth && dotCount > 1) {
            totalWidth = dotCount * markerSize;
            spacing = (bounds.width - totalWidth) / (dotCount - 1);
        }

        return spacing;
    }

    /**
     * Release the sprite references.
     */
    @Override
    public void reset() {
        // After this, draw needs setDotImages to be called again before it runs.
        selectedDot = null;
        emptyDot = null;
        filledDot = null;

        super.reset();
    }

    /**
     * Render the selected dot and optional filled dots.
     */
    @Override
    public synchronized void draw (Gl2dDraw canvas) {
        Rect2 rect = getAbsoluteBounds();

        // A sprite whose texture id is still -1 loads its bitmap here, on the first draw after it
        // was set.
        if (selectedDot != null && selectedDot.mainTextureId == -1) {
            selectedDot.loadBitmap();
        }
        if (emptyDot != null && emptyDot.mainTextureId == -1) {
            emptyDot.loadBitmap();
        }
        if (filledDot != null && filledDot.mainTextureId == -1) {
            filledDot.loadBitmap();
        }

        float spacing = computeDotSpacing();
        // Centring uses the same spacing that computeDotSpacing returned.
        float totalDotWidth = (selectedDot.width * dotCount) + (spacing * dotCount) - spacing;

        // Render each indicator dot.
        for (int i = 0; i < dotCount; i++) {
            // Example: left 0, halfWidth 100, totalDotWidth 140, spacing 10 and width 20 put dot 0
            // at 30, dot 1 at 60 and dot 4 at 150.
            float x = rect.left + rect.halfWidth - (totalDotWidth / 2) + (i * (spacing + selectedDot.width));
            float y = rect.top;

            // Each sprite is centred on a point 6 units right of and below its slot position,
            // using its own size, so sprites of different sizes share that centre.
            if (i == selectedIndex) {
                canvas.drawTextureSized(
                        selectedDot,
                        x + 6 - (selectedDot.width / 2),
                        y + 6 - (selectedDot.height / 2),
                        selectedDot.width,
                        selectedDot.height,
                        0,
                        0,
                        0,
                        9999,
                        9999
                );
            } else {
                if (filledCount > i) {
                    canvas.drawTextureSized(
                            filledDot,
                            x + 6 - (filledDot.width / 2),
                            y + 6 - (filledDot.height / 2),
                            filledDot.width,
                            filledDot.height,
                            0,
                            0,
                            0,
                            9999,
                            9999
                    );
                } else {
                    canvas.drawTextureSized(
                            emptyDot,
                            x + 6 - (emptyDot.width / 2),
                            y + 6 - (emptyDot.height / 2),
                            emptyDot.width,
                            emptyDot.height,
                            0,
                            0,
                            0,
                            9999,
                            9999
                    );
                }
            }
        }

        super.draw(canvas);
    }

    public void setDotImages(Sprite selected, Sprite empty) {
        this.selectedDot = selected;
        this.emptyDot = empty;
    }

    public void setDotGap(int pGap) {
        dotGap = pGap;
    }

    /**
     * Not checked against dotCount; an index outside 0 to dotCount − 1 leaves every dot
     * unselected.
     */
    public void setSelectedIndex(int pIndex) {
        selectedIndex = pIndex;
    }

    /**
     * With zero, nothing is drawn and computeDotSpacing keeps dotGap.
     */
    public void setDotCount(int pCount) {
        dotCount = pCount;
    }
}
