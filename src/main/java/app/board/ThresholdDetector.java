/*
 * Tracks a gesture that starts with a down on the target and reports once, through
 * ThresholdListener, when its summed vertical movement reaches 20 pixels. The next up then reports
 * a reset.
 */
package app.board;

import app.media.MathUtils;
import engine.model.TouchEvent;

public class ThresholdDetector {

    private final int THRESHOLD = 20;

    private ThresholdListener mThresholdListener;

    private boolean mArmed;
    private boolean mThresholdReached;
    private float mDistance;


    public ThresholdDetector(final ThresholdListener listener) {
        mThresholdListener = listener;
    }


    public void onEvent(final boolean target, final TouchEvent event) {

        switch (event.action) {
            case 0: // down
                if (target)
                    mArmed = true;
                break;

            // Any up ends the gesture, whether armed or not.
            case 1: // up
                if (mThresholdReached) {
                    mThresholdReached = false;
                    if (mThresholdListener != null)
                        mThresholdListener.onThresholdReset();
                }

                mDistance = 0.0f;

                mArmed = false;
                break;

            case 2: // move
                if (!mArmed) break;

                // Absolute deltas add up, so back-and-forth motion counts: moves of 8, -7 and 6
                // total 21 and fire.
                mDistance += MathUtils.absInt(event.y - event.prevY);
                if (mDistance < THRESHOLD) break;

                // check threshold reach
                if (!mThresholdReached) {
                    mThresholdReached = true;
                    if (mThresholdListener != null)
                        mThresholdListener.onThresholdReached();
                }
                break;
        }
    }

    /**
     * After detach, events are still tracked but no callback is made.
     */
    public void detach() {
        mThresholdListener = null;
    }

}
