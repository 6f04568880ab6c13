/*
 * Counts down from a starting number once per second and draws the current number large, with a
 * fading, growing flash after each change. It notifies a CountdownListener on the tick that finds
 * the value already at zero. Each 1000 ms timeout schedules the next one, so pause() freezes only
 * the value while the ticks go on, and setRemaining followed by resume() restarts the count.
 */
package app.result;

import app.image2.ImageCache;
import app.render.Gl2dDraw;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import engine.model.TimerListener;
import engine.model.TimerWidget;

public class CountdownDialog extends AnimatedSprite
        implements TimerListener {

    private static final int TIMER_INTERVAL = 1000;
    private static final int TIMER_TAG = 0;
    private static final int DURATION_PULSE = 15;

    /**
     * Frames since the number last changed; drives the flash in applyPreDraw.
     */
    private int elapsedTicks;
    private boolean paused;
    private int value;
    private CountdownListener listener;
    public CountdownDialog(float centerX, float centerY,
    		int initialValue, CountdownListener listener) {
        // The bounds are a 400 by 250 box centred on the given point, and the first one-second
        // tick is scheduled at once.
        super(centerX-200, centerY-
        		125, 
        		400, 250);
        this.value = initialValue;
        this.listener = listener;
        addItem(TIMER_INTERVAL, TIMER_TAG, this);
    }
    @Override
    public void onTimeout(TimerWidget timer, int timerId) {
        // While paused, the tick is rescheduled without touching the value, which keeps the timer
        // chain alive for resume().
        if (paused) {
            addItem(TIMER_INTERVAL, TIMER_TAG, this);
            return;
        }
        // Starting from 9, nine ticks bring the value to 0 and the tenth tick finishes the count,
        // about ten seconds in all.
        if (value > 0) {
            value--;
            elapsedTicks = 0;
            addItem(TIMER_INTERVAL, TIMER_TAG, this);
        }
        else {
            // With a null listener nothing is rescheduled, so the dialog keeps showing 0.
            if (listener != null) {
                listener.onCountdownFinished(this);
                reset();
            }
        }
    }
    @Override
    public int update() {
        elapsedTicks++;
        return super.update();
    }
    @Override
    public void applyPreDraw(Gl2dDraw renderer) {
        Rect2 bounds = getAbsoluteBounds();
        if (value >= 0) {
            renderer.drawNumberDefault(
            		value, ImageCache.numberImages[1],
            		bounds.left+bounds.halfWidth, //centerX
            		bounds.top+bounds.halfHeight, //centerY
            		48,
            		300
                );
            // expanding flash right after the number changes
            if (elapsedTicks < DURATION_PULSE) {
                renderer.setBlendMode(8);
                // The flash fades and grows over 15 frames. At frame 5 the alpha is 255 - 85 = 170
                // and the size is 330 + 33 = 363, against the base size of 300.
                int alpha = 255-
                		elapsedTicks*255/DURATION_PULSE;
                renderer.setAlpha(alpha);
                renderer.drawNumberDefault(
                		value, ImageCache.numberImages[1],
                		bounds.left+bounds.halfWidth, //centerX
                		bounds.top+bounds.halfHeight,  //centerY
                		48,
                		330+
                		100*elapsedTicks/DURATION_PULSE
                );
                renderer.resetAlpha();
                renderer.resetBlendMode();
            }
        }
        super.applyPreDraw(renderer);
    }
    public void pause() {
        paused = true;
    }
    public void resume() {
        paused = false;
    }
    /**
     * Changes only the number; the running timer chain picks it up on its next tick.
     */
    public void setRemaining(int value) {
        this.value = value;
    }
}
