/*
 * Callback interface given the tween widget and its animation type when that animation finishes.
 */
package app.base;

public interface AnimListener {
    void onStepFinished(TweenWidget step, int type);
}
