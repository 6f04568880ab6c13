/*
 * Edits the stage registry held statically in Stage, three levels deep: stages hold waves and
 * waves hold Spawns. Three ScrollLists show the stages, the waves of the selected stage and the
 * spawns of the selected wave, and every add, delete or selection change ends in refreshStats,
 * which clears and rebuilds all three lists from the model. Wave and spawn selections are stored
 * in the Stage and Wave objects themselves, so they survive that rebuild. Spawns are edited in an
 * EnemySettingsScreen opened on top, and the done button serializes the registry and hands it to
 * the parent MainMenuPage.
 */
package app.menu;

import android.app.Activity;

import app.render.Gl2dDraw;
import engine.model.ClickListener;
import engine.model.DataBuffer;
import engine.model.Dialog2;
import engine.model.DialogListener;
import engine.model.ItemSelectListener;
import engine.model.Rect2;
import engine.model.ScrollList;
import engine.model.TextButton;
import engine.model.TextLabel;
import engine.model.Widget;
import game.data.MonsterData;
import game.data.Spawn;
import game.data.Stage;
import game.data.Wave;

public class StageSettingsScreen extends Widget implements ItemSelectListener
{
	private Stage stageData;
	private Activity activity;
	private int[] levelIds;
	
	public StageSettingsScreen(Activity activity, Stage data, float x, float y, float w, float h)
	{
		super(x, y, w, h);
		stageData = data;
		this.activity = activity;
		
		levelIds = new int[]{101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 151};
		
		TextLabel title = new TextLabel(0, 50, 1280, 80, "스테이지 설정", 48, 0xffff, 80);
		addChild(title);
		
		TextButton okButton = new TextButton("완료", 1080, 40, 100, 80);
		okButton.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				saveStageData();
				reset();
			}
		});
		addChild(okButton);
		
		
		// The tags 2, 3 and 4 given to the three lists are how every handler and refreshStats find
		// them again, and how onItemSelected tells which list fired.
		ScrollList stageList = new ScrollList(10, 200, 350, 400, 50);
		stageList.setTag(2);
		stageList.setOffset(0xffffff, 255);
		stageList.setListener(this);
		addChild(stageList);
		
		TextButton stageAddBtn = new TextButton("추가", 10, 680, 100, 80);
		stageAddBtn.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				// A Stage built from null is added to the registry; it appears in the list only
				// when refreshStats rebuilds from the registry.
				Stage stage = new Stage(null);
				Stage.registerStage(stage);
				refreshStats();
			}
		});
		addChild(stageAddBtn);
		
		TextButton stageDelBtn = new TextButton("삭제", 260, 680, 100, 80);
		stageDelBtn.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				ScrollList stageList = (ScrollList)getChildByTag(2);
				// Deleting needs a selected stage; -1 means none.
				if(stageList.getSelectedIndex() != -1)
				{
					Dialog2 dialog = new Dialog2("스테이지" + (stageList.getSelectedIndex() + 1) + " 삭제할까요?", 1);
					dialog.setResultListener(new DialogListener()
					{
						public void onResult(Widget source, int result, int userTag)
						{
							// A result of 0 runs the deletion; source.reset() is called for every
							// result.
							if(result == 0)
							{
								// The list and its selection are read again when the dialog
								// answers, and the same index is removed from the registry and
								// from the list so the two stay aligned until refreshStats
								// rebuilds.
								ScrollList stageList = (ScrollList)getChildByTag(2);
								Stage.removeStageAt(stageList.getSelectedIndex());
								stageList.removeItem(stageList.getSelectedIndex());
								refreshStats();
							}
							
							source.reset();
						}
					});
					addChildOnTop(dialog);
				}
			}
		});
		addChild(stageDelBtn);
		
		ScrollList waveList = new ScrollList(410, 200, 350, 400, 50);
		waveList.setTag(3);
		waveList.setOffset(0xffffff, 255);
		waveList.setListener(this);
		addChild(waveList);
		
		TextButton waveAddBtn = new TextButton("추가", 410, 680, 100, 80);
		waveAddBtn.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				ScrollList stageList = (ScrollList)getChildByTag(2);
				// Stage.getStage hands back the stage as a ScrollList whose items are its Waves;
				// nothing is added unless it is non-null for the current selection.
				ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
				if(stage != null)
				{
					Wave wave = new Wave(null);
					stage.addItem(wave);
					refreshStats();
				}
			}
		});
		addChild(waveAddBtn);
		
		TextButton waveDelBtn = new TextButton("삭제", 660, 680, 100, 80);
		waveDelBtn.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				ScrollList stageList = (ScrollList)getChildByTag(2);
				ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
				if(stage != null)
				{
					ScrollList waveList = (ScrollList)getChildByTag(3);
					if(waveList.getSelectedIndex() != -1)
					{
						Dialog2 dialog = new Dialog2("웨이브" + (waveList.getSelectedIndex() + 1) + " 삭제할까요?", 1);
						dialog.setResultListener(new DialogListener()
						{
							public void onResult(Widget source, int result, int userTag)
							{
								if(result == 0)
								{
									ScrollList stageList = (ScrollList)getChildByTag(2);
									ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
									if(stage != null)
									{
										ScrollList waveList = (ScrollList)getChildByTag(3);
										// Removes the wave at the selected index from the stage's
										// own items, then the matching row.
										stage.removeItem(waveList.getSelectedIndex());
										waveList.removeItem(waveList.getSelectedIndex());
										refreshStats();
									}
								}
								
								source.reset();
							}
						});
						addChildOnTop(dialog);
					}
				}
			}
		});
		addChild(waveDelBtn);
		
		ScrollList spawnList = new ScrollList(810, 200, 450, 400, 50);
		spawnList.setTag(4);
		spawnList.setOffset(0xffffff, 255);
		spawnList.setListener(this);
		addChild(spawnList);
		
		TextButton spawnAddBtn = new TextButton("추가", 810, 680, 100, 80);
		spawnAddBtn.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				ScrollList stageList = (ScrollList)getChildByTag(2);
				ScrollList waveList = (ScrollList)getChildByTag(3);
				ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
				if(stage != null)
				{
					Wave wave = (Wave)stage.getItem(waveList.getSelectedIndex());
					if(wave != null)
					{
						// The third argument is the level last chosen in an EnemySettingsScreen, 0
						// if none has been chosen yet; the editor is opened on the spawn already
						// added to the wave, so its edits land there directly.
						Spawn spawn = new Spawn(101, 1, EnemySettingsScreen.currentLevel);
						wave.addItem(spawn);
						refreshStats();
						addChildOnTop(new EnemySettingsScreen(activity, spawn, 0, 0, 1280, 800));
					}
				}
			}
		});
		addChild(spawnAddBtn);
		
		TextButton spawnEditBtn = new TextButton("수정", 990, 680, 100, 80);
		spawnEditBtn.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				ScrollList stageList = (ScrollList)getChildByTag(2);
				ScrollList waveList = (ScrollList)getChildByTag(3);
				ScrollList spawnList = (ScrollList)getChildByTag(4);
				ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
				if(stage != null)
				{
					Wave wave = (Wave)stage.getItem(waveList.getSelectedIndex());
					if(wave != null)
					{
						// The spawn list's selection only gates the edit; the spawn fetched is the
						// wave's own selected item, which onItemSelected keeps equal to the list's
						// selection.
						if(spawnList.getSelectedIndex() != -1)
						{
							Spawn spawn = (Spawn)wave.getItem(wave.getSelectedIndex());
							addChildOnTop(new EnemySettingsScreen(activity, spawn, 0, 0, 1280, 800));
						}
					}
				}
			}
		});
		addChild(spawnEditBtn);
		
		TextButton spawnDelBtn = new TextButton("삭제", 1170, 680, 100, 80);
		spawnDelBtn.setListener(new ClickListener()
		{
			public void onClick(TextButton btn)
			{
				ScrollList stageList = (ScrollList)getChildByTag(2);
				ScrollList waveList = (ScrollList)getChildByTag(3);
				ScrollList spawnList = (ScrollList)getChildByTag(4);
				ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
				if(stage != null)
				{
					Wave wave = (Wave)stage.getItem(waveList.getSelectedIndex());
					if(wave != null)
					{
						if(spawnList.getSelectedIndex() != -1)
						{
							Dialog2 dialog = new Dialog2("적" + (spawnList.getSelectedIndex() + 1) + " 삭제할까요?", 1);
							dialog.setResultListener(new DialogListener()
							{
								public void onResult(Widget source, int result, int userTag)
								{
									if(result == 0)
									{
										ScrollList stageList = (ScrollList)getChildByTag(2);
										ScrollList waveList = (ScrollList)getChildByTag(3);
										ScrollList spawnList = (ScrollList)getChildByTag(4);
										ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
										if(stage != null)
										{
											Wave wave = (Wave)stage.getItem(waveList.getSelectedIndex());
											if(wave != null)
											{
												// Removes the same index from the Wave and from the
												// list so they stay aligned.
												wave.removeItem(spawnList.getSelectedIndex());
												spawnList.removeItem(spawnList.getSelectedIndex());
												refreshStats();
											}
										}
									}
									
									source.reset();
								}
							});
							addChildOnTop(dialog);
						}
					}
				}
			}
		});
		addChild(spawnDelBtn);
		
		refreshStats();
	}
	
	public void onItemSelected(ScrollList source, int index, Widget item)
	{
		// A click on the wave list is stored in the selected Stage and a click on the spawn list
		// in the selected Wave, because refreshStats clears the lists and restores their selection
		// from these objects; a stage-list click stores nothing here and only triggers the
		// rebuild.
		if(source.getTag() == 3)
		{
			ScrollList stageList = (ScrollList)getChildByTag(2);
			ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
			if(stage != null)
			{
				stage.selectItem(index);
			}
		}
		
		if(source.getTag() == 4)
		{
			ScrollList stageList = (ScrollList)getChildByTag(2);
			ScrollList waveList = (ScrollList)getChildByTag(3);
			ScrollList stage = Stage.getStage(stageList.getSelectedIndex());
			if(stage != null)
			{
				Wave wave = (Wave)stage.getItem(waveList.getSelectedIndex());
				if(wave != null)
				{
					wave.selectItem(index);
				}
			}
		}
		
		refreshStats();
	}
	
	public void draw(Gl2dDraw g)
	{
		// The panel is filled before super.draw so the lists and buttons paint over it.
		Rect2 r = getAbsoluteBounds();
		g.setTextColor(0);
		g.setAlpha(240);
		g.fillRectGlow(r.left, r.top, r.width, r.height);
		g.resetAlpha();
		
		super.draw(g);
	}
	
	public void refreshStats()
	{
		// The lists must already be children, which is why the constructor calls this last.
		ScrollList stageList = (ScrollList)getChildByTag(2);
		ScrollList waveList = (ScrollList)getChildByTag(3);
		ScrollList spawnList = (ScrollList)getChildByTag(4);
		
		stageList.clear();
		waveList.clear();
		spawnList.clear();
		
		// Each stage row totals every spawn of every wave: amount sums spawn counts and interval
		// sums level times count.
		for(int i = 0; i < Stage.stageCount(); ++i)
		{
			ScrollList st = Stage.getStage(i);
			int wAmount = st.countItems();
			int amount = 0, interval = 0;
			for(int j = 0; j < wAmount; ++j)
			{
				Wave wave = (Wave)st.getItem(j);
				int sAmount = wave.countItems();
				for(int k = 0; k < sAmount; ++k)
				{
					Spawn spawn = (Spawn)wave.getItem(k);
					int amt = spawn.amount;
					amount += amt;
					interval += spawn.interval * amt;
				}
			}
			// last value is the average level weighted by enemy count
			TextLabel label = new TextLabel(0, 0, 500, 50, "스테이지" + (i + 1) + " : " + wAmount + "웨, " + amount + "마리, " + (amount == 0 ? 0 : interval / amount) + "렙", 36, 0, 30);
			stageList.addItem(label);
		}
		
		// Waves are listed only for a selected stage, and the wave selection is restored from that
		// stage.
		int selStage = stageList.getSelectedIndex();
		if(selStage != -1)
		{
			ScrollList st = Stage.getStage(selStage);
			int wAmount = st.countItems();
			for(int i = 0; i < wAmount; ++i)
			{
				Wave wave = (Wave)st.getItem(i);
				int sAmount = wave.countItems();
				int amount = 0, interval = 0;
				for(int k = 0; k < sAmount; ++k)
				{
					Spawn spawn = (Spawn)wave.getItem(k);
					int amt = spawn.amount;
					amount += amt;
					interval += spawn.interval * amt;
				}
				
				TextLabel label = new TextLabel(0, 0, 500, 50, "웨이브" + (i + 1) + " : " + sAmount + "종, " + amount + "마리, " + (amount == 0 ? 0 : interval / amount) + "렙", 36, 0, 30);
				waveList.addItem(label);
			}
			waveList.selectItem(st.getSelectedIndex());
		}
		
		int selWave = waveList.getSelectedIndex();
		// Spawns are listed only when both a stage and a wave are selected, and the spawn
		// selection is restored from the wave.
		if(selStage != -1 && selWave != -1)
		{
			ScrollList st = Stage.getStage(selStage);
			Wave wave = (Wave)st.getItem(selWave);
			int sAmount = wave.countItems();
			for(int i = 0; i < sAmount; ++i)
			{
				Spawn spawn = (Spawn)wave.getItem(i);
				TextLabel label = new TextLabel(0, 0, 500, 50, MonsterData.nameFor(spawn.kind7) + ",  " + spawn.amount + "마리, " + spawn.interval + "렙", 36, 0, 30);
				spawnList.addItem(label);
			}
			spawnList.selectItem(wave.getSelectedIndex());
		}
	}
	
	public void saveStageData()
	{
		// The buffer comes from the static Stage.serialize, not from one stage, and is freed after
		// saveData; a null buffer saves nothing. The cast requires the parent to be a
		// MainMenuPage, and EnemySettingsScreen also calls this through its parent.
		DataBuffer buffer = Stage.serialize();
		if(buffer != null)
		{
			MainMenuPage mainMenu = (MainMenuPage)getParent();
			mainMenu.saveData("StageData", buffer);
			buffer.free();
		}
	}
}
