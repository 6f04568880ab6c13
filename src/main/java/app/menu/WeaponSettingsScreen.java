/*
 * Edits one WeaponData: nine RangeSliders, tagged 1 to 9, each edit a min/max pair, and a level
 * slider sets the current level and moves every RangeSlider to the matching step so each shows its
 * value at that level. Bound edits are copied into the WeaponData by each slider's listener as
 * soon as they are submitted. The done button serializes through the static WeaponData.serialize
 * and hands the buffer to the parent MainMenuPage before calling reset().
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
import game.data.WeaponData;

public class WeaponSettingsScreen extends Widget
{
	private WeaponData weaponData;
	private Activity activity;
	
	public WeaponSettingsScreen(Activity activity, WeaponData data, float x, float y, float w, float h)
	{
		super(x, y, w, h);
		weaponData = data;
		this.activity = activity;
		
		TextLabel title = new TextLabel(0, 50, 1280, 80, weaponData.getName(), 48, 0xffff, 80);
		addChild(title);
		
		TextButton okButton = new TextButton("완료", 1080, 40, 100, 80);
		okButton.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				saveWeaponData();
				reset();
			}
		});
		addChild(okButton);
		
		// Each slider gets weaponData.level as its step and maxLevel as its step count, so step 1
		// shows the min and step maxLevel the max; the listener copies both bounds back whenever
		// either one is submitted.
		addChild(new RangeSlider(activity, 1, 50, 150, "공격력", weaponData.attackMin, weaponData.attackMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.attackMin = source.getMinValue();
				weaponData.attackMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 2, 50, 230, "연사", weaponData.fireRateMin, weaponData.fireRateMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.fireRateMin = source.getMinValue();
				weaponData.fireRateMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 3, 50, 310, "탄창", weaponData.magazineMin, weaponData.magazineMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.magazineMin = source.getMinValue();
				weaponData.magazineMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 4, 50, 390, "리로드", weaponData.reloadMin, weaponData.reloadMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.reloadMin = source.getMinValue();
				weaponData.reloadMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 5, 50, 470, "총알갯수", weaponData.bulletCountMin, weaponData.bulletCountMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.bulletCountMin = source.getMinValue();
				weaponData.bulletCountMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 6, 650, 150, "크리티컬", weaponData.criticalMin, weaponData.criticalMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.criticalMin = source.getMinValue();
				weaponData.criticalMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 7, 650, 230, "관통률", weaponData.penetrationMin, weaponData.penetrationMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.penetrationMin = source.getMinValue();
				weaponData.penetrationMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 8, 650, 310, "명중률", weaponData.accuracyMin, weaponData.accuracyMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.accuracyMin = source.getMinValue();
				weaponData.accuracyMax = source.getMaxValue();
			}
		}));
		addChild(new RangeSlider(activity, 9, 650, 390, "멀티샷", weaponData.multiShotMin, weaponData.multiShotMax, weaponData.level, weaponData.maxLevel, new RangeChangeListener()
		{
			public void onRangeChanged(RangeSlider source)
			{
				weaponData.multiShotMin = source.getMinValue();
				weaponData.multiShotMax = source.getMaxValue();
			}
		}));
		
		// A maximum of maxLevel - 1 gives positions 0 to maxLevel - 1, and the callback adds 1 to
		// turn a position into a 1-based level, e.g. with maxLevel 10, position 9 is level 10 and
		// every slider shows its max.
		LevelSlider levelSlider = new LevelSlider(150, 720, 900, "레벨", weaponData.maxLevel - 1, new SliderListener()
		{
			public void onValueChanged(LevelSlider source, int value)
			{
				((RangeSlider)getChildByTag(1)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(2)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(3)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(4)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(5)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(6)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(7)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(8)).setStepIndex(value + 1);
				((RangeSlider)getChildByTag(9)).setStepIndex(value + 1);
				// These lookups rely on the tags 1 to 9 set above, so a new slider needs a new tag
				// and a line here; the model's level is set after the displays.
				weaponData.setLevel(value + 1);
			}
		});
		// One name per position, so the array length matches the slider's maxLevel positions.
		String[] levelNames = new String[weaponData.maxLevel];
		for(int i = 0; i < weaponData.maxLevel; ++i)
		{
			levelNames[i] = "[레벨 " + (i + 1) + "]";
		}
		levelSlider.setLevelNames(levelNames);
		// Turns the stored 1-based level into a 0-based position.
		levelSlider.setLevel(weaponData.level - 1);
		addChild(levelSlider);
	}
	
	public void draw(Gl2dDraw g)
	{
		Rect2 r = getAbsoluteBounds();
		g.setTextColor(0);
		g.setAlpha(240);
		g.fillRectGlow(r.left, r.top, r.width, r.height);
		g.resetAlpha();
		
		super.draw(g);
	}
	
	public void saveWeaponData()
	{
		DataBuffer buffer = WeaponData.serialize();
		if(buffer != null)
		{
			// The cast requires this screen to be a child of a MainMenuPage; a null buffer saves
			// nothing, and the buffer is freed after saveData returns.
			MainMenuPage mainMenu = (MainMenuPage)getParent();
			mainMenu.saveData("WeaponData", buffer);
			buffer.free();
		}
	}
}
