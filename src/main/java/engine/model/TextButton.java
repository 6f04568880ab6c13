/*
 * Tappable rectangle with a centred text label. A press that starts inside and is released inside
 * calls the listener's onClick, and a release outside cancels the press. The button draws a white
 * border, a translucent filled background and the label, then its children on top.
 */
package engine.model;

import app.render.Gl2dDraw;

public class TextButton extends AnimatedSprite {
    private ClickListener listener;
    private String text;
    private boolean pressed = false;
    /**
     * White (0xFFFFFF), the colour the label is drawn in.
     */
    private int textColor = 16777215;
    private int backgroundColor = 0;
    /**
     * Alpha used for the background fill; it and backgroundColor are set through setOffset.
     */
    private int alpha9 = 160;

    public TextButton(String text, int x, int y, int w, int h) {
        setLabelAndBounds(text, x, y, w, h);
    }

    public TextButton(String text, int centreX, int centreY) {
        initCentered(text, centreX, centreY);
    }

    public void initCentered(String text, int centreX, int centreY) {
        // Builds a 90x50 box centred on the given point.
        setLabelAndBounds(text, centreX - 45, centreY - 25, 90, 50);
    }

    public void setLabelAndBounds(String text, int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        this.text = text;
    }

    @Override
    public void reset() {
        this.text = null;
        super.reset();
    }

    /**
     * Here setOffset sets the background colour and fill alpha instead of an offset.
     */
    @Override
    public void setOffset(int color, int alpha) {
        this.backgroundColor = color;
        this.alpha9 = alpha;
    }

    @Override
    public int dispatchEvent(TouchEvent e) {
        // Children see the event first; if one consumes it, the press state here is left
        // unchanged.
        int consumed = super.dispatchEvent(e);
        if (consumed != -1) {
            return consumed;
        }
        switch (e.action) {
            case 0:
                if (!this.pressed && containsPoint(e)) {
                    this.pressed = true;
                }
                break;
            case 1:
                if (this.pressed) {
                    if (containsPoint(e)) {
                        this.pressed = false;
                        if (this.listener != null) {
                            this.listener.onClick(this);
                        }
                        // A completed click returns 0 straight away, whether or not a listener is
                        // set.
                        return 0;
                    }
                    this.pressed = false;
                    break;
                }
                break;
        }
        // Any event inside the bounds counts as consumed (0), even without a click; events outside
        // return -1.
        if (containsPoint(e)) {
            return 0;
        }
        return -1;
    }

    @Override
    public void applyPreDraw(Gl2dDraw g2dDraw) {
        if (!isVisibleInTree()) {
            return;
        }
        Bounds av = getAbsoluteRect();
        int w1 = (int) (av.height * 0.8f);
        // The text size is the smaller of 80 percent of the height and 80 percent of the width per
        // character, which needs non-null, non-empty text. Example: a 90x50 "OK" gives 40 and 36,
        // so size 36.
        int w2 = (int) ((av.width / this.text.length()) * 0.8f);
        g2dDraw.setTextSize(w1 > w2 ? w2 : w1);
        g2dDraw.setTextColor(16777215);
        g2dDraw.drawBorder(av.x, av.y, av.width, av.height);
        g2dDraw.setAlpha(this.alpha9);
        g2dDraw.setTextColor(this.backgroundColor);
        // The fill is inset 1 px so the white border stays visible.
        g2dDraw.fillRectGlow(av.x + 1, av.y + 1, av.width - 2, av.height - 2);
        g2dDraw.resetAlpha();
        g2dDraw.setTextColor(this.textColor);
        // Passes 48, which sets both bits that TextLabel treats as horizontal (16) and vertical
        // (32) centring, so the label is centred on the middle of the box.
        g2dDraw.drawTextCached(this.text, av.x + (av.width / 2), av.y + (av.height / 2), 48);
        // The superclass draws children after the button so they appear on top.
        super.applyPreDraw(g2dDraw);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
