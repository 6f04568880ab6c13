package app.cardbox;

import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.save.PlayerData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import ads.render.RenderHelper;
import engine.model.Bounds;
import engine.model.Widget;
import game.stage.UpgradeType;
import app.sound.SoundEffects;

/**
 * Popup showing the current and the maximum upgrade level of a card.
 */
public class LevelUpWindow extends TweenWidget implements ClickListener {

    private Bounds frame;

    private final int frameId = 1;

    private final int closeButtonId = 2;

    private final int skillFrameId = 3;

    private final int lineBarId = 4;

    private final int titleId = 5;

    private final int skillInfoId = 6;

    private final int applyLeftId = 7;

    private final int applyRightId = 8;

    private final int applySkillId = 9;

    private final int costLabelId = 10;

    private final int rankLabelId = 11;

    private int cardId;

    /**
     * Instantiates a new level up window.
     *
     * @param x the x
     * @param y the y
     * @param w the w
     * @param h the h
     */
    public LevelUpWindow(int x, int y, int w, int h) {

        // Only the fade is added here; the panels and buttons come from buildLevelUpView.
        super.setBounds(x, y, w, h);

        // Draw background fade effect for whole screen
        Widget back = new FadeWidget(0, 0, w, h, 200);
        back.setTag(frameId);
        addChild(back);

    }

    /**
     * Draw card panel at same position.
     *
     * @param domain the domain
     * @param type the type
     * @param baseIndex the base index
     * @param level the level
     * @param enable the enable
     * @param posX the pos x
     * @param posY the pos y
     * @param panelName the panel name
     */
    private void drawCardPanel(int domain, int type, int baseIndex, int level, boolean enable, int posX, int posY, String panelName) {

        UnitContainer minorFrame;
        UnitContainer skillInfo;
        UnitContainer lineBar;

        int panelX;
        int panelY;
        float panelW;
        float panelH;

        panelX = posX - 60;
        panelW = 606;
        panelH = 40;

        // Add minor title
        minorFrame = new UnitContainer(panelX, posY - 80, panelW, panelH);
        minorFrame.addText(panelName, (int) panelW / 2, 20, 48, 0xffffff, 35);
        
        addChild(minorFrame);
        // Both panels set the same tags, so a tag lookup cannot tell the left panel's children
        // from the right's.
        minorFrame.setTag(titleId);        
        
        panelX = panelX + 20 + 30;
        panelY = posY - 100 + 70;        
        panelW = 536;
        panelH = 3;
        
        // Draw item line
        lineBar = new UnitContainer(panelX, panelY, panelW, panelH);
        lineBar.addImageAt(GlobalImageMenu.buffWindow[3], 0, 255);
        
        addChild(lineBar);
        lineBar.setTag(lineBarId);        

        panelX = posX;
        panelY = posY;
        panelW = 192;
        panelH = 192;

        // Draw the skill identification image
        UnitContainer skillFrame = new UnitContainer(panelX, (float) panelY, panelW, panelH);
        skillFrame.addImageAt(GlobalImageMenu.skill[0], 0, 255);
        // skillIcon is indexed by type directly, so type must be a valid index into it.
        skillFrame.addImageAt(GlobalImageMenu.skillIcon[type], 0, 255);

        addChild(skillFrame);
        skillFrame.setTag(skillFrameId);

        panelX = posX + 192 + 30;
        panelW = 250;

        // Draw items description and property
        skillInfo = new UnitContainer(panelX, (float) panelY, panelW, panelH);
        skillInfo.addImageAt(GlobalImageMenu.buffWindow[11], 0, 255);
        addChild(skillInfo);
        skillInfo.setTag(skillInfoId);

        // Draw current level
        int offsetX = 5;
        int width = 240;
        int height = 192;

        String content = UpgradeType.describe(type, level);

        skillInfo.addStyledText(content, offsetX, 0, width, height, 48, 0x5ed8dd,
                25);

    }

