/*
 * Popup that shows one fixed image, mainMenu[38], centred in an 871×341 panel over a faded
 * background, and resets itself when the close button, tag 2, is tapped.
 */
package app.popup;

import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.render.Sprite;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class InfoPanel extends TweenWidget implements ClickListener {
    private final int buttonIdClose;
    private final int buttonIdIdle;
    private final int buttonIdImage;
    private int index;

    public InfoPanel(int x, int y, int panelW, int panelH) {
        buttonIdIdle = 1;
        buttonIdClose = 2;
        buttonIdImage = 3;
        super.setBounds(x, y, panelW, panelH);

        Widget background = new FadeWidget(0, 0, panelW, panelH, 200);
        background.setTag(1);
        addChild(background);

        // Centers the panel on both axes; in a 1280×720 area it sits at (204, 189), after integer
        // division drops the halves.
        int panelX = (panelW - 871) / 2;
        int panelY = (panelH - 341) / 2;
        Bounds bounds = new Bounds();
        bounds.set(panelX, panelY, 871, 341);

        HudPanel hudPanel = new HudPanel(bounds.x, bounds.y, bounds.width, bounds.height);
        addChild(hudPanel);
        hudPanel.addButton(2, this);
        hudPanel.addSlot(22, 94, 646 + 180, 225);

        Sprite sprite = GlobalImageMenu.mainMenu[38];
        // Loads the sprite's bitmap only when its texture id is still -1, so a sprite that is
        // already loaded isn't reloaded.
        if (sprite.mainTextureId == -1) {
            sprite.loadBitmap();
        }
        Sprite sprite2 = GlobalImageMenu.mainMenu[38];
        // With scale 1.0 the image keeps its sprite size. It is centred horizontally in the panel
        // and vertically within the 225-high slot that starts 94 below the panel top.
        float scale = 1.0f;
        int imgW = (int) (sprite2.width * scale);
        int imgH = (int) (GlobalImageMenu.mainMenu[38].height * scale);
        UnitContainer imageHolder = new UnitContainer(bounds.x + ((bounds.width - imgW) / 2), (bounds.y + 94) + ((225 - imgH) / 2), imgW, imgH);
        imageHolder.addImageAt(GlobalImageMenu.mainMenu[38], 0, 255);
        addChild(imageHolder);
        imageHolder.setTag(3);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public int getSubtreeState() {
        // A state of -1 from the base class resets the popup and is reported as 0.
        int subtreeState = super.getSubtreeState();
        if (subtreeState != -1) {
            return subtreeState;
        }
        reset();
        return 0;
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        if (unitContainer.getTag() == 2) {
            reset();
        }
    }

    public void setIndex(int i) {
        this.index = i;
    }
}
