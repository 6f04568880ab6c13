/*
 * Shows a dimmed overlay with a centred panel holding sixteen option buttons, one per stored
 * control type, laid out three per row. The option matching the current control type from the
 * SoundEffects options is drawn in a different text colour. A click maps the button tag to a
 * control type, writes it to the options and tells the registered SelectionListener with button id
 * 1. The panel's button tagged 2, or a super subtree state of -1, resets the screen instead, which
 * also drops the listener.
 */
package app.popup;

import app.sound.SoundEffects;
import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class ModeSelectScreen extends TweenWidget implements ClickListener {

	private final int firstCode = 1;
	private final int secondCode = 2;
	private final int thirdCode = 4;
	private final int fourthCode = 5;
	private final int fifthCode = 6;
	private final int sixthCode = 7;
	private final int seventhCode = 8;
	private final int eighthCode = 9;
	private final int ninthCode = 10;
	private final int tenthCode = 11;
	private final int eleventhCode = 12;
	private final int twelfthCode = 13;
	private final int thirteenthCode = 14;
	private final int fourteenthCode = 15;
	private final int fifteenthCode = 16;
	private final int sixteenthCode = 17;
	private final int seventeenthCode = 18;
	private final int eighteenthCode = 19;
	private final int nineteenthCode = 20;
	private SelectionListener listener;

	private int selectedMode;


	public ModeSelectScreen(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
		Widget fadeContainer = new FadeWidget(0, 0, width, height, 200);
		fadeContainer.setTag(1);
		this.addChild(fadeContainer);

		int panelHeight = 721;
		int panelWidth = 934;
		// Centres the 934-wide panel horizontally, e.g. a width of 1280 gives panelX = (1280 -
		// 934) / 2 = 173; the top is fixed at 40.
		int panelX = (width - panelWidth) / 2;

		Bounds panelBounds = new Bounds();
		panelBounds.set(panelX, 40, panelWidth, panelHeight);

		// The inner slot is inset 22 pixels on each side, 94 from the top and 22 from the bottom,
		// giving 890 by 605 for a 934 by 721 panel.
		int innerX = 22;
		int innerY = 94;
		int innerWidth = panelWidth - 44;
		int innerHeight = panelHeight - 116;

		HudPanel hudPanel = new HudPanel(panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height);
		this.addChild(hudPanel);
		hudPanel.addButton(2, this);
		hudPanel.addSlot(innerX, innerY, innerWidth, innerHeight);

		int currentMode = SoundEffects.getOptions().getControlType();

		int buttonWidth = 270;
		int buttonHeight = 75;
		// Buttons start 20 pixels right of and 30 below the slot's corner, so the first sits at
		// panel x + 42 and absolute y 164. Each row steps 95 pixels and each column 290, which is
		// the button size plus a 20-pixel gap.
		int startX = panelBounds.x + innerX + 20;
		int startY = panelBounds.y + innerY + 30;
		int rowHeight = buttonHeight + 20;
		int colWidth = buttonWidth + 20;

		int firstX = startX;
		int firstY = startY;
		int secondX = startX;
		int secondY = startY + rowHeight;
		int thirdX = startX;
		int thirdY = startY + rowHeight * 2;
		int fourthX = startX;
		int fourthY = startY + rowHeight * 3;
		int fifthX = startX;
		int fifthY = startY + rowHeight * 4;

		// Each call pairs a button tag with the control type that onClick stores for it, e.g. tag
		// 6 is highlighted when the current type is 2, and onClick maps 6 back to 2. Tags and
		// types do not run in the same order, so a new option needs matching entries here and in
		// onClick.
		this.addOption(firstX, firstY, buttonWidth, buttonHeight, 6, currentMode == 2, Strings.getString(20, 1));
		this.addOption(firstX + colWidth, firstY, buttonWidth, buttonHeight, 5, currentMode == 1, Strings.getString(20, 0));
		this.addOption(firstX + colWidth * 2, firstY, buttonWidth, buttonHeight, 7, currentMode == 3, Strings.getString(20, 2));
		this.addOption(secondX, secondY, buttonWidth, buttonHeight, 9, currentMode == 8, Strings.getString(20, 32));
		this.addOption(secondX + colWidth, secondY, buttonWidth, buttonHeight, 8, currentMode == 4, Strings.getString(20, 3));
		this.addOption(secondX + colWidth * 2, secondY, buttonWidth, buttonHeight, 10, currentMode == 5, Strings.getString(20, 4));
		this.addOption(thirdX, thirdY, buttonWidth, buttonHeight, 11, currentMode == 6, Strings.getString(20, 5));
		this.addOption(thirdX + colWidth, thirdY, buttonWidth, buttonHeight, 12, currentMode == 7, Strings.getString(20, 6));
		this.addOption(thirdX + colWidth * 2, thirdY, buttonWidth, buttonHeight, 13, currentMode == 9, Strings.getString(20, 33));
		this.addOption(fourthX, fourthY, buttonWidth, buttonHeight, 14, currentMode == 10, Strings.getString(20, 34));
		this.addOption(fourthX + colWidth, fourthY, buttonWidth, buttonHeight, 15, currentMode == 11, Strings.getString(20, 35));
		this.addOption(fourthX + colWidth * 2, fourthY, buttonWidth, buttonHeight, 16, currentMode == 12, Strings.getString(20, 36));
		this.addOption(fifthX, fifthY, buttonWidth, buttonHeight, 17, currentMode == 13, Strings.getString(20, 37));
		this.addOption(fifthX + colWidth, fifthY, buttonWidth, buttonHeight, 18, currentMode == 14, Strings.getString(20, 38));
		this.addOption(fifthX + colWidth * 2, fifthY, buttonWidth, buttonHeight, 19, currentMode == 15, Strings.getString(20, 39));
		// The sixteenth option starts a sixth row at the first column.
		this.addOption(startX, startY + rowHeight * 5, buttonWidth, buttonHeight, 20, currentMode == 16, Strings.getString(20, 40));
	}

	public void reset() {
		this.listener = null;
		super.reset();
	}

	/**
	 * Builds one three-slice button: fixed left and right caps with the centre image stretched
	 * between them, a label, and the action stored as the tag that onClick reads.
	 */
	public void addOption(int px, int py, int buttonWidth, int buttonHeight, int action, boolean focused, String label) {
		// The label is anchored at the button centre, e.g. (135, 37) for a 270 by 75 button, with
		// integer division dropping the half pixel.
		int textX = buttonWidth / 2;
		int textY = buttonHeight / 2;
		UnitContainer optionUnit = new UnitContainer(px, py, buttonWidth, buttonHeight);

		int leftCapWidth = 24;
		int rightCapWidth = 22;
		// For 270-wide buttons the centre is 270 - 24 - 22 = 224 pixels. It is drawn at y 1 and
		// one pixel shorter than the 67-pixel caps; the left cap starts at y 1 and the right cap
		// at y 0.
		int centerWidth = buttonWidth - leftCapWidth - rightCapWidth;
		int capHeight = 67;

		optionUnit.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, leftCapWidth, capHeight, 0, 255);
		optionUnit.addImageWithSize(GlobalImageMenu.mainMenu[16], leftCapWidth, 1, centerWidth, capHeight - 1, 0, 255);
		optionUnit.addImageWithSize(GlobalImageMenu.mainMenu[17], buttonWidth - rightCapWidth, 0, rightCapWidth, capHeight, 0, 255);

		// Only the option whose control type was current when the screen was built gets the first
		// colour; nothing here changes the colour after a click.
		int textColor = focused ? 16777215 : 6215901;
		optionUnit.addText(label, textX, textY, 48, textColor, 28);
		optionUnit.setTag(action);
		optionUnit.setMode(1, 1.1F);
		optionUnit.setClickListener(this);
		this.addChild(optionUnit);
	}

	@Override
	public void onClick(UnitContainer widget) {
		if (widget != null) {
			int selectedAction = widget.getTag();
			// Tag 2 comes from the panel's button added in the constructor; resetting clears the
			// listener, so no selection is reported afterwards.
			if (selectedAction == 2) {
				this.reset();
			} else {
				// maps the button tag to the stored control mode
				int controlMode = 5;
				if (selectedAction == 5) {
					controlMode = 1;
				} else if (selectedAction == 6) {
					controlMode = 2;
				} else if (selectedAction == 7) {
					controlMode = 3;
				} else if (selectedAction == 8) {
					controlMode = 4;
				} else if (selectedAction == 9) {
					controlMode = 8;
				} else if (selectedAction == 10) {
					controlMode = 5;
				} else if (selectedAction == 11) {
					controlMode = 6;
				} else if (selectedAction == 12) {
					controlMode = 7;
				} else if (selectedAction == 13) {
					controlMode = 9;
				} else if (selectedAction == 14) {
					controlMode = 10;
				} else if (selectedAction == 15) {
					controlMode = 11;
				} else if (selectedAction == 16) {
					controlMode = 12;
				} else if (selectedAction == 17) {
					controlMode = 13;
				} else if (selectedAction == 18) {
					controlMode = 14;
				} else if (selectedAction == 19) {
					controlMode = 15;
				} else if (selectedAction == 20) {
					controlMode = 16;
				} else {
					// Any tag outside 5 to 20 falls through to 0, which skips both the write and
					// the listener call below.
					controlMode = 0;
				}

				// The type is saved before the listener runs, so a listener reading the options
				// sees the new value; without a listener the type is still saved.
				if (controlMode != 0) {
					SoundEffects.getOptions().setControlType(controlMode);
					if (this.listener != null) {
						this.listener.onSelected(this, 1);
					}
				}
			}
		}
	}

	/**
	 * A super state of -1 resets the screen and returns 0; any other state is returned unchanged.
	 */
	public int getSubtreeState() {
		int state = super.getSubtreeState();
		if (state != -1) {
			return state;
		} else {
			this.reset();
			return 0;
		}
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void setSelectedMode(int mode) {
		this.selectedMode = mode;
	}
}
