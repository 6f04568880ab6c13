/*
 * Builds a full-screen editor for one MonsterData record: a title label, a done button, ten
 * RangeSlider children tagged 1 to 10, and a LevelSlider that picks the tier. Each RangeSlider
 * listener writes its min and max straight back into one start/end field pair of enemyData, so
 * edits land in the shared object as they happen. Moving the LevelSlider pushes the chosen tier
 * into every tagged RangeSlider through setStepIndex and into enemyData.setTier. The done button
 * serializes MonsterData through the parent MainMenuPage under the key EnemyData, then resets the
 * screen.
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
import game.data.MonsterData;

public class EnemyScreen extends Widget {
    /**
     * The slider listeners below write into this object itself, so the caller sees the edits.
     */
    private MonsterData enemyData;
    private Activity activity;

    public EnemyScreen(Activity activity, MonsterData enemyData, float x, float y, float w, float h) {
        super(x, y, w, h);

        this.enemyData = enemyData;
        this.activity = activity;

        addChild(new TextLabel(0, 50, 1280, 80, enemyData.displayName(), 48, 0xFFFF, 80));

        // Saving runs before reset, so the buffer reflects the values the sliders last wrote into
        // enemyData.
        TextButton btn = new TextButton("완료", 1080, 40, 100, 80);
        btn.setListener(new ClickListener() {
            @Override
            public void onClick(TextButton btn) {
                saveEnemyData();
                reset();
            }
        });
        addChild(btn);

        // Tags 1 to 10 are the keys the level listener passes to getChildByTag, so each tag must
        // stay unique and belong to a RangeSlider. Sliders sit in two columns at x 50 and 650, in
        // rows 80 apart from y 150. Each starts from the record's current start/end pair, tier and
        // maxLevel.
        addChild(new RangeSlider(activity, 1, 50, 150, "공격력", enemyData.hpStart, enemyData.hpEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.hpStart = slider.getMinValue();
                EnemyScreen.this.enemyData.hpEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 2, 50, 230, "방어력", enemyData.atkStart, enemyData.atkEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.atkStart = slider.getMinValue();
                EnemyScreen.this.enemyData.atkEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 3, 50, 310, "체력", enemyData.defStart, enemyData.defEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.defStart = slider.getMinValue();
                EnemyScreen.this.enemyData.defEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 4, 50, 390, "회복력", enemyData.attackSpeedStart, enemyData.attackSpeedEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.attackSpeedStart = slider.getMinValue();
                EnemyScreen.this.enemyData.attackSpeedEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 5, 50, 470, "저항력", enemyData.expStart, enemyData.expEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.expStart = slider.getMinValue();
                EnemyScreen.this.enemyData.expEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 6, 650, 150, "크리티컬", enemyData.mpStart, enemyData.mpEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.mpStart = slider.getMinValue();
                EnemyScreen.this.enemyData.mpEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 7, 650, 230, "경험치", enemyData.goldStart, enemyData.goldEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.goldStart = slider.getMinValue();
                EnemyScreen.this.enemyData.goldEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 8, 650, 310, "점수", enemyData.rangeStart, enemyData.rangeEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.rangeStart = slider.getMinValue();
                EnemyScreen.this.enemyData.rangeEnd = slider.getMaxValue();
            }
        }));

        addChild(new RangeSlider(activity, 9, 650, 390, "이동속도", enemyData.moveSpeedStart, enemyData.moveSpeedEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.moveSpeedStart = slider.getMinValue();
                EnemyScreen.this.enemyData.moveSpeedEnd = slider.getMaxValue();
            }
        }));

        // This is the last tagged slider; an eleventh would also need its own setStepIndex call in
        // the level listener.
        addChild(new RangeSlider(activity, 10, 650, 470, "공격쿨다운", enemyData.sizeStart, enemyData.sizeEnd, enemyData.tier, enemyData.maxLevel, new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSlider slider) {
                EnemyScreen.this.enemyData.sizeStart = slider.getMinValue();
                EnemyScreen.this.enemyData.sizeEnd = slider.getMaxValue();
            }
        }));

        // levelCount is maxLevel - 1 because LevelSlider.getCurrentIndex returns 0 through
        // levelCount inclusive, which gives maxLevel positions. The listener adds 1 to turn the
        // 0-based index into a 1-based tier. With maxLevel 10, the right end gives index 9 and
        // tier 10.
        LevelSlider levelSlider = new LevelSlider(150, 720, 900, "레벨", enemyData.maxLevel - 1, new SliderListener() {
            @Override
            public void onValueChanged(LevelSlider slider, int level) {
                ((RangeSlider)getChildByTag(1)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(2)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(3)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(4)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(5)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(6)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(7)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(8)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(9)).setStepIndex(level + 1);
                ((RangeSlider)getChildByTag(10)).setStepIndex(level + 1);

                EnemyScreen.this.enemyData.setTier(level + 1);
            }
        });
        // There is one name per tier, maxLevel entries, which covers every index getCurrentIndex
        // can return.
        String[] levelNames = new String[enemyData.maxLevel];
        for(int i = 0;i < enemyData.maxLevel;i++)
            levelNames[i] = "레벨 " + (i + 1);
        levelSlider.setLevelNames(levelNames);
        // setLevel calls setValue, which fires the listener at once, so the sliders and
        // enemyData.setTier are synced during construction. This depends on all ten tagged sliders
        // being added above. Tier 3 gives position 2.
        levelSlider.setLevel(enemyData.tier - 1);
        // Hides the numeric index so that only the level name is drawn.
        levelSlider.setShowValue(false);

        addChild(levelSlider);
    }

    @Override
    public void draw(Gl2dDraw gl2dDraw) {
        // Fills the screen bounds with colour 0 at alpha 240 before the children draw. resetAlpha
        // stops that alpha from carrying into the child drawing.
        Rect2 rect = getAbsoluteBounds();
        gl2dDraw.setTextColor(0);
        gl2dDraw.setAlpha(240);
        gl2dDraw.fillRectGlow(rect.left, rect.top, rect.width, rect.height);
        gl2dDraw.resetAlpha();

        super.draw(gl2dDraw);
    }

    /**
     * Builds the buffer from the static MonsterData.serialize and stores it through the parent
     * page. A null buffer skips saving. The parent must be a MainMenuPage, or the cast throws
     * ClassCastException.
     */
    public void saveEnemyData()
    {
        DataBuffer buffer = MonsterData.serialize();
        if(buffer != null) {
            ((MainMenuPage) getParent()).saveData("EnemyData", buffer);
            // The buffer is freed as soon as saveData returns, so saveData has to finish with it
            // before returning.
            buffer.free();
        }
    }
}
