/*
 * Draws a resizable window frame from nine images and hosts child widgets placed inside it.
 * applyPreDraw pins four corner pieces from GlobalImageMenu.baseWindow, stretches four edge pieces
 * between them and fills the middle, then hands over to the base class. The overlay draw state is
 * drawn before the frame and applied after it. It is also passed to each box, slot or button the
 * add methods create, so setOverlay must come before those calls for the children to receive it.
 */
package app.game.ui;

import app.base.DrawState;
import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import app.ui.draw.BaseUnit;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Rect2;

public class HudPanel extends BaseUnit {

    /**
     * Shared draw state; while null the frame is drawn without it and new children receive null.
     */
    public DrawState overlay;

    /**
     * When true, every frame piece is drawn mirrored horizontally.
     */
    private boolean clipBegin;
    /**
     * When true, every frame piece is drawn mirrored vertically.
     */
    private boolean clipEnd;
    /**
     * Frame opacity on a 0 to 255 scale; only values below 255 change the alpha.
     */
    private int alpha3 = 255;


    public HudPanel(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);

    }


    @Override
    public void reset() {

        // Hides and drops the overlay before the base reset, so later draws and add calls see
        // null.
        if(overlay != null){
            overlay.onHide();
            overlay = null;
        }

        super.reset();
    }



    /**
     * The box takes the overlay current at this call; a later setOverlay does not reach it.
     */
    public void addBox(int x, int y, int width, int height) {
        FrameWindow wt = new FrameWindow(x, y, width, height);
        addChild(wt);
        wt.setFrame(overlay);
    }

    public void addButton(int id, ClickListener cl) {

        final Bounds bnd = getAbsoluteRect();

        // Only the panel width is used, so the 124-wide button ends one pixel short of the right
        // edge: a 691-wide panel puts it at x 566.
        UnitContainer btn = new UnitContainer(bnd.width - 125, 2,
                124,
                62);

        btn.addImageFullSize(GlobalImageMenu.baseWindow[10], 0, 255, this.overlay);

        btn.setClickListener(cl);
        btn.setTag(id);
        btn.setMode(1, 1.5f);

        addChild(btn);
    }

    public void addSlot(int x, int y, int width, int height){

        ListPanel panel = new ListPanel(x, y, width, height);

        addChild(panel);
        // As with addBox, the slot gets whichever overlay is set when this runs.
        panel.setListener(overlay);
    }



    @Override
    public synchronized void applyPreDraw(Gl2dDraw g2) {

        final Rect2 rc = getAbsoluteBounds();

        // Until the image table exists, no frame, overlay or texture loading happens, but the base
        // draw still runs.
        if (GlobalImageMenu.baseWindow != null) {

            // Alpha and flips affect every frame piece and are all undone once the centre is
            // drawn.
            if (alpha3 < 255)
                g2.setAlpha(alpha3);

            if (clipBegin)
                g2.setFlipX();

            if (clipEnd)
                g2.setFlipY();




            // overlay.draw runs before the frame pieces and overlay.applyTo after them, bracketing
            // the frame.
            if(overlay != null)
                overlay.draw(g2);

            // make sure every frame texture is loaded before drawing
            for(int i = 0; i < GlobalImageMenu.baseWindow.length; i++) {
                // The check repeats on every draw, but loadBitmap is only called for entries whose
                // id is still -1.
                if(GlobalImageMenu.baseWindow[i].mainTextureId == -1)
                    GlobalImageMenu.baseWindow[i].loadBitmap();
            }


            // Corners sit at the four extremes; the bottom ones are lifted one extra pixel (top +
            // height - piece height - 1).
            g2.drawTexture(GlobalImageMenu.baseWindow[0], rc.left, rc.top, 0);
            g2.drawTexture(GlobalImageMenu.baseWindow[1], rc.left, rc.top + rc.height - GlobalImageMenu.baseWindow[1].height - 1, 0);
            g2.drawTexture(GlobalImageMenu.baseWindow[2], rc.left + rc.width - GlobalImageMenu.baseWindow[2].width, rc.top, 0);
            g2.drawTexture(GlobalImageMenu.baseWindow[3], rc.left + rc.width - GlobalImageMenu.baseWindow[3].width, rc.top + rc.height - GlobalImageMenu.baseWindow[3].height - 1, 0);
            // The top edge starts after the top-left corner and spans the gap between the top
            // corners: width 300 with 40-wide corners starts it at left + 40, 220 wide.
            g2.drawTextureSized(GlobalImageMenu.baseWindow[4], rc.left + GlobalImageMenu.baseWindow[0].width, rc.top, rc.width - GlobalImageMenu.baseWindow[0].width - GlobalImageMenu.baseWindow[2].width, GlobalImageMenu.baseWindow[4].height, 0, 0, 0, 9999, 9999);
            // The left edge fills the height between the top-left corner and the bottom-right
            // corner heights.
            g2.drawTextureSized(GlobalImageMenu.baseWindow[5], rc.left, rc.top + GlobalImageMenu.baseWindow[0].height, GlobalImageMenu.baseWindow[5].width, rc.height - GlobalImageMenu.baseWindow[0].height - GlobalImageMenu.baseWindow[3].height, 0, 0, 0, 9999, 9999);
            g2.drawTextureSized(GlobalImageMenu.baseWindow[6], rc.left + GlobalImageMenu.baseWindow[0].width, rc.top + rc.height - GlobalImageMenu.baseWindow[6].height - 1, rc.width - GlobalImageMenu.baseWindow[0].width - GlobalImageMenu.baseWindow[2].width, GlobalImageMenu.baseWindow[6].height, 0, 0, 0, 9999, 9999);
            g2.drawTextureSized(GlobalImageMenu.baseWindow[7], rc.left + rc.width - GlobalImageMenu.baseWindow[7].width, rc.top + GlobalImageMenu.baseWindow[2].height, GlobalImageMenu.baseWindow[7].width, rc.height - GlobalImageMenu.baseWindow[2].height - GlobalImageMenu.baseWindow[3].height, 0, 0, 0, 9999, 9999);
            // The centre is inset by the left and right edge widths and the top and bottom edge
            // heights.
            g2.drawTextureSized(GlobalImageMenu.baseWindow[8], rc.left + GlobalImageMenu.baseWindow[5].width, rc.top + GlobalImageMenu.baseWindow[4].height, rc.width - GlobalImageMenu.baseWindow[5].width - GlobalImageMenu.baseWindow[7].width, rc.height - GlobalImageMenu.baseWindow[4].height - GlobalImageMenu.baseWindow[6].height, 0, 0, 0, 9999, 9999);


            // Flips and alpha are reset unconditionally so none of them carries into the base draw
            // or the children.
            g2.resetFlipX();
            g2.resetFlipY();
            g2.resetAlpha();

            if(overlay != null)
                overlay.applyTo(g2);
        }

        super.applyPreDraw(g2);
    }

    /**
     * Replaces the reference only; children built earlier keep the old state, and the replaced one
     * is not hidden.
     */
    public void setOverlay(DrawState frame) {
        this.overlay = frame;
    }

}
