/*
 * Builds a full-screen editor for one PlayerData record with the same layout as the monster
 * editor, but with seven RangeSlider children tagged 1 to 7. Each slider listener copies its min
 * and max into a start/end field pair of playerData. The LevelSlider sends level + 1 to every
 * tagged slider's setStepIndex and to playerData.setTier. The done button serializes PlayerData
 * through the parent MainMenuPage under the key PlayerData, then resets the screen.
 */
package app.menu;

import android.app.Activity;

import app.render.Gl2dDraw;
import engine.model.ClickListener;
import engine.model.DataBuffer;
import engine.model.Rect2;
import engine.model.TextButton;
import engine.model.TextLabel;
import engine.model.Widget;
import game.data.PlayerData;

public class PlayerScreen extends Widget {
    /**
     * The slider listeners write into this object itself, not into a separate copy.
     */
    private PlayerData playerData;
    private Activity activity;

    public PlayerScreen(Activity activity, PlayerData playerData, float x, float y, float w, float h) {
        super(x, y, w, h);

        this.playerData = playerData;
        this.activity = activity;

        addChild(new TextLabel(0, 50, 1280, 80, playerData.displayName(), 48, 0xFFFF, 80));

        // The data is saved first, so the stored buffer holds the last slider values before reset
        // runs.
        TextButton btn = new TextButton("완료", 1080, 40, 100, 80);
        btn.setListener(new ClickListener() {
            @Override
            public void onClick(TextButton btn) {
                savePlayerData();
                reset();
            }
        });
        addChild(btn);

        // Tags 1 to 7 are the getChildByTag keys used by the level listener. Sliders are laid out
        // in two columns at x 50 and 650, in rows 80 apart from y 150.
        addChild(new RangeSlider(activity, 1, 50, 150, "공격력", playerData.hpStart, playerData.hpEnd, playerData.tier, playerData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                PlayerScreen.this.playerData.hpStart = slider.getMinValue();
                PlayerScreen.this.playerData.hpEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 2, 50, 230, "방어력", playerData.atkStart, playerData.atkEnd, playerData.tier, playerData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                PlayerScreen.this.playerData.atkStart = slider.getMinValue();
                PlayerScreen.this.playerData.atkEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 3, 50, 310, "체력", playerData.defStart, playerData.defEnd, playerData.tier, playerData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                PlayerScreen.this.playerData.defStart = slider.getMinValue();
                PlayerScreen.this.playerData.defEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 4, 50, 390, "회복력", playerData.attackSpeedStart, playerData.attackSpeedEnd, playerData.tier, playerData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                PlayerScreen.this.playerData.attackSpeedStart = slider.getMinValue();
                PlayerScreen.this.playerData.attackSpeedEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 5, 50, 470, "저항력", playerData.expStart, playerData.expEnd, playerData.tier, playerData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                PlayerScreen.this.playerData.expStart = slider.getMinValue();
                PlayerScreen.this.playerData.expEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 6, 650, 150, "크리티컬", playerData.mpStart, playerData.mpEnd, playerData.tier, playerData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                PlayerScreen.this.playerData.mpStart = slider.getMinValue();
                PlayerScreen.this.playerData.mpEnd = slider.getMaxValue();
            }
        }));

        // Tag 7 is the highest one the level listener looks up; a new tagged slider needs its own
        // setStepIndex call there.
        addChild(new RangeSlider(activity, 7, 650, 230, "관통력", playerData.goldStart, playerData.goldEnd, playerData.tier, playerData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                PlayerScreen.this.playerData.goldStart = slider.getMinValue();
                PlayerScreen.this.playerData.goldEnd = slider.getMaxValue();
            }
        }));

        // Passing maxLevel - 1 gives maxLevel positions, 0 through maxLevel - 1; the listener adds
        // 1 to get a 1-based tier.
        LevelSlider levelSlider = new LevelSlider(150, 720, 900, "레벨", playerData.maxLevel - 1, new SliderListener() {
            @Override
            public void onValueChanged(LevelSlider slider, int level) {
                ((RangeSlider)getChildByTag(1)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(2)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(3)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(4)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(5)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(6)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(7)).setStepIndex(level + 1);

                PlayerScreen.this.playerData.setTier(level + 1);
            }
        });
        String[] levelNames = new String[playerData.maxLevel];
        for(int i = 0;i < playerData.maxLevel;i++)
            levelNames[i] = "레벨 " + (i + 1);
        levelSlider.setLevelNames(levelNames);
        // setLevel fires the listener immediately, which reaches the seven sliders already added
        // above and sets the tier. Tier 1 maps to position 0.
        levelSlider.setLevel(playerData.tier - 1);
        levelSlider.setShowValue(false);

        addChild(levelSlider);
    }

    @Override
    public void draw(Gl2dDraw gl2dDraw) {
        // Draws a backdrop of colour 0 at alpha 240 under the children, then restores alpha.
        Rect2 rect = getAbsoluteBounds();
        gl2dDraw.setTextColor(0);
        gl2dDraw.setAlpha(240);
        gl2dDraw.fillRectGlow(rect.left, rect.top, rect.width, rect.height);
        gl2dDraw.resetAlpha();

        super.draw(gl2dDraw);
    }

    /**
     * The parent must be a MainMenuPage or the cast fails. A null buffer from the static
     * PlayerData.serialize skips saving, and a non-null one is freed after saveData returns.
     */
    public void savePlayerData()
    {
        DataBuffer buffer = PlayerData.serialize();
        if(buffer != null) {
            ((MainMenuPage) getParent()).saveData("PlayerData", buffer);
            buffer.free();
        }
    }
}
