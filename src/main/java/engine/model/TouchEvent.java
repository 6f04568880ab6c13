package engine.model;

/**
 * One touch, as GlTouchView queues it and the widget tree receives it. action is the MotionEvent
 * code (0 down, 1 up, 2 move); pointerId is the pointer slot 0..9. Positions are in view pixels
 * when queued and in the design size once GameRenderer has mapped them.
 */
public class TouchEvent {
	public int action;
	public int pointerId;
	public int x;
	public int y;
	public int prevX;
	public int prevY;
	public int absX;
	public int absY;
	public int rawX;
	public int rawY;
	public int pressure;
	public int size;
	public int downX;
	public int downY;
	public int dx;
	public int dy;
	public int viewWidth;
	public int viewHeight;
}
