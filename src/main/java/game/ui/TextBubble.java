/*
 * Timed text bubble: the first draw measures the text, sizes and aligns the bounds around the
 * constructor's point, and tweens the bubble in from 300 px above. Later draws paint a menu frame
 * over the bounds with the text on top. When the 2000 timer set in the constructor fires, the
 * bubble sets a lifetime of 20 and tweens its alpha to 0.
 */
package game.ui;

import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import engine.model.TimerListener;
import engine.model.TimerWidget;

public class TextBubble extends AnimatedSprite implements TimerListener {
    private boolean laidOut;
    private String text;
    private int alignFlags2;
    private float originX;
    private float originY;

    public TextBubble(String text, float x, float y, int alignFlags2) {
        super(x, y, 1.0f, 1.0f);
        this.setDepth2(100.0f);
        this.originX = x;
        this.originY = y;
        this.text = text;
        this.alignFlags2 = alignFlags2;
        this.addItem(2000L, 0, this);
    }

    @Override
    public void onTimeout(TimerWidget t, int action) {
        this.setLifetime(20);
        this.setAlphaTween(0, 20, 0, 0, 0, this.getAlpha(), 0);
    }

    @Override
    public void applyPreDraw(Gl2dDraw gl) {
        // Layout waits for the first draw because measuring needs the renderer; on that frame the
        // bubble frame and text are not drawn, only super's drawing runs.
        if (!this.laidOut) {
            // First frame: size the bubble to the text and slide it in from above
            gl.setTextSize(30);
            float adjustWidth = gl.measureMaxWidth(this.text, 700.0f, 200.0f) + 100;
            float adjustHeight = gl.measureHeight(this.text, 700.0f, 200.0f) + 50;
            float targetX = this.originX;
            float targetY = this.originY;
            int align = this.alignFlags2;
            // Flag 16 centres the bubble horizontally, 32 centres it vertically, 8 puts the point
            // at the right edge and 2 at the bottom. For example, origin (400, 300) with width 300
            // and flags 16 | 2 gives x 250 and y 300 minus the height.
            if ((align & 16) == 16) {
                targetX += -adjustWidth / 2.0f;
            }
            if ((align & 32) == 32) {
                targetY += -adjustHeight / 2.0f;
            }
            if ((align & 8) == 8) {
                targetX += -adjustWidth;
            }
            if ((align & 2) == 2) {
                targetY += -adjustHeight;
            }
            this.setBounds(targetX, targetY, adjustWidth, adjustHeight);
            this.setPositionTween(0, 15, 2, 0, 0, targetX, targetY - 300.0f, targetX, targetY);
            this.laidOut = true;
        }
        else {
            Rect2 r = this.getAbsoluteBounds();
            gl.drawTextureSized(GlobalImageMenu.mainMenu[14], r.left, r.top, r.width, r.height, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            gl.drawTextureSized(GlobalImageMenu.mainMenu[14], r.left, r.top, r.width, r.height, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            gl.setTextColor(16777215);
            gl.setTextSize(30);
            gl.drawText(this.text, r.left, r.top, 48, r.width, r.height);
        }
        super.applyPreDraw(gl);
    }

}
