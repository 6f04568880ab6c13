/*
 * Popup with one button that asks AppUtils.requestGameReward for a reward tied to this device and
 * passes the answer on to a ResultCallback. The constructor builds a 691×641 panel with a message
 * and a submit button. The panel is its own PageListener, so the answer arrives in onIndexChanged,
 * which forwards it only while a callback is set.
 */
package app.popup;

import android.app.Activity;

import app.base.DebugLog;
import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.promo.AppUtils;
import app.promo.PageListener;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class ResultPanel extends TweenWidget implements ClickListener, PageListener {
    private final int buttonIdClose;
    private final int buttonIdIdle;
    private final int buttonIdInput;
    private final int buttonIdSubmit;
    private Activity activity;
    private int index;
    private ResultCallback resultCallback;

    public ResultPanel(int i, int i2, int i3, int i4) {
        this.buttonIdIdle = 1;
        this.buttonIdClose = 2;
        this.buttonIdSubmit = 4;
        this.buttonIdInput = 5;
        super.setBounds(i, i2, i3, i4);
        this.activity = PageHandler.getInstance().getActivity();
        Widget background = new FadeWidget(0, 0, i3, i4, 200);
        background.setTag(1);
        addChild(background);
        int panelX = (i3 - 691) / 2;
        Bounds panelRect = new Bounds();
        panelRect.set(panelX, 102, 691, 641);
        HudPanel hudPanel = new HudPanel(panelRect.x, panelRect.y, panelRect.width, panelRect.height);
        addChild(hudPanel);
        hudPanel.addButton(2, this);
        hudPanel.addSlot(22, 94, 646, 413);
        // The submit button sits 221 in from the panel's left and 91 + 25 above its bottom, at
        // panelRect.y + 525.
        UnitContainer btn2 = new UnitContainer(panelRect.x + 221, (panelRect.y + panelRect.height) - 91 - 25, 249, 91);
        btn2.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
        btn2.addImageWithSize(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255);
        btn2.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255);
        btn2.addText(Strings.getString(20, 9), 124, 45, 48, 16777215, 30);
        addChild(btn2);
        btn2.setTag(this.buttonIdSubmit);
        btn2.setClickListener(this);
        btn2.setMode(1, 1.1f);
        UnitContainer container = new UnitContainer(panelRect.x + 22, panelRect.y + 94, 646, 413);
        container.addStyledText(Strings.getString(20, 10), 20, 50, 606, 313, 48, 10997445, 35);
        addChild(container);
        container.setTag(5);
    }

    @Override
    public void reset() {
        // Clearing the callback makes a later onIndexChanged return without reporting.
        this.activity = null;
        this.resultCallback = null;
        super.reset();
    }

    @Override
    public int getSubtreeState() {
        int subtreeState = super.getSubtreeState();
        if (subtreeState != -1) {
            return subtreeState;
        }
        reset();
        return 0;
    }

    @Override
    public void onIndexChanged(int i) {
        DebugLog.debug("TEST", "onResult() : result = " + i);
        if (this.resultCallback == null) {
            return;
        }
        if (i > 0) {
            this.resultCallback.onResult(this, true, 2, i);
        } else if (i < 0) {
            this.resultCallback.onResult(this, true, 2, i);
        } else {
            this.resultCallback.onResult(this, false, 0, 0);
        }
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        int tag = unitContainer.getTag();
        if (tag != 2) {
            if (tag == this.buttonIdSubmit) {
                // Sends only the last 12 characters of the upper-cased device id; for a
                // 36-character id that is characters 24 to 35.
                String uuidStr = AppUtils.getDeviceId2(this.activity).toUpperCase();
                DebugLog.debug("@@@", "str_uuid = " + uuidStr);
                AppUtils.requestGameReward(uuidStr.substring(uuidStr.length() - 12), "YOUR_GAME_ID", this);
            }
        } else {
            reset();
        }
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setIndex(int i) {
        this.index = i;
    }
}
