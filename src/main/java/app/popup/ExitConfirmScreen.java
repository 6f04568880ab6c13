/*
 * Builds a dimmed overlay with a menu panel whose buttons route clicks through onClick by tag. The
 * close and continue buttons report result 1 to the page handler. The confirm button sends a stage
 * event carrying window id 7, and the cancel button sends a different stage event. When a window
 * message with id 7 arrives, the sender is treated as an OK/cancel window and given a text and
 * this screen as listener; an accepted answer reports result 2 and pauses the handler's slot 1.
 * Both stage events carry selectedIndex plus one, so setSelectedIndex must be called before a
 * confirm or cancel click for the intended id to be sent.
 */
package app.popup;

import app.sound.SoundEffects;
import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.state.Releasable;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import ads.zombie.ZombieAdHandler;
import engine.model.Bounds;
import engine.model.Widget;

public class ExitConfirmScreen extends TweenWidget implements ClickListener, ResultListener2, Dismissable {

	private final int firstCode = 1;
	private final int secondCode = 2;
	private final int thirdCode = 3;
	private final int fourthCode = 4;
	private final int fifthCode = 5;
	private final int sixthCode = 6;
	private final int seventhCode = 7;
	private final int eighthCode = 8;
	private PageHandler owner;
	private ZombieAdHandler audioHandle;
	private Bounds panelRect;
	private int selectedIndex;

	public ExitConfirmScreen(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);

		owner = PageHandler.getInstance();
		audioHandle = ZombieAdHandler.getInstance();

		Widget background = new FadeWidget(0, 0, width, height, 200);
		addChild(background);

		// The panel top defaults to 223; when ZombieAdHandler reports that slot 1 can show, it is
		// shown and the panel moves down 20 pixels to 243.
		int panelTop = 223;
		if (audioHandle.canShowAd(1)) {
			audioHandle.showAd2(1);
			panelTop = 243;
		}

		panelRect = new Bounds();
		panelRect.set(365, panelTop, 564, 358);

		UnitContainer backdrop = new UnitContainer(panelRect.x, panelRect.y, panelRect.width, panelRect.height);
		backdrop.addImageAt(GlobalImageMenu.gameMenu[1], 0, 255);
		addChild(backdrop);
		backdrop.setTag(1);

		// Every child position is an offset from panelRect, so a change to the panel top moves all
		// of them together.
		UnitContainer closeButton = new UnitContainer(panelRect.x + 514, panelRect.y + 7, 30, 36);
		closeButton.addImageAt(GlobalImageMenu.gameMenu[0], 0, 255);
		closeButton.setClickListener(this);
		closeButton.setTag(2);
		closeButton.setMode(1, 1.5F);
		closeButton.setMargins(-50, -20, 50, 20);
		addChild(closeButton);

		UnitContainer character = new UnitContainer(panelRect.x + 320, panelRect.y + 133, 232, 209);
		character.addImageAt(GlobalImageMenu.gameMenu[5], 0, 255);
		character.setTag(6);
		addChild(character);

		UnitContainer continueButton = new UnitContainer(panelRect.x + 67, panelRect.y + 43, 403, 79);
		continueButton.addImageAt(GlobalImageMenu.gameMenu[4], 0, 255);
		continueButton.setClickListener(this);
		continueButton.setTag(3);
		continueButton.setMode(1, 1.2F);
		addChild(continueButton);

		UnitContainer confirmButton = new UnitContainer(panelRect.x + 67, panelRect.y + 142, 284, 78);
		confirmButton.addImageAt(GlobalImageMenu.gameMenu[2], 0, 255);
		confirmButton.setClickListener(this);
		confirmButton.setTag(4);
		confirmButton.setMode(1, 1.2F);
		addChild(confirmButton);

		UnitContainer cancelButton = new UnitContainer(panelRect.x + 67, panelRect.y + 227, 175, 83);
		cancelButton.addImageAt(GlobalImageMenu.gameMenu[3], 0, 255);
		cancelButton.setClickListener(this);
		cancelButton.setTag(5);
		cancelButton.setMode(1, 1.2F);
		addChild(cancelButton);
	}

	/**
	 * Pauses slot 1 on the ad handler, fetching the singleton first if the field was cleared;
	 * because the field is nulled afterwards, a later call fetches it again and pauses once more.
	 */
	public void stopMusic() {
		if (audioHandle == null) {
			audioHandle = ZombieAdHandler.getInstance();
		}
		if (audioHandle != null) {
			audioHandle.pauseAd(1);
			audioHandle = null;
		}
	}

	/**
	 * Clears the owner before stopMusic and super.reset, so the null-guarded owner callbacks in
	 * onClick, getSubtreeState and onResult2 stop reaching the page handler after reset.
	 */
	public void reset() {
		if (panelRect != null) {
			panelRect = null;
		}
		owner = null;
		stopMusic();
		super.reset();
	}

	@Override
	public void onClick(UnitContainer widget) {
		SoundEffects.getOptions().isSoundFxOn();
		// Tags 2 (close) and 3 (continue) both dismiss with result 1, and tags 4 and 5 send stage
		// events. Tags 1 and 6 belong to children without a click listener, and any other tag is
		// ignored.
		int action = widget.getTag();
		if (action == 2 || action == 3) {
			if (owner != null) {
				owner.onPopupResult(this, 1);
			}
		} else if (action == 4) {
			confirmCommand();
		} else if (action == 5) {
			cancelCommand();
		}
	}

	/**
	 * A super state of -1 becomes a result-1 report to the owner and a returned 0; any other state
	 * is passed through unchanged.
	 */
	public int getSubtreeState() {
		int state = super.getSubtreeState();
		if (state != -1) {
			return state;
		} else {
			if (owner != null) {
				owner.onPopupResult(this, 1);
			}
			return 0;
		}
	}

	@Override
	public void onWindowMessage(Widget sender, int windowId, Releasable data) {
		// Id 7 matches the window id that confirmCommand passes with its stage event; other ids
		// and a null sender are ignored.
		if (sender != null && windowId == 7) {
			OkCancelWindow window = (OkCancelWindow) sender;
			window.showMessage(Strings.getString(6, 38), 48, 6215899, 30, null);
			window.setListener(this);
		}
	}

	@Override
	public void onResult2(PopupPanel popup, boolean accepted) {
		// Only an accepted popup tagged 7 reports result 2 and pauses slot 1; the popup is reset
		// in every case, including a refusal.
		if (popup.getTag() == 7 && accepted) {
			if (owner != null) {
				owner.onPopupResult(this, 2);
			}
			stopMusic();
		}
		popup.reset();
	}

	/**
	 * Converts the zero-based selection into the one-based id sent with stage events, e.g. index 0
	 * gives 1 and index 2 gives 3.
	 */
	public int getCommandId() {
		return selectedIndex + 1;
	}

	public void confirmCommand() {
		owner.sendStageEventWithData(getCommandId(), 10048, 7, null, this);
	}

	public void cancelCommand() {
		owner.sendStageEvent(getCommandId(), 10052);
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
}
