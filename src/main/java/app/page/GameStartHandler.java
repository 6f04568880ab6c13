/*
 * Widget that sends a start request while it is being constructed and reports the outcome to a
 * StartListener. The request is a GemUseResponse built with type 2 for kind 2 and type 1
 * otherwise, sent through the EventBus with this widget as listener. onComplete stops the shared
 * progress bar, then either calls onSuccess for a successful event with id 1030 or shows an error
 * through the PageHandler and calls onFailure. setListener can only run after the constructor, so
 * the request is already out by then.
 */
package app.page;

import app.base.ProgressBarController;
import app.event.GameEvent;
import app.handler.GemUseResponse;
import app.image.SelectionState;
import app.event.EventBus;
import app.event.EventListener;
import app.sound.SoundEffects;
import engine.model.Widget;

public class GameStartHandler extends Widget implements EventListener {
	private final String tag9 = "GameStartHandler";
	private final int firstKind = 1;
	private final int secondKind = 2;
	private PageHandler gauge;
	private int kind2;
	private StartListener listener;
	private int stage;

	public GameStartHandler(int x, int y, int width, int height, int kind) {
		super.setBounds(x, y, width, height);
		this.gauge = PageHandler.getInstance();
		this.kind2 = kind;
		sendStartRequest();
	}

    private void sendStartRequest() {
		int type;
        if (this.kind2 == 2) {
            type = 2;
		} else {
			type = 1;
		}
		EventBus eventBus = EventBus.getInstance();
		GemUseResponse request = new GemUseResponse();
		request.buildRequest(type);
		eventBus.send(request, this);
	}
	
	/**
	 * With gauge cleared, later failure replies skip showError but still reach onFailure.
	 */
	@Override
	public void reset() {
		this.gauge = null;
		super.reset();
	}
	
	/**
	 * A null event only stops the progress bar. The success sound plays only when a listener is
	 * set, and successful events with any other id are just recycled. An error is shown only for a
	 * nonzero code while gauge is set, but onFailure fires in every failure case.
	 */
	@Override // app.net.EventListener
	public void onComplete(GameEvent screenEvent) {
		ProgressBarController.getInstance().stop();
		if (screenEvent != null) {
            if (screenEvent.isSuccess()) {
                if (screenEvent.getEventId() == 1030) {
                    StartListener startListener = this.listener;
                    if (startListener != null) {
						startListener.onSuccess();
						SoundEffects.getInstance().play(SelectionState.subSlotSeven);
					}
				}
			} else {
                if (screenEvent.getErrorCode() != 0 && this.gauge != null) {
					this.gauge.showError(getStage(), screenEvent.getErrorMessage(), screenEvent.getErrorCode());
				}
				StartListener startListener = this.listener;
				if (startListener != null) {
					startListener.onFailure();
				}
			}
			screenEvent.recycle();
		}
	}
	
	/**
	 * Turns the base result -1 into 0 and passes every other value through.
	 */
	@Override
	public int getSubtreeState() {
		int subtreeState = super.getSubtreeState();
		if (subtreeState == -1) {
			return 0;
		}
		return subtreeState;
	}

	public void setListener(StartListener startListener) {
		this.listener = startListener;
	}

	/**
	 * Stage passed to showError along with the error message and code.
	 */
	public int getStage() {
		return this.stage;
    }

    public void setStage(int stage) {
		this.stage = stage;
    }
}
