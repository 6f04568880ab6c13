/*
 * Edits one Spawn in place: three LevelSliders write enemy kind, amount and level straight into
 * the Spawn given to the constructor as they move, and the done button asks the parent
 * StageSettingsScreen to save and rebuild its lists. The last level picked is also kept in the
 * static currentLevel, which StageSettingsScreen reads when it creates a new Spawn.
 */
package app.menu;

import android.app.Activity;

import app.render.Gl2dDraw;
import engine.model.ClickListener;
import engine.model.Rect2;
import engine.model.TextButton;
import engine.model.TextLabel;
import engine.model.Widget;
import game.data.MonsterData;
import game.data.Spawn;

public class EnemySettingsScreen extends Widget
{
	/**
	 * Shared by every instance and starts at 0; in this code it is set only in the level slider's
	 * callback, so new spawns get 0 until a level has been picked once.
	 */
	public static int currentLevel = 0;
	private Spawn stage;
	private Activity activity;
	private int[] levelIds;
	
	public EnemySettingsScreen(Activity activity, Spawn data, float x, float y, float w, float h)
	{
		super(x, y, w, h);
		this.activity = activity;
		stage = data;
		
		// Positions on the kind slider index this array, so its 12 entries give that slider a
		// range of 0 to 11.
		levelIds = new int[]{101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 151};
		
		TextLabel title = new TextLabel(0, 50, 1280, 80, "적 설정", 48, 0xffff, 80);
		addChild(title);
		
		TextButton okButton = new TextButton("완료", 1080, 40, 100, 80);
		okButton.setListener(new ClickListener()
		{
			// Both casts require this screen to be a child of a StageSettingsScreen, as it is when
			// that screen opens it with addChildOnTop; the data is saved before the lists are
			// rebuilt and before reset() runs.
			public void onClick(TextButton btn)
			{
				((StageSettingsScreen)getParent()).saveStageData();
				((StageSettingsScreen)getParent()).refreshStats();
				reset();
			}
		});
		addChild(okButton);
		
		LevelSlider enemyKindSlider = new LevelSlider(150, 200, 700, "적 선택", levelIds.length - 1, new SliderListener()
		{
			public void onValueChanged(LevelSlider source, int value)
			{
				stage.kind7 = levelIds[value];
			}
		});
		int maxKind = levelIds.length - 1;
		String[] levelKinds = new String[maxKind + 1];
		int currentKindId = 0;
		for(int i = 0; i <= maxKind; ++i)
		{
			levelKinds[i] = MonsterData.getAt(i).displayName();
			// Preselects the position whose id equals the spawn's current kind7; if no id matches,
			// position 0 is shown.
			if(levelIds[i] == stage.kind7)
			{
				currentKindId = i;
			}
		}
		enemyKindSlider.setLevelNames(levelKinds);
		enemyKindSlider.setLevel(currentKindId);
		addChild(enemyKindSlider);
		
		LevelSlider enemyAmountSlider = new LevelSlider(150, 350, 700, "적 숫자", 50, new SliderListener()
		{
			public void onValueChanged(LevelSlider source, int value)
			{
				stage.amount = value;
			}
		});
		enemyAmountSlider.setLevel(stage.amount);
		addChild(enemyAmountSlider);
		
		LevelSlider enemyLevelSlider = new LevelSlider(150, 500, 700, "적 레벨", 98, new SliderListener()
		{
			public void onValueChanged(LevelSlider source, int value)
			{
				// Positions 0 to 98 map to levels 1 to 99, e.g. position 4 stores interval 5,
				// matching the label at index 4.
				stage.interval = value + 1;
				currentLevel = stage.interval;
			}
		});
		String[] levelNames = new String[99];
		for(int i = 0; i < levelNames.length; ++i)
		{
			levelNames[i] = "레벨 " + (i + 1);
		}
		// Turns the stored level back into a position, the inverse of the callback's +1.
		enemyLevelSlider.setLevel(stage.interval - 1);
		enemyLevelSlider.setLevelNames(levelNames);
		enemyLevelSlider.setShowValue(false);
		addChild(enemyLevelSlider);
	}
	
	public void draw(Gl2dDraw g)
	{
		Rect2 r = getAbsoluteBounds();
		g.setTextColor(0);
		g.setAlpha(240);
		// The panel is filled at alpha 240 and alpha is reset before super.draw, so the children
		// paint over it without that alpha.
		g.fillRectGlow(r.left, r.top, r.width, r.height);
		g.resetAlpha();
		
		super.draw(g);
	}
}
