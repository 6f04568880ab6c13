/*
 * Dialog widget that lays itself out on its first draw, because it needs its parent's absolute
 * bounds and text measurement from the renderer. setup stores either a message or a content widget
 * along with a button mode. The first draw sizes the dialog and centres it in the parent, adds a
 * LabeledPanel for the message or adds the content widget, and then adds buttons: mode 0 adds OK,
 * mode 1 adds OK and Cancel, and mode 2 adds no buttons but draws a moving progress line. Each
 * button reports to onClick, which passes the button's tag (0 for OK, 1 for Cancel) to the
 * DialogListener, or resets the dialog when no listener is set.
 */
package engine.model;

import app.media.MathUtils;
import app.render.Gl2dDraw;

public class Dialog2 extends Widget implements ClickListener {
    private int buttonMode;
    private Widget content;
    private boolean initialized = false;
    private String message;
    protected DialogListener resultListener;

    public Dialog2(String message, int buttonMode) {
        setup(message, null, buttonMode);
    }

    /**
     * For subclasses, which must call setup before the first draw.
     */
    protected Dialog2() {
    }

    /**
     * Clearing initialized makes the next draw build the layout again; the 400x300 bounds are
     * temporary, and the message layout caps the dialog width at that 400.
     */
    protected void setup(String message, Widget content, int buttonMode) {
        this.initialized = false;
        this.buttonMode = buttonMode;
        this.message = message;
        this.content = content;
        setBounds(0.0f, 0.0f, 400, 300);
    }

    public void setResultListener(DialogListener listener) {
        this.resultListener = listener;
    }

    @Override // engine.model.ClickListener
    public void onClick(TextButton button) {
        if (this.resultListener != null) {
            // The third argument is always 0 from this class.
            this.resultListener.onResult(this, button.getTag(), 0);
        } else {
            // With no listener, a click closes the dialog by resetting it.
            reset();
        }
    }

    /**
     * Content is still held here only until the first draw; after that it is a child, content is
     * null, and the superclass reset handles it.
     */
    @Override
    public void reset() {
        this.message = null;
        if (this.content != null) {
            this.content.reset();
            this.content = null;
        }
        super.reset();
    }

    @Override
    public int dispatchEvent(TouchEvent e) {
        // Returns the children's result unchanged; -1 means no child consumed the event.
        int consumed = super.dispatchEvent(e);
        if (consumed != -1) {
            return consumed;
        }
        return -1;
    }

    @Override
    public void draw(Gl2dDraw g2dDraw) {
        if (!isVisibleInTree()) {
            return;
        }
        Widget parent = getParent();
        if (parent == null) {
            return;
        }
        Bounds selfBounds = getAbsoluteRect();
        // lay out the dialog and its buttons on the first draw
        if (!this.initialized) {
            // Set before building so the children are added only once, even if a later step
            // returns early on a future draw.
            this.initialized = true;
            if (this.message != null) {
                g2dDraw.setTextSize(20);
                Bounds parentBounds = parent.getAbsoluteRect();
                // Example: parent 800x600 and current width 400 give panelW = min(600, 400) = 400
                // and textW 370; a text height of 100 gives textH 210 and dialogH = min(210, 450)
                // = 210, so the dialog is placed at (200, 195).
                int panelW = MathUtils.minInt((parentBounds.width * 3) / 4, selfBounds.width);
                float textW = panelW - 30;
                int textH = 30 + g2dDraw.measureHeightLimited(this.message, textW, 9999999.0f, 0, 0) + 80;
                int dialogH = MathUtils.minInt(textH, (parentBounds.height * 3) / 4);
                super.setBounds(((parentBounds.width / 2) + 0) - (panelW / 2), ((parentBounds.height / 2) + 0) - (dialogH / 2), panelW, dialogH);
                // The label is inset 15 on each side and stops 80 px above the bottom margin,
                // which leaves a strip for the buttons.
                addChild(new LabeledPanel(15.0f, 15.0f, textW, (dialogH - 30) - 80, this.message, 0, 0, 20));
                // Dropping the message after it is handed to the label keeps reset from clearing
                // text that the child now owns.
                this.message = null;
            } else if (this.content != null) {
                Bounds parentBounds2 = parent.getAbsoluteRect();
                // The content's own position and size set the dialog size, plus a 15 px margin on
                // each side and the 80 px button strip.
                int dialogW = this.content.getAbsoluteX() + this.content.getWidth() + 30;
                int dialogH2 = this.content.getAbsoluteY() + this.content.getHeight() + 30 + 80;
                super.setBounds(((parentBounds2.width / 2) + 0) - (dialogW / 2), ((parentBounds2.height / 2) + 0) - (dialogH2 / 2), dialogW, dialogH2);
                // Moves the content 15 px right and down so it sits inside the margin.
                this.content.setBounds(this.content.getAbsoluteX() + 15, this.content.getAbsoluteY() + 15, this.content.getWidth(), this.content.getHeight());
                addChild(this.content);
                this.content = null;
            }
            // Button centres use the dialog's local width and height; the centred TextButton
            // constructor builds a 90x50 box, so its centre at height - 55 leaves 30 px below the
            // button.
            int cx = getWidth();
            int y = getHeight();
            if (this.buttonMode == 0) {
                int y2 = y - 15;
                TextButton ok = new TextButton("OK", cx / 2, y2 - 40);
                ok.setTag(0);
                ok.setListener(this);
                addChild(ok);
            } else if (this.buttonMode == 1) {
                int cx2 = cx / 2;
                int y3 = y - 15;
                // OK and Cancel sit one fifth of the width on either side of centre; a width of
                // 400 puts their centres at x 120 and 280.
                int a = cx / 5;
                TextButton ok2 = new TextButton("OK", cx2 - a, y3 - 40);
                ok2.setTag(0);
                ok2.setListener(this);
                addChild(ok2);
                TextButton cancel = new TextButton("Cancel", cx2 + a, y3 - 40);
                cancel.setTag(1);
                cancel.setListener(this);
                addChild(cancel);
            }
        }
        Bounds d = getAbsoluteRect();
        // Fills the background in 0xFFFFFF at alpha 230, then restores alpha before drawing
        // anything else.
        g2dDraw.setTextColor(16777215);
        g2dDraw.setAlpha(230);
        g2dDraw.fillRectGlow(d.x, d.y, d.width, d.height);
        g2dDraw.resetAlpha();
        // mode 2 shows an animated progress line instead of buttons
        if (this.buttonMode == 2) {
            int a2 = getFrames();
            // The line grows from 0 to 99 percent of (width - 30) every 100 frames and stays
            // centred; with width 400 and frame 150 it is 185 px wide.
            int width = ((d.width - 30) * (a2 % 100)) / 100;
            int x2 = (d.x + (d.width / 2)) - (width / 2);
            int y4 = (d.y + d.height) - 15;
            int h = y4 - 40;
            g2dDraw.setTextColor(0);
            g2dDraw.fillRectGlow(x2, h, width, 1.0f);
        }
        // Children are drawn after the background so they appear on top of it.
        super.draw(g2dDraw);
    }
}
