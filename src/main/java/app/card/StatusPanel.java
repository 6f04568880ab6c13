/*
 * Draws a card: a background texture over the whole panel, then a picture and a caption image
 * picked by the state's kind, then, for a positive variant, the variant as a number with glyphs
 * before it and, for kind 16, after it. The constructor copies the given PanelState into a private
 * instance. Calling reset releases and drops that instance, and from then on applyPreDraw draws
 * nothing. Every drawEntry helper follows one pattern: positions and sizes are given in a 159x236
 * layout space and multiplied by the xscale and yscale that applyPreDraw computes. The picture's
 * vertical offset depends on whether the variant is zero.
 */
package app.card;

import app.base.NumberRenderer;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import engine.model.Bounds;

public class StatusPanel extends TweenWidget {

    /**
     * Private copy made in the constructor. It becomes null after reset, and applyPreDraw checks
     * for that before drawing.
     */
    private PanelState state;

    public StatusPanel(int x, int y, int width, int height, PanelState state) {
        super.setBounds(x,y,width,height);
        // Builds a fresh PanelState from the argument's kind and variant, so releasing this copy
        // in reset never touches the caller's instance. A null argument throws
        // NullPointerException here.
        this.state = new PanelState(state.getKind(),state.getVariant());
    }

    /**
     * The pattern traced for a 318x472 panel, where xscale = yscale = 2: with variant 0 the
     * picture lands at (x+160, y+178) sized 204x206, and the caption at (x+160, y+408) sized
     * 220x48.
     */
    private void drawEntry13(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        // Variant 0 puts the picture at 89 layout units, 15 lower than every other variant,
        // negative ones included, which get 74.
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.presentCard[2],rect.x + 80.0f * xscale,rect.y + vof*yscale,102.0f * xscale,103.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[8],rect.x + 80.0f * xscale,rect.y + 204.0f*yscale,110.0f * xscale,24.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawEntry3(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.charge[1],rect.x + 80.0f * xscale,rect.y + vof*yscale,105.0f * xscale,97.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[9],rect.x + 80.0f * xscale,rect.y + 204.0f*yscale,69.0f * xscale,28.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawEntry12(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.presentCard[3],rect.x + 80.0f * xscale,rect.y + vof*yscale,177.0f * xscale,152.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[10],rect.x + 80.0f * xscale,rect.y + 204.0f*yscale,111.0f * xscale,24.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawEntry2(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.presentCard[18],rect.x + 80.0f * xscale,rect.y + vof * yscale,159.0f * xscale,236.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[11],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,111.0f * xscale,24.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawEntry4(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.charge[5],rect.x + 80.0f * xscale,rect.y + vof*yscale,96.0f * xscale,96.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[7],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,73.0f * xscale,26.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    /**
     * This helper uses offsets 101 and 86, 12 units lower than the usual 89 and 74, with a picture
     * that spans the full 159x236 layout.
     */
    private void drawEntry14(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 101 : 86;
        gl.drawTextureSized(GlobalImageMenu.presentCard[4],rect.x + 80.0f * xscale,rect.y + vof * yscale,159.0f * xscale,236.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[12],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,82.0f * xscale,32.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    /**
     * This is the only helper whose picture starts 90 layout units from the left edge rather than
     * 80, with fractional sizes.
     */
    private void drawEntry11(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.presentCard[1],rect.x + 90.0f * xscale,rect.y + vof*yscale,127.200005f * xscale,188.8f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[13],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,90.0f * xscale,24.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawEntry16(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.presentCard[6],rect.x + 80.0f * xscale,rect.y + vof*yscale,116.0f * xscale,90.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[15],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,100.0f * xscale,26.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawEntry8(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.charge[8],rect.x + 80.0f * xscale,rect.y + vof*yscale,138.0f * xscale,134.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[20],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,140.0f * xscale,32.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    private void drawEntry15(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.presentCard[5],rect.x + 80.0f * xscale,rect.y + vof*yscale,142.0f * xscale,146.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[14],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,119.0f * xscale,32.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    /**
     * It shares the 138x134 picture size and the presentCard[20] caption with drawEntry8; only the
     * picture texture, charge[4] instead of charge[8], differs.
     */
    private void drawEntry6(Gl2dDraw gl, Bounds rect, float xscale, float yscale, int variant) {
        int vof = variant == 0 ? 89 : 74;
        gl.drawTextureSized(GlobalImageMenu.charge[4],rect.x + 80.0f * xscale,rect.y + vof*yscale,138.0f * xscale,134.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl.drawTextureSized(GlobalImageMenu.presentCard[20],rect.x + 80.0f * xscale,rect.y + 204.0f * yscale,140.0f * xscale,32.0f * yscale,48, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }


    @Override
    public void reset() {
        // Releases the copy before dropping it, then lets the superclass reset. A second reset
        // skips the release because state is already null.
        if (null != state) {
            state.release();
            state = null;
        }
        super.reset();
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw gl) {
        Bounds rect = getAbsoluteRect();
        // Once reset has cleared the state, nothing is drawn at all, not even the background.
        if (null == state) {
            return;
        }

        // Layout values are for a 159x236 card, scaled to the actual bounds.
        float xscale = rect.width / 159.0f;
        // Width and height scale separately. A 318x236 panel gives xscale 2 and yscale 1, so every
        // element stretches horizontally only.
        float yscale = rect.height / 236.0f;

        int variant = state.getVariant();
        // The background spans the full rect without scaling factors and is drawn before the
        // per-kind picture and caption.
        gl.drawTextureSized(GlobalImageMenu.presentCard[0],rect.x,rect.y, rect.width, rect.height,0, 0.0f, 0.0f, 9999.0f, 9999.0f);

        // Kinds 2, 3, 4, 6, 8 and 11 through 16 have layouts. Any other kind, such as 1 or 5, gets
        // only the background and, for a positive variant, the number.
        switch (state.getKind()) {
            case 2 -> drawEntry2(gl, rect, xscale, yscale, variant);
            case 3 -> drawEntry3(gl, rect, xscale, yscale, variant);
            case 4 -> drawEntry4(gl, rect, xscale, yscale, variant);
            case 6 -> drawEntry6(gl, rect, xscale, yscale, variant);
            case 8 -> drawEntry8(gl, rect, xscale, yscale, variant);
            case 11 -> drawEntry11(gl, rect, xscale, yscale, variant);
            case 12 -> drawEntry12(gl, rect, xscale, yscale, variant);
            case 13 -> drawEntry13(gl, rect, xscale, yscale, variant);
            case 14 -> drawEntry14(gl, rect, xscale, yscale, variant);
            case 15 -> drawEntry15(gl, rect, xscale, yscale, variant);
            case 16 -> drawEntry16(gl, rect, xscale, yscale, variant);
        }

        // Zero or negative variants show no number, though negative ones still take the non-zero
        // picture offset. The number row sits at 151 layout units, truncated to whole pixels. Its
        // x comes from rect.halfWidth and ignores xscale.
        if (variant > 0) {
            // Kind 16 wraps the number in numberWhite[14] before it and numberWhite[13] after it.
            // Every other kind gets only numberWhite[12] in front.
            if (state.getKind() == 16) {
                NumberRenderer.drawPrefixedAndSuffixedNumber(gl,
                        state.getVariant(),
                        GlobalImageMenu.numberWhite,
                        GlobalImageMenu.numberWhite[14],
                        GlobalImageMenu.numberWhite[13],
                        rect.x + rect.halfWidth,
                        rect.y + (int) (151.0f * yscale),
                        48,
                        80,
                        0,
                        4);
            } else {
                // With yscale 1.5 the row lands at rect.y + 226, since 151 * 1.5 = 226.5 is
                // truncated by the int cast.
                NumberRenderer.drawPrefixedNumber(gl,
                        state.getVariant(),
                        GlobalImageMenu.numberWhite,
                        GlobalImageMenu.numberWhite[12],
                        rect.x + rect.halfWidth,
                        rect.y + (int) (151.0f * yscale),
                        48,
                        80,
                        0,
                        4);
            }
        }
    }
}
