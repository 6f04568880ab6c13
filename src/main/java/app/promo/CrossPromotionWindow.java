/*
 * Fills its zone with the current PageCache promotion page, scaled to fit and centred over a
 * filled background. A touch goes to the base sprite first. If the base does not handle it, action
 * 1 in the top-right close area closes the window; any touch elsewhere on a linked page opens that
 * page's store entry and then closes. Closing unloads the current PageCache page and resets the
 * sprite. getSubtreeState also closes the window when the base reports -1.
 */
package app.promo;

import com.evvolia.zombieking.main.MainActivity;

import app.base.CanvasScaler;
import app.base.DebugLog;
import app.page.PageHandler;
import app.render.Gl2dDraw;

import engine.model.AnimatedSprite;
import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.TouchEvent;

public class CrossPromotionWindow extends AnimatedSprite {
    public CrossPromotionWindow(int zoneX, int zoneY, int zoneWidth, int zoneHeight) {
        super(zoneX, zoneY, zoneWidth, zoneHeight);
        setAlphaTween(0, 30, 0, 0, 0, 0, 255);
    }

    /** Whether the touch falls in the top-right corner of the promo image (the close area). */
    private boolean hitsPromo(TouchEvent e) {
        Bounds b = getAbsoluteRect();
        // The page is fitted with the same scale and centring as in applyPreDraw, so the hit area
        // follows the drawn image.
        float f = PageCache.fitScale(b.width, b.height);

        float spriteWidth = PageCache.currentWidth();
        float spriteHeight = PageCache.currentHeight();

        float scaledWidth = spriteWidth * f;
        float scaledHeight = spriteHeight * f;

        float top = (b.height - scaledHeight) / 2;

        // Example: zone 1000x600 and page 500x400 give f = min(2, 1.5) = 1.5, so the scaled page
        // is 750x600 and top is 0. The side margin is 125, so a touch counts when x > left + 725
        // and y < top + 150, a corner 150 units deep at this scale.
        return e.x > (b.left + b.width - (b.width - scaledWidth) / 2 - 100 * f)
                && e.y < (b.top + top + 100 * f);
    }

    public void closeWindow() {
        DebugLog.debug("CrossPromotionWindow", "close");
        PageCache.unloadCurrent();
        reset();
    }

    @Override
    public int getSubtreeState() {
        int frameResult = super.getSubtreeState();
        if (frameResult != -1) {
            return frameResult;
        }
        // When the base state is -1, the window closes itself and reports 0 instead.
        closeWindow();
        return 0;
    }

    @Override
    public int dispatchEvent(TouchEvent e) {
        final int eventResult = super.dispatchEvent(e);
        if (eventResult != -1) {
            return eventResult;
        } else if (hitsPromo(e)) {
            // Only action 1 closes the window. Other actions in the close area fall through to
            // return -1 and never open the store.
            if (e.action == 1) {
                closeWindow();
                return 0;
            }
        } else if (PageCache.isCurrentLinked()) {
            // 프로모션 페이지가 LINKED 되어있을 경우, PLAY STORE에 해당 패키지 오픈
            ((MainActivity) PageHandler.getInstance().getActivity()).openPlayStorePage(PageCache.currentName());
            closeWindow();
            return 0;
        }

        return -1;
    }


    @Override
    public void finishChildren() {
        // Page textures are freed before the base sprite finishes its children.
        PageCache.recycleAll();
        super.finishChildren();
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw g) {

        CanvasScaler.resetCanvas(g);

        // Drawing happens only while the current page is marked shown and still has a sprite, so
        // nothing is drawn once closeWindow has unloaded it.
        if (PageCache.isCurrentVisible()) {
            Rect2 r = getAbsoluteBounds();
            float spriteWidth = PageCache.currentWidth();
            float spriteHeight = PageCache.currentHeight();

            float scale = PageCache.fitScale(r.width, r.height);
            float scaledWidth = spriteWidth * scale;
            float scaledHeight = spriteHeight * scale;

            // The page is centred in the zone. For a 1000x600 zone and a 750x600 scaled page, left
            // is 125 and top is 0.
            float left = (r.width - scaledWidth) / 2f;
            float top = (r.height - scaledHeight) / 2f;

            g.setTextColor(0);
            g.fillRectGlow(r.left, r.top, r.width, r.height);   // 외부 배경

            g.drawTextureSized(PageCache.currentPage(), r.left + left, r.top + top, scaledWidth, scaledHeight, 0, 0, 0, 9999, 9999);
        }
        // The page is drawn between resetCanvas and fitToScreen, and the base sprite draws after
        // fitToScreen.
        CanvasScaler.fitToScreen(g);
        super.applyPreDraw(g);
    }

    @Override
    public void reset() {
        super.reset();
    }


}
