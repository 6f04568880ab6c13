/*
 * Runs a two-step reveal for a ranking card on a dimmed overlay. On its first update in the intro
 * state it builds a banner, a strip and a centred sprite, then spins the sprite until a touch
 * moves it to the running state. The running state removes the sprite and adds a GachaEvent set up
 * for the chosen card type. When that event reports back with its own tag, the whole stage resets.
 */
package app.ranking;

import app.base.FadeWidget;
import app.gacha.GachaEvent;
import app.gacha.GachaSelectListener;
import app.image.GlobalImageMenu;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.TouchEvent;
import engine.model.Widget;
import game.stage.ZombieSprite;

public class RankingStage extends Widget implements GachaSelectListener {


    private final int stageIntro;
    private final int stageRunning;
    private final int stageDone;
    private final int stageClosing;
    private final int stageEnd;
    private final int modeSingle;
    private final int modePair;
    private int state;
    /**
     * Set to 1 once the current state's children are built. setState puts it back to 0, so each
     * state's setup runs exactly once.
     */
    private int stepDone;
    private int rotationAngle;
    /**
     * Read on the first intro update and again when the gacha is set up, so setCardType must run
     * before the first update.
     */
    private int cardType;

    private int savedIndex;

    public RankingStage(int x, int y, int w, int h) {
        super(x, y, w, h);
        stageIntro = 1;
        stageRunning = 2;
        stageDone = 3;
        stageClosing = 4;
        stageEnd = 5;
        modeSingle = 1;
        modePair = 2;

        Widget overlay = new FadeWidget(0, 0, w, h, 220);
        overlay.setTag(stageIntro);
        addChild(overlay);
        setState(stageIntro);
    }

    @Override
    public void onSelect(GachaEvent obj) {
        if (obj.getTag() == 3) {
            reset();
        }
    }

    @Override
    public synchronized int update() {
        switch (state) {
            case 1:
                if (stepDone == 0) {
                    stepDone = 1;

                    Bounds dirty = getAbsoluteRect();

                    int iHeight = 273;
                    int iWidth = 0;

                    int bgIndex = 6;
                    // Card type 2 gets the wider banner image, and every other type gets the
                    // narrower one.
                    if (cardType == 2) {
                        bgIndex = 6;
                        iWidth = 927;
                    } else {
                        bgIndex = 7;
                        iWidth = 705;
                    }

                    UnitContainer container = new UnitContainer((dirty.width-iWidth)/2, 0, iWidth, iHeight);
                    container.addImageAt(GlobalImageMenu.window[bgIndex], 0, 255);

                    addChild(container);
                    container.setTag(4);

                    iWidth = 982;
                    iHeight = 11;
                    int topHeight = 133;

                    container = new UnitContainer((dirty.width-iWidth)/2, topHeight, iWidth, iHeight);
                    container.addImageAt(GlobalImageMenu.mainMenu[48], 0, 51);

                    addChild(container);
                    container.setTag(5);

                    ZombieSprite zombieSprite = null;
                    // Covers 70 percent of the stage in each direction, centred: a 1280 by 720
                    // stage gives 896 by 504 at offset 192, 108.
                    int nWidth = (int) (dirty.width * 0.7f);
                    int nHeight = (int) (dirty.height * 0.7f);
                    zombieSprite = new ZombieSprite(901, (dirty.width - nWidth) / 2, (dirty.height - nHeight) / 2, nWidth, nHeight);


                    zombieSprite.setTag(2);
                    addChild(zombieSprite);
                } else {
                    // keep spinning the sprite while waiting for a touch
                    ZombieSprite zombieSprite2 = (ZombieSprite) getChildByTag(2);
                    if (zombieSprite2 != null) {
                        zombieSprite2.setAngle(rotationAngle);
                        // One degree per update, wrapping so the angle stays within 0 to 359.
                        rotationAngle++;
                        if (rotationAngle >= 360) {
                            rotationAngle = 0;
                        }
                    }
                }
                break;
            case 2:
                if (stepDone == 0) {
                    stepDone = 1;

                    // The spinning sprite is removed before the gacha view takes the full area.
                    if (getChildByTag(2) != null) {
                        getChildByTag(2).reset();
                    }

                    Bounds dirty2 = getAbsoluteRect();

                    GachaEvent view = new GachaEvent(dirty2.x, dirty2.y, dirty2.width, dirty2.height);
                    view.setupGacha(4, 0, cardType);
                    // onSelect checks this tag to know the result came from this view.
                    view.setTag(3);
                    view.setResultListener(this);
                    addChild(view);
                }
                break;
        }
        return super.update();
    }

    @Override
    public int dispatchEvent(TouchEvent touchEvent) {
        int ret = super.dispatchEvent(touchEvent);
        if (ret != -1) {
            return ret;
        }
        // Only an action-0 touch that no child handled, arriving during the intro, advances the
        // stage.
        if (touchEvent.action == 0 && state == stageIntro) {
            setState(stageRunning);
        }
        return -1;
    }

    public void setState(int state2) {
        state = state2;
        stepDone = 0;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public int getSubtreeState() {
        int ret = super.getSubtreeState();
        if (ret != -1) {
            return ret;
        }
        return 0;
    }

    public void setSavedIndex(int savedIndex)
    {
        this.savedIndex = savedIndex;
    }

    public void setCardType(int cardId) {
        this.cardType = cardId;
    }
}