    /**
     * Show current character upgrade state.
     *
     * @param type the type
     * @param enable the enable
     */
    public void buildLevelUpView(int type, boolean enable) {

        // Get reference position information of world canvas
        Bounds rect = getAbsoluteRect();
        
        // Calculate absolute center position of screen
        int posX = (rect.width - 1160) / 2;
        // Centers 1160 by 530: on a 1280 by 720 rect the frame sits at 60, 95.
        int posY = (rect.height - 530) / 2;

        // Reserve the reference to dialog frame
        frame = new Bounds();
        frame.set(posX, posY, 1160, 530);

        // Create the window view and prepare rendering sequence
        final HudPanel view = new HudPanel(frame.left, frame.top, frame.width, frame.height);
        addChild(view);

        // Create the window components
        view.addButton(closeButtonId, this);
        view.addSlot(22, 94, 545, 480);
        // The second slot starts 567 after the first, leaving 22 between two 545-wide slots.
        view.addSlot(22+567, 94, 545, 480);
        
        // Draw current card upgrade information
        UpgradeType current = UpgradeType.find(type);
        // For an unknown type both the current and the max panel show level 0.
        int lvCurrent = 0;

        // Draw current level item description if available
        if (current != null) {

            // Draw current panel
            lvCurrent = current.getLevel();
        } 
        
        drawCardPanel(1, type, 0, lvCurrent, enable, frame.left + 22 + 40, frame.top + 94 + 100, "My Card");
        
        // Draw consequence level item description if available 
        int lvMax = (current != null) ? current.getMaxLevel() : lvCurrent;

        // Right panel sits 570 right of the left one with the same type, showing the max level.
        drawCardPanel(1, type, 104, lvMax, enable, frame.left + 22 + 40 + 570, frame.top + 94 + 100, "Max Card");

        // ///////////////////////////////////////////////////////////////////////
        // APPLY BUTTON CONTAINER
        // ///////////////////////////////////////////////////////////////////////

        int offsetX = 30;
        // Button row x offsets from frame.left: 30, 284 (30 + 239 + 15), 583 (284 + 299) and
        // frame.width - 269 for the skill button.
        int offsetY = 40;
        int posText = 36;
        int width = 239;
        int height = 72;

        // Buff card position
        UnitContainer applyLeft = new UnitContainer(frame.left + offsetX,
                frame.top + frame.height - offsetY, (float) width, (float) height);
        applyLeft.addImageAt(GlobalImageMenu.button[22], 0, 255);
        applyLeft.addText("LEVEL UP", 20, posText, 36, 0xdadc5c, 25);

        addChild(applyLeft);
        applyLeft.setTag(applyLeftId);
        applyLeft.setClickListener(this);
        applyLeft.setMode(6, 1.1f);        
        applyLeft.setMargins(0, -50, 0, 50);        
        applyLeft.initScroller();
        
        RenderHelper.drawTile(applyLeft, 101, 160, 38, 60);
        RenderHelper.drawTileGridDefault(applyLeft, 1, 195, 36, 48, 18);
        
        // Buff card position
        int offsetDx = offsetX + width + 15;

        // Buff card position
        UnitContainer applyRight = new UnitContainer(frame.left + offsetDx,
                frame.top + frame.height - offsetY, (float) width, (float) height);
        applyRight.addImageAt(GlobalImageMenu.button[22], 0, 255);
        applyRight.addText("LEVEL UP", 20, posText, 36, 0xdadc5c, 25);

        addChild(applyRight);
        applyRight.setTag(applyRightId);
        applyRight.setClickListener(this);
        applyRight.setMode(6, 1.1f);
        applyRight.setMargins(0, -50, 0, 50);        
        applyRight.initScroller();
       
        RenderHelper.drawTile(applyRight, 2, 150, 38, 60);
        RenderHelper.drawTileGridDefault(applyRight, 100, 205, 36, 48, 18);

        // Buff card position
        int offsetDz = offsetDx + 299;

        // Costs of both level up kinds
        UnitContainer applyComplete = new UnitContainer(frame.left + offsetDz,
                frame.top + frame.height - offsetY, (float) width, (float) height);

        RenderHelper.drawTile(applyComplete, 101, 0, 18, 60);
        RenderHelper.drawTileGridDefault(applyComplete, 1, 40, 16, 48, 18);
        applyComplete.addStyledText("사용", 65, 5, 100, 50, 0, 0xffffff, 25);
        
        RenderHelper.drawTile(applyComplete, 2, 0, 58, 60);
        RenderHelper.drawTileGridDefault(applyComplete, 100, 50, 56, 48, 18);
        applyComplete.addStyledText("사용", 85, 45, 100, 50, 0, 0xffffff, 25);
        
        addChild(applyComplete);
        applyComplete.setTag(costLabelId);

        // Skill apply button at the right edge
        UnitContainer applySkill = new UnitContainer(frame.left + frame.width - width - offsetX,
                frame.top + frame.height - offsetY, (float) width, (float) height);
        applySkill.addImageAt(GlobalImageMenu.button[22], 0, 255);
        applySkill.addText("스킬 적용", 119, posText, 48, 0xffffff, 25);

        addChild(applySkill);
        applySkill.setTag(applySkillId);
        applySkill.setClickListener(this);
        applySkill.setMode(6, 1.1f);
        applySkill.setMargins(0, -50, 0, 50);
        applySkill.initScroller();

        // ///////////////////////////////////////////////////////////////////////
        // INFO BUTTON CONTAINER
        // ///////////////////////////////////////////////////////////////////////
        offsetY = 20;
        // The info row sits 430 right of and 20 below the frame's top-left corner.
        offsetX = 430;

        // Buff card position
        UnitContainer applyInfo = new UnitContainer(frame.left + offsetX, frame.top
                + offsetY, (float) width, (float) height);
        
        // Draw LHS image number
        RenderHelper.drawTile(applyInfo, 101, 0, 28, 100);
        RenderHelper.drawTileGridNoSecond(applyInfo, 1, 50, 26, 48, 25);
        
        // Draw sp 
        int amount = (int) PlayerData.getInstance().getEndTime();
        RenderHelper.drawTile(applyInfo, 2, 260, 28, 100);
        RenderHelper.drawTileGridNoSecond(applyInfo, amount, 340, 26, 48, 25);

        addChild(applyInfo);
        applyInfo.setTag(rankLabelId);        
    }
        
    @Override
    public void reset() {
        // Reset the data manager
        frame = null;

        super.reset();
    }

    @Override
    public void onClick(UnitContainer sender) {

        SoundEffects.getInstance().playClick();

        // Only the close button is handled here
        if (sender.getTag() == closeButtonId) {
            reset();
        }
    }

    @Override
    public int getSubtreeState() {
        // Get the super state 
        int superState = super.getSubtreeState();
        // When the children report -1, the window resets itself and reports 0 instead.
        if (superState != -1)
            return superState;
        else {
            // Simply reset the itself 
            reset();

            return 0;
        }
    }

    /**
     * Sets the card id.
     *
     * @param cardId the new card id
     */
    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    
}
