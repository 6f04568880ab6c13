/*
 * Sign-in dialog with a centred message and a sign-in button in a 650x530 panel over a dimming
 * layer. The close button, tagged 2, just resets the widget. The button tagged 4 sets an option
 * flag, saves, deletes the sign-out marker file, opens menu page 8 and then resets. The DrawState
 * given at construction is passed only to the panel as its overlay.
 */
package app.game.ui;

import app.base.DrawState;
import app.base.FadeWidget;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.storage.FlagFiles;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;

public class SignOutWindow extends TweenWidget implements ClickListener {
    private int index;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private PageHandler session;
    private DrawState listener12;
    private Bounds bounds7;

    public SignOutWindow(int x, int y, int width, int height, DrawState listener) {
        super.setBounds(x, y, width, height);
        this.session = PageHandler.getInstance();
        this.listener12 = listener;
        FadeWidget fadeWidget = new FadeWidget(0, 0, width, height, 200);
        fadeWidget.setTag(1);
        addChild(fadeWidget);
        int left = (width - 650) / 2;
        int top = (height - 530) / 2;
        Bounds bounds = new Bounds();
        this.bounds7 = bounds;
        bounds.set(left, top, 650, 530);
        HudPanel hudPanel = new HudPanel(this.bounds7.left, this.bounds7.top, this.bounds7.width, this.bounds7.height);
        hudPanel.setOverlay(listener);
        addChild(hudPanel);
        hudPanel.addButton(2, this);
        // The slot is 414 px tall, so 207 is its vertical middle. The message box ends exactly
        // there, and the button starts 20 px below it.
        hudPanel.addSlot(22, 94, 605, 414);
        UnitContainer unitContainer = new UnitContainer(this.bounds7.left + 22, this.bounds7.top + 94 + 207 + (-100), 605.0f, 100.0f);
        unitContainer.addStyledText(Strings.getString(9, 6), 0, 0, 605, 100, 17, 12499621, 30);
        unitContainer.setTag(3);
        addChild(unitContainer);
        // The 163-px button is centred in the 605-px slot: (605-163)/2 = 221.
        UnitContainer unitContainer2 = new UnitContainer(this.bounds7.left + 22 + 221, this.bounds7.top + 94 + 207 + 20, 163.0f, 86.0f);
        unitContainer2.addImageAt(GlobalImageMenu.google[0], 0, 255);
        unitContainer2.setTag(4);
        unitContainer2.setMode(1, 1.1f);
        unitContainer2.setClickListener(this);
        addChild(unitContainer2);
    }

    @Override
    public void reset() {
        this.session = null;
        this.listener12 = null;
        this.bounds7 = null;
        super.reset();
    }

    @Override
    public void onClick(UnitContainer view) {
        int tag = view.getTag();
        if (tag == 2) {
            reset();
        } else if (tag == 4) {
            PlayerData.getInstance().setOptionC(true);
            SaveDataManager.getInstance().save(null);
            // The flag is set and saved even when `session` is null. Only the file deletion and
            // the page change need it.
            PageHandler pageHandler = this.session;
            if (pageHandler != null) {
                FlagFiles.delete(pageHandler.getActivity(), "signout.dat");
                this.session.showMenuPage(8);
            }
            reset();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
