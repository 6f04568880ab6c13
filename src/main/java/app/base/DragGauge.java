/*
 * Horizontal slider widget whose bar can be dragged and then snaps to evenly spaced sectors. A
 * touch down inside the hit area starts a drag and centers the bar on the finger, and moves keep
 * it tracking. Lifting the finger snaps the bar to the nearest sector and reports that index to
 * the SectorListener. barX, the bar's left offset inside the widget, is shared by touch handling,
 * sector math and drawing. setImages sets the bar size used by every position formula, so it has
 * to run before the bar can be drawn or placed.
 */
package app.base;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.TouchEvent;
import engine.model.Widget;

public class DragGauge extends Widget {
    private final String tag10 = "DragGauge";
    private Sprite backImage;
    private Sprite barImage;
    private int barHeight;
    private int barWidth;
    private int barX, barY;
    private boolean dragging;
    private int hitHeightDelta, hitWidthDelta;
    private int hitOffsetX, hitOffsetY;
    private SectorListener listener;
    private int paddingLeft, paddingRight;
    private int sectorCount;

    public DragGauge(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        this.sectorCount = 0;
    }

    /**
     * Picks the sector whose x is closest to barX, moves the bar there and returns the index; only
     * a strictly smaller distance replaces the best, so ties keep the lower index. Example:
     * sectors at 0, 100, 200 and barX 130 give distances 130, 30, 70, so index 1 and barX 100.
     * With a sector count of 0 the loop is skipped and the bar goes to sectorX(0), which is 0.
     */
    private int snapToSector() {
        int bestIndex = 0;
        // Starting distance larger than any on-screen offset, so the first sector checked always
        // becomes the best.
        int bestDist = 999999;
        for (int i = 0; i < this.sectorCount; i++) {
            int sx = sectorX(i);
            int d = MathUtils.absInt(barX - sx);
            if (bestDist > d) {
                bestIndex = i;
                bestDist = d;
            }
        }
        barX = sectorX(bestIndex);
        DebugLog.debug(tag10, "sector_index = " + bestIndex + ", iBarX = " + barX);
        return bestIndex;
    }

    /**
     * Converts an absolute touch x into a bar offset centered on the finger, clamped to 0..maxPos.
     * Example: rect.x 50, width 400, barWidth 40, padding 0 give maxPos 360; a touch at 70 gives
     * local 20 and pos 0, and a touch at 500 gives 430, clamped to 360.
     */
    private void moveBarTo(int absX) {
        Bounds rect = getAbsoluteRect();
        int localX = absX - rect.x;
        int maxPos = rect.width - (barWidth - paddingLeft + paddingRight);
        int pos = localX - (barWidth + paddingRight) / 2;
        if (pos < 0) pos = 0;
        barX = (pos > maxPos) ? maxPos : pos;
    }

    @Override
    public void reset() {
        backImage = null;
        barImage = null;
        super.reset();
    }

    /**
     * Children see the event first; any result other than -1 means a child handled it and the
     * gauge leaves it alone.
     */
    @Override
    public int dispatchEvent(TouchEvent touch) {
        int result = super.dispatchEvent(touch);
        if (result != -1) return result;
        switch (touch.action) {
            case 0:
                if (containsPoint(touch)) {
                    dragging = true;
                    moveBarTo(touch.x);
                    DebugLog.debug(tag10, "TouchEvent.ACTION_DOWN : iBarX = " + barX);
                }
                break;
            // Lifting the finger snaps and notifies whether or not a drag started on this gauge,
            // because dragging is not checked here.
            case 1:
                dragging = false;
                int sector = snapToSector();
                if (listener != null) listener.onSectorSelected(this, sector);
                break;
            case 2:
                if (dragging) {
                    moveBarTo(touch.x);
                    DebugLog.debug(tag10, "TouchEvent.ACTION_MOVE : iBarX = " + barX);
                }
                break;
        }
        return -1;
    }

    /**
     * Builds the hit box from the absolute bounds moved by hitOffsetX/Y, with width and height
     * changed by the deltas minus those offsets, and passes it with the touch point to
     * MathUtils.boxesOverlap.
     */
    @Override
    public boolean containsPoint(TouchEvent touch) {
        Rect2 rect = getAbsoluteBounds();
        if (MathUtils.boxesOverlap(rect.left + hitOffsetX, rect.top + hitOffsetY, 0.0f, (float)(rect.width + hitWidthDelta - hitOffsetX), (float)(rect.height + hitHeightDelta - hitOffsetY), 1.0f, (float)touch.x, (float)touch.y, 0.0f, 1.0f, 1.0f, 1.0f)) return true;
        return false;
    }

    /**
     * Draw order is the background stretched over the whole widget, then a 5×5 marker at each
     * sector, then the bar at barX shifted left by paddingLeft, and finally the children on top.
     */
    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        Bounds rect = getAbsoluteRect();
        if (backImage != null) {
            canvas.drawTextureSized(backImage, rect.x, rect.y, rect.width, rect.height, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        }
        if (sectorCount > 0) {
            canvas.setTextColor(0x5ed8dd);
            // Half the bar span that sectorX subtracts, added so each marker sits toward the
            // middle of the bar at that sector.
            int sectorPadding = (barWidth - paddingLeft + paddingRight) / 2;
            for (int i = 0; i < sectorCount; i++) {
                int ix = sectorX(i);
                canvas.fillRectGlow(rect.x + ix + sectorPadding - 2, rect.y + 1, 5.0f, 5.0f);
            }
        }
        if (barImage != null) {
            canvas.drawTextureSized(barImage, rect.x + barX - paddingLeft, rect.y + barY, barWidth, barHeight, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        }
        super.draw(canvas);
    }

    /**
     * Spreads the sectors evenly across the width minus the bar span. The integer division happens
     * before the multiply, so any remainder is lost on every step. Example: width 400, barWidth
     * 40, no padding and 5 sectors give (360/4)*index = 0, 90, 180, 270, 360.
     */
    public int sectorX(int index) {
        return (getAbsoluteRect().width - (barWidth - paddingLeft + paddingRight)) / (sectorCount - 1) * index;
    }

    public void setPadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
    }

    /**
     * Maps a 0–100 percent onto the track. Example: width 400, barWidth 40, paddingRight 0 and 50%
     * give 360*50/100 = 180.
     */
    public void setProgress(int percent) {
        barX = (getAbsoluteRect().width - (barWidth + paddingRight)) * percent / 100;
    }

    /**
     * The bar size is stored before setProgress because that method reads barWidth. The bar
     * texture is loaded when its id is -1, and barImage is dereferenced here, so it cannot be
     * null.
     */
    public void setImages(Sprite img2, Sprite img, int top, int width, int height, int percent) {
        backImage = img2;
        barImage = img;
        if (barImage.mainTextureId == -1) barImage.loadBitmap();
        barWidth = width;
        barHeight = height;
        setProgress(percent);
        barY = top;
    }

    public void setHitArea(int ox, int oy, int dx, int dy) {
        hitOffsetX = ox; hitOffsetY = oy; hitWidthDelta = dx; hitHeightDelta = dy;
    }

    public void setListener(SectorListener listener) { this.listener = listener; }
    public void setSectorCount(int count) { sectorCount = count; }
    public void setSector(int index) { barX = sectorX(index); }
}
