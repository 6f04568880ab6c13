/*
 * Shows a text input dialog for a new name as soon as the widget is built, sends the submitted
 * text as a NameChange request on the event bus, and handles the reply in onComplete. A successful
 * reply with event id 1025 opens a timed popup tagged closeMode with this window as its dismiss
 * listener, and onDismissed then closes the text dialog and resets the widget. A back press with
 * no submitted text reopens the dialog; once text exists it resets the widget instead.
 */
package input;

import android.app.Activity;

import app.base.DebugLog;
import app.base.DismissListener;
import app.base.DismissablePopup;
import app.base.LoadRequest;
import app.base.ProgressBarController;
import app.handler.NameChange;
import app.image.Strings;
import app.page.PageHandler;

import engine.model.TextInputDialog;
import engine.model.TextSubmitListener;
import engine.model.Widget;

import app.event.EventBus;
import app.event.EventListener;

import app.event.GameEvent;

public class InputWindow extends Widget implements
		TextSubmitListener, EventListener, DismissListener {

	private String text;

	private int count;

	private PageHandler popupManager;

	private Activity activity;
	private final String tag14 = "InputWindow";

	/**
	 * Tags placed on popups so onDismissed can tell which follow-up to run.
	 */
	private final int resultMode = 1, closeMode = 2;

	public InputWindow(int x, int y, int w, int h) {

		super(x, y, w, h);

		popupManager = PageHandler.getInstance();
		activity = popupManager.getActivity();

		// The dialog opens from the constructor, so the popup manager and activity must already be
		// set.
		showInputDialog();

	}

	@Override
	public void onSubmit(String text) {
		DebugLog.debug(tag14, "text = " + text);

		// Kept so a back press can tell whether a name was already submitted.
		this.text = text;

		// add a name

		EventBus bus = EventBus.getInstance();
		NameChange submit = new NameChange();
		submit.buildRequest(text);
		// This window is passed as the listener, so the reply arrives in onComplete.
		bus.send(submit, this);
	}

	@Override
	public void reset() {

		DebugLog.debug(tag14, "Release()");

		popupManager = null;
		activity = null;

		text = null;

		super.reset();
	}

	@Override
	public void onComplete(GameEvent result) {

		// The progress bar is stopped before the result is checked, so it ends on success, failure
		// and a null result alike.
		ProgressBarController.getInstance().stop();

		if (result != null) {
			if (result.isSuccess()) {
				if (result.getEventId() == 1025) {
					// read the returned name
					String pinched_name = result.getPayload().readString();

					String s1 = String.format(Strings.getString(6, 45), pinched_name);

					// The popup's LoadRequest names this window as listener and uses closeMode as
					// its tag, which drives the close branch in onDismissed.
					popupManager.sendStageEventWithData(getNextIndex(),
							10044, closeMode,
							new LoadRequest(s1, 2000L, true, this), null);
				}
			} else {
				// Errors with code 0 are not shown; the popup manager may already be null after
				// reset.
				if (result.getErrorCode() != 0 && popupManager != null) {
					popupManager.showError(getNextIndex(),
							result.getErrorMessage(), result.getErrorCode());
				}
			}

			// The result is recycled once handled, so it must not be kept after this call.
			result.recycle();
		}
	}

	@Override
	public int getSubtreeState() {

		int event = super.getSubtreeState();
		// Any state other than -1 from the children is passed up before the back press is handled
		// here.
		if (event != -1)
			return event;

		DebugLog.debug(tag14, "BackPress()");

		if (text == null) {
			showInputDialog();
		} else {
			reset();
		}

		return -1;
	}

	@Override
	public void onDismissed(DismissablePopup dialog) {

		DebugLog.debug(tag14, "onTimer() : object.GetUserData() = "
				+ dialog.getTag());
		int user_data = dialog.getTag();
		switch (user_data) {

		// Reopens the input so the user can enter another name.
		case resultMode:

			dialog.reset();
			showInputDialog();
			break;

		case closeMode:

			dialog.reset();
			TextInputDialog.dismiss();
			reset();

			break;
		}
	}

	private void showInputDialog() {
		TextInputDialog.show(Strings.getString(6, 46), activity, this, "",
				15);
	}

	public int getNextIndex() {
		return count + 1;
	}
}
