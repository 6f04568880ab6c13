/*
 * Shows a prompt for one room through PageHandler. The constructor picks one of two paths by mode:
 * a confirm window, or the message sent straight away as a load request. For a confirm window,
 * onWindowMessage fills the panel with the title and registers this object. onResult2 then closes
 * the panel, sends the event for the mode on OK or reports a failed charge on cancel, and always
 * resets this layer.
 */
package app.room;

import app.page.PageHandler;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;

import app.base.DebugLog;
import app.base.LoadRequest;

import engine.model.Widget;

import app.window.Dismissable;
import app.state.Releasable;

public class ServerLinkLayer extends Widget implements Dismissable, ResultListener2 {
	private PageHandler connection;
	private int roomId;
	private String title;
	private int mode;

	public ServerLinkLayer(int roomId, String message, int mode) {
		this.connection = PageHandler.getInstance();
		this.roomId = roomId;
		this.title = message;
		this.mode = mode;

		// Modes 2001-2003 request a confirm window (event 10048), which is answered in onWindowMessage.
		// Other modes send the message as a load request.
		if (mode == 2003 || mode == 2002 || mode == 2001) {
			connection.sendStageEventWithData(roomId, 10048, 10048, null, this);
		} else {
			connection.sendStageEventPacket(roomId, 10044, new LoadRequest(message, 2000L, true));
		}
	}

	@Override
	public void reset() {
		DebugLog.debug("TEST", "Release()");
		// After reset, connection and title are null, which is why onResult2 calls reset only as
		// its last step.
		this.connection = null;
		this.title = null;
		super.reset();
	}

	@Override
	public void onWindowMessage(Widget sender, int message, Releasable response) {
		switch (message) {
		case 10048:
			// The cast expects an OkCancelWindow as the sender of 10048; any other widget type
			// throws ClassCastException.
			OkCancelWindow panel = (OkCancelWindow) sender;
			panel.showMessage(this.title, 48, 6215899, 25, null);
			// Registering this object as listener sends the user's choice to onResult2.
			panel.setListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult2(PopupPanel target, boolean result) {
		// The panel is reset first, so it closes whatever the user chose.
		if (target != null) {
			target.reset();
		}
		if (result) {
			// On OK, a mode outside 2001-2003 sends no event, but the layer is still reset below.
			switch (mode) {
			case 2001:
			connection.sendStageEvent(roomId, 10025);
			break;
			case 2002:
				connection.sendStageEvent(roomId, 10024);
				break;
			case 2003:
				connection.sendStageEvent(roomId, 10023);
				break;
			}
		} else {
			// This null check lets a cancel that arrives after reset skip the charge report.
			if (this.connection != null) {
				this.connection.onChargeResult(false);
			}
		}
		this.reset();
	}
}
