/*
 * Holds a text label and three integer style values, and can arm a text-entry request. While the
 * request is armed, a pointer-0 touch inside the widget that the parent class leaves unhandled
 * opens TextInputDialog. The dialog gets the stored resource name, context, listener, label and
 * request code.
 */
package engine.model;

import android.content.Context;

public class TextWidget extends ScrollIndicator {
	protected String label;
	protected int styleB;
	protected int styleC;
	protected int styleA;
	private TextSubmitListener callback;
	private int requestCode;
	private String resourceName;
	private boolean labelPending;
	private Context context;

	public boolean flushLabel() {
		if (!this.labelPending) {
			return false;
		}
		TextInputDialog.show(this.resourceName, this.context, this.callback, this.label, this.requestCode);
		return true;
	}

	public void initText(float x, float y, float width, float height, String label, int value, int value2, int color) {
		super.setBounds(x, y, width, height);
		this.setLabel(label);
		this.setStyleA(value);
		this.setStyleB(value2);
		// An offset of -1 turns off the background fill that Widget.draw paints whenever offsetX
		// is not -1.
		this.setOffset(-1, 0);
		this.setStyleC(color);
		this.setLabelState(false, null, null, 0, null);
	}

	public void setLabelState(boolean pending, String resource, Context newContext, int code, TextSubmitListener listener) {
		this.labelPending = pending;
		this.resourceName = resource;
		this.context = newContext;
		this.callback = listener;
		this.requestCode = code;
	}

	public void setStyleA(int value) {
		this.styleA = value;
	}

	public void setStyleB(int value) {
		this.styleB = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void reset() {
		this.label = null;
		this.styleA = 0;
		this.resourceName = null;
		this.context = null;
		this.callback = null;
		super.reset();
	}

	public void setStyleC(int value) {
		this.styleC = value;
	}

	@Override
	public int dispatchEvent(TouchEvent ev) {
		int sub = super.dispatchEvent(ev);
		// The parent class's result takes precedence unless it is -1, so a touch it handles never
		// opens the dialog.
		if (sub != -1) {
			return sub;
		}
		if (this.labelPending && ev.pointerId == 0 && this.containsPoint(ev)) {
			this.flushLabel();
			return 0;
		}
		return -1;
	}
}
