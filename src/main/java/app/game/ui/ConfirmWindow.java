/*
 * Modal confirmation dialog with two text lines and two buttons in a 650x530 panel centred over a
 * dimming layer. Every click and every unhandled back press ends in closeWindow, which turns
 * autosave on, saves and resets the widget. The button tagged 4 also switches music off and
 * releases the sound player before closing, so it is the only choice with a different effect.
 */
package app.game.ui;

import app.base.FadeWidget;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;

public class ConfirmWindow extends TweenWidget implements ClickListener {
    private int index;
    private final int optionOne = 1;
    private final int optionTwo = 2;
    private final int optionThree = 3;
    private final int optionFour = 4;
    private final int optionFive = 5;
    private Bounds bounds5;

    public ConfirmWindow(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        FadeWidget fadeWidget = new FadeWidget(0, 0, width, height, 200);
        fadeWidget.setTag(1);
        addChild(fadeWidget);
        // Panel centring: for 1280x720, left is (1280-650)/2 = 315 and top is (720-530)/2 = 95.
        int left = (width - 650) / 2;
        int top = (height - 530) / 2;
        Bounds bounds = new Bounds();
        this.bounds5 = bounds;
        bounds.set(left, top, 650, 530);
        HudPanel hudPanel = new HudPanel(this.bounds5.left, this.bounds5.top, this.bounds5.width, this.bounds5.height);
        addChild(hudPanel);
        // The close button, with tag 2, also reaches onClick and so closes like the other buttons.
        hudPanel.addButton(2, this);
        hudPanel.addSlot(22, 94, 605, 302);
        float buttonWidth = 249.0f;
        float buttonHeight = 91.0f;
        // The two 249-px buttons sit symmetrically about the panel centre. This one ends 20 px
        // left of it and the next starts 20 px right of it, leaving a 40-px gap, both at 416 px
        // below the top.
        UnitContainer unitContainer = new UnitContainer(((this.bounds5.left + this.bounds5.halfWidth) - 20) - 249, this.bounds5.top + 416, buttonWidth, buttonHeight);
        unitContainer.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[10], 124, 45, 49, 35, 48, 255);
        addChild(unitContainer);
        unitContainer.setTag(3);
        unitContainer.setClickListener(this);
        unitContainer.setMode(1, 1.1f);
        UnitContainer unitContainer2 = new UnitContainer(this.bounds5.left + this.bounds5.halfWidth + 20, this.bounds5.top + 416, buttonWidth, buttonHeight);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[12], 124, 45, 129, 34, 48, 255);
        addChild(unitContainer2);
        unitContainer2.setTag(4);
        unitContainer2.setClickListener(this);
        unitContainer2.setMode(1, 1.1f);
        // The text block fills the 605x302 slot at (22,94), with the heading at y 50 and the body
        // from y 100 within it.
        UnitContainer unitContainer3 = new UnitContainer(this.bounds5.left + 22, this.bounds5.top + 94, 605.0f, 302.0f);
        unitContainer3.addStyledText(Strings.getString(6, 61), 20, 50, 565, 100, 17, 10997445, 40);
        unitContainer3.addStyledText(Strings.getString(6, 62), 20, 100, 565, 200, 48, 12499621, 25);
        addChild(unitContainer3);
        unitContainer3.setTag(5);
    }

    /**
     * The save runs before reset, so the autosave flag set here is part of what gets written.
     */
    private void closeWindow() {
        PlayerData.getInstance().setAutoSave(true);
        SaveDataManager.getInstance().save(null);
        reset();
    }

    @Override
    public void reset() {
        this.bounds5 = null;
        super.reset();
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        // Only tag 4 changes the music option. Tags 2 and 3 just close.
        if (unitContainer.getTag() == 4) {
            SoundEffects soundEffects = SoundEffects.getInstance();
            SoundEffects.getOptions().setMusicOn(false);
            soundEffects.release();
        }
        closeWindow();
    }

    /**
     * When no child handles the back press, the dialog closes as if a button had been pressed and
     * reports the press as handled.
     */
    @Override
    public int getSubtreeState() {
        int subtreeState = super.getSubtreeState();
        if (subtreeState != -1) {
            return subtreeState;
        }
        closeWindow();
        return 0;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
