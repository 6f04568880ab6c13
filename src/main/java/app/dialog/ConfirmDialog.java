/*
 * Builds a modal confirmation over a dimmed backdrop: a 650x530 panel centered in the widget, a
 * close button, a confirm and a cancel button, and a text box showing the player's score. Clicks
 * arrive in onClick by child tag. Confirm and cancel report true or false to the optional
 * ResultListener and then reset the dialog, as close does. getSubtreeState also resets the dialog
 * when the base class reports -1.
 */
package app.dialog;

import app.base.DrawState;
import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.save.PlayerData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class ConfirmDialog extends TweenWidget implements ClickListener
{
	/**
	 * These constants match the tags given to children: 1 the backdrop, 2 the panel's close
	 * button, 3 confirm, 4 cancel, 5 the score text.
	 */
	private final int actionReset = 1;
	private final int actionClose = 2;
	private final int actionConfirm = 3;
	private final int actionCancel = 4;
	private final int actionInfo = 5;
	private PageHandler settings;
	private ResultListener listener4;
	private int selectedIndex;
	private DrawState atlas;
	private Bounds layout;

	public ConfirmDialog(int x, int y, int width, int height, DrawState atlas)
	{
		super.setBounds(x, y, width, height);
		this.settings = PageHandler.getInstance();
		this.atlas = atlas;
		Widget background = new FadeWidget(0, 0, width, height, 200);
		background.setTag(1);
		this.addChild(background);
		this.layout = new Bounds();
		// For a 1280x720 widget the panel lands at (315, 95).
		this.layout.set((width - 650) / 2, (height - 530) / 2, 650, 530);
		Bounds layoutA;
		HudPanel hud = new HudPanel((layoutA = this.layout).x, layoutA.y, layoutA.width, layoutA.height);
		hud.setOverlay(this.atlas);
		this.addChild(hud);
		hud.addButton(2, this);
		hud.addSlot(22, 94, 605, 302);
		float buttonWidth = 249;
		float buttonHeight = 91;
		Bounds layoutB;
		// The confirm button ends 20 px left of the panel's center and the cancel button starts 20
		// px right of it, leaving a 40 px gap.
		UnitContainer leftButton = new UnitContainer((layoutB = this.layout).x + layoutB.halfWidth - 20 - 249, layoutB.y + 416,
				buttonWidth, buttonHeight);
		// Three pieces tile the 249 px width: a 64 px left cap at 0, a 121 px middle at 64, and a
		// 64 px right cap at 185.
		leftButton.addImage(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255, this.atlas);
		leftButton.addImage(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255, this.atlas);
		leftButton.addImage(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255, this.atlas);
		leftButton.addImageWithSize(GlobalImageMenu.button[7], 124, 45, 183, 34, 48, 255);
		this.addChild(leftButton);
		leftButton.setTag(3);
		leftButton.setClickListener(this);
		leftButton.setMode(1, 1.1F);
		Bounds layoutC;
		UnitContainer rightButton = new UnitContainer((layoutC = this.layout).x + layoutC.halfWidth + 20, layoutC.y + 416,
				buttonWidth, buttonHeight);
		rightButton.addImage(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255, this.atlas);
		rightButton.addImage(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255, this.atlas);
		rightButton.addImage(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255, this.atlas);
		rightButton.addImageWithSize(GlobalImageMenu.button[6], 124, 45, 82, 34, 48, 255);
		this.addChild(rightButton);
		rightButton.setTag(4);
		rightButton.setClickListener(this);
		rightButton.setMode(1, 1.1F);
		// The score is read once at construction, so the text does not change while the dialog is
		// open.
		int score = PlayerData.getInstance().getScore();
		Bounds layoutD;
		UnitContainer scoreBox = new UnitContainer((layoutD = this.layout).x + 22, layoutD.y + 94, 605.0F, 300.0F);
		// The template from Strings.getString(7, 3) must accept exactly one integer argument. Otherwise
		// String.format throws.
		scoreBox.addStyledTextWithListener(
				String.format(Strings.getString(7, 3), Integer.valueOf(score)), 20, 50, 565, 200, 48,
				10997445, 35, this.atlas);
		this.addChild(scoreBox);
		scoreBox.setTag(5);
	}

	@Override
    public void reset()
	{
		// References are cleared before the base reset runs.
		this.settings = null;
		this.layout = null;
		super.reset();
	}

	@Override
    public void onClick(UnitContainer unit)
	{
		int tag = unit.getTag();
		switch (tag)
		{
		case actionReset:
			break;
		case actionClose:
			this.reset();
			break;
		case actionConfirm:
			// The listener is optional; when set, it gets the result before the dialog resets.
			if (this.listener4 != null)
			{
				this.listener4.onResult(true);
			}
			this.reset();
			break;
		case actionCancel:
			if (this.listener4 != null)
			{
				this.listener4.onResult(false);
			}
			this.reset();
			break;
		case actionInfo:
			break;
		}
	}

	@Override
    public int getSubtreeState()
	{
		// Any value other than -1 passes through unchanged; on -1 the dialog resets itself and
		// reports 0 instead.
		int res = super.getSubtreeState();
		if (res != -1)
		{
			return res;
		}

		this.reset();
		return 0;
	}

	public void setListener(ResultListener listener4)
	{
		this.listener4 = listener4;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}
}
