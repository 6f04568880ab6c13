/*
 * A dialog over a dimming layer with two buttons and a line of text from Strings.getString(6, 36).
 * The button tagged 3 pauses ad slot 1 and calls exit on the root MainGame; the button tagged 6
 * pauses the ad and either sends page event 10083 after shuffling the promo icons or restarts the
 * game. When ad slot 1 can be shown it is shown while the dialog is built, and the panel moves
 * down 50 pixels. reset and both buttons pause that ad through releaseAudioChannel.
 */
package app.game.ui;

import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.MainGame;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.promo.MoreGameData;
import app.state.ValueItem;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import ads.zombie.ZombieAdHandler;
import engine.model.Bounds;

public class RewardDialog
extends TweenWidget
implements ClickListener {
    private final int slotId1 = 1;
    private final int slotId2 = 2;
    private final int slotId3 = 3;
    private final int slotId4 = 4;
    private final int slotId5 = 5;
    private final int slotId6 = 6;
    /**
     * Ad handler for slot 1, kept until reset so the ad can be paused.
     */
    private ZombieAdHandler audioManager;
    private int claimCount;
    private Bounds panelBounds;

    public RewardDialog(int n2, int n3, int n4, int n5) {
        super.setBounds(n2, n3, n4, n5);
        FadeWidget fadeWidget = new FadeWidget(0, 0, n4, n5, 200);
        fadeWidget.setTag(1);
        this.addChild(fadeWidget);
        this.audioManager = ZombieAdHandler.getInstance();
        // Centers the 600x430 panel; in a 1280x800 widget it starts at (340, 185), or (340, 235)
        // when the ad is shown.
        int n6 = (n4 - 600) / 2;
        int n7 = (n5 - 430) / 2;
        // make room for the ad shown above the panel
        if (this.audioManager.canShowAd(1)) {
            this.audioManager.showAd2(1);
            n7 += 50;
        }
        this.panelBounds = new Bounds();
        this.panelBounds.set(n6, n7, 600, 430);
        HudPanel hudPanel = new HudPanel(this.panelBounds.x, this.panelBounds.y, this.panelBounds.width, this.panelBounds.height);
        this.addChild(hudPanel);
        hudPanel.addButton(2, this);
        hudPanel.addSlot(22, 94, 555, 202);
        // The button row sits 23 above the panel bottom: panel y + 430 - 91 - 23 = panel y + 316.
        int n8 = this.panelBounds.y + 430 - 91 - 23;
        UnitContainer unitContainer = new UnitContainer(this.panelBounds.x + 34, n8, 249.0f, 91.0f);
        unitContainer.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[13], 124, 45, 99, 34, 48, 255);
        this.addChild(unitContainer);
        unitContainer.setTag(3);
        unitContainer.setClickListener(this);
        unitContainer.setMode(1, 1.1f);
        // The second button starts at panel x + 317, 34 right of the first (which ends at + 283),
        // and ends at + 566.
        UnitContainer unitContainer2 = new UnitContainer(this.panelBounds.x + 30 + 38 + 249, n8, 249.0f, 91.0f);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.button[14], 124, 45, 190, 30, 48, 255);
        this.addChild(unitContainer2);
        unitContainer2.setTag(6);
        unitContainer2.setClickListener(this);
        unitContainer2.setMode(1, 1.1f);
        UnitContainer unitContainer3 = new UnitContainer(this.panelBounds.x + 22, this.panelBounds.y + 94, 555, 302.0f);
        // The text sits in a 555x302 area starting at the content slot's top-left (22, 94).
        unitContainer3.addStyledText(Strings.getString(6, 36), 20, 80, 515, 100, 17, 10997445, 40);
        this.addChild(unitContainer3);
        unitContainer3.setTag(5);
    }

    public void releaseAudioChannel() {
        if (this.audioManager != null) {
            this.audioManager.pauseAd(1);
        }
    }

    @Override
    public void reset() {
        this.panelBounds = null;
        // The ad is paused before the handler is set to null, since releaseAudioChannel skips the
        // pause once it is null.
        this.releaseAudioChannel();
        this.audioManager = null;
        super.reset();
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        int n2 = unitContainer.getTag();
        switch (n2) {
            case 2: 
            case 4: {
                this.reset();
                break;
            }
            case 6: {
                this.releaseAudioChannel();
                // With enough promo icons, the icons are shuffled and event 10083 is sent with a
                // ValueItem of 1; otherwise the root game restarts.
                if (MoreGameData.hasEnoughIcons()) {
                    PageHandler pageHandler = PageHandler.getInstance();
                    if (pageHandler != null) {
                        MoreGameData.shuffleIcons();
                        ValueItem valueItem = new ValueItem(1);
                        pageHandler.sendStageEventPacket(this.getClaimCount(), 10083, valueItem);
                    }
                } else {
                    ((MainGame)this.getRootParent()).restart();
                }
                break;
            }
            case 3: {
                this.releaseAudioChannel();
                ((MainGame)this.getRootParent()).exit();
                break;
            }
        }
    }

    @Override
    public int getSubtreeState() {
        int n2 = super.getSubtreeState();
        // A -1 from the subtree resets this dialog and is reported upward as 0.
        if (n2 == -1) {
            this.reset();
            return 0;
        }
        return n2;
    }

    public int getClaimCount() {
        // Reports the stored count plus one, used as the first argument of the 10083 event.
        return this.claimCount + 1;
    }

    public void setClaimCount(int n2) {
        this.claimCount = n2;
    }
}
