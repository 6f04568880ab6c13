package app.page;

import android.app.Activity;
import android.net.Uri;

import app.stage.StageLayer;
import app.stage.StageSelectScreen;

import com.evvolia.zombieking.main.MainActivity;

import app.shop.ActionListener;
import app.shop.ShopWindow;

import app.game.ui.PopupPanel;
import app.game.ui.FinishListener;
import app.game.ui.ResultListener2;
import app.game.ui.LevelDialog;
import app.game.ui.TickListener;
import app.game.ui.OkCancelWindow;

import app.base.DebugLog;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.PlayTimer;
import app.base.DrawState;
import app.base.CanvasScaler;
import app.base.ProgressBarController;

import game.stage.OnToggleListener;
import game.stage.GameStage;
import game.stage.GameCallback;

import app.popup.ExitConfirmScreen;

import app.gacha.GachaSelectListener;
import app.gacha.GachaEvent;

import engine.model.TimerWidget;
import engine.model.TimerListener;
import engine.model.Bounds;
import engine.model.Widget;
import engine.model.SpriteBatch;
import engine.model.DataBuffer;

import app.save.PlayerData;
import app.save.EnergyHandler;
import app.save.GameState;
import app.save.PlayerStats;

import app.game.MainGame;

import app.window.Dismissable;
import app.window.WindowManager;

import app.state.Releasable;
import app.state.ValueItem;

import app.notify.EventAlarmScheduler;

import app.render.Gl2dDraw;
import app.render.Sprite;

import app.timer.CountdownTimer;
import app.stagedata.StageLayoutBuilder;

import app.room.ServerLinkLayer;

import app.handler.ShopBuyResponse;
import app.handler.GameEndResponse;
import app.handler.ItemApplyResponse;

import app.stats.MissionHandler;
import app.stats.MissionListener;
import app.stats.StatTracker;

import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.image.Strings;

import app.gift.MainMenuScreen;
import app.gift.MainMenuPopupScheduler;


import app.savedata.SaveDataManager;

import ads.zombie.OnAdStateListener;
import ads.zombie.ZombieAdHandler;

import app.playgames.GameHelperHandler;

import app.gameplay.ActionHandler;
import app.gameplay.FontHandler;

import multiplayer.RealtimeMultiplayerManager;
import multiplayer.MultiplayerListener;

import app.loading.LoadingScreen;
import app.loading.LoadingListener;

import app.splash.TitlePage;

import app.event.EventBus;
import app.event.EventListener;

import app.event.GameEvent;

import app.slot.PageSlot;

import app.world.AreaTable;
import app.progress.ProgressStore;

import game.weapon.WeaponHandler;
import game.weapon.WeaponData;
import game.weapon.WeaponStats;

import app.analytics.Analytics;
import game.stats.StageStats;
import app.gamedata.BillingWrapper;
import app.gamedata.StageGroup;
import app.gamedata.UnitStats;
import app.gamedata.WeaponUnit;

import app.item.EquipmentSet;

import app.card.CardData;
import app.card.CardHandler;
import app.card.CardRules;

import app.media.RandomUtils;
import app.media.MathUtils;

import app.logging.EventLogger;
import app.logging.AdEventType;
import app.logging.GameModeLog;

import app.sound.SoundEffects;

public class PageHandler extends Widget implements
		LoadingListener, FinishListener, GameCallback, EventListener, TimerListener, MissionListener, MultiplayerListener, Dismissable, ResultListener2, TickListener, OnAdStateListener, ActionListener

		, GachaSelectListener {
	/**
	 * Set once through setInstance, which init calls; only releaseStatics clears it, and after
	 * that a later init can register a new handler.
	 */
	private static PageHandler _instance;
	private final String TAG = "PageHandler";

	private MainGame _game;

	/**
	 * Set when onTap receives key 2, and cleared each time the game page is built.
	 */
	private boolean mbGameCleared;
	/**
	 * Set to true each time the game page is built; updateInterstitial (on a failed boss or story
	 * stage) and onHold clear it. checkGameResult2 tries an interstitial only while it is still
	 * true.
	 */
	private boolean mbShowInterstitial;
	/**
	 * Private copy of the stage-end stats taken in onEvent and consumed by doGameResult2; null
	 * there means the run ended without a result, for example after the quit choice in
	 * onPopupResult.
	 */
	private StageStats mPendingStageResult;

	/**
	 * Page that was current before the last setPage2 call; makePage uses it to tell whether the
	 * result page was reached from the game or from the menu.
	 */
	private int nOldPage;
	private int iPage;
	/**
	 * Variant of iPage, for example one of the RESULT_ codes when iPage is PAGE_RESULT.
	 */
	private int iSubPage;

	/**
	 * Created in init; every sendStageEvent helper does nothing while it is null, so popups
	 * requested before init are dropped.
	 */
	private WindowManager gameStage;
	private EventBus networkManager;

	/**
	 * Energy handler taken from PlayerData in init and recharged with the total play time on every
	 * update.
	 */
	private EnergyHandler playerData;
	/**
	 * Read every frame by updateTimerReward to decide whether to show the timed reward banner.
	 */
	private CountdownTimer timer;

	/**
	 * Stage selection stored by setStageParams and read by createStageData, onStart, onEvent and
	 * doGameResult2; it must be set before the game page is built.
	 */
	private int stageMode;
	private int stageSlot;
	private int stageX;
	private int stageY;
	private boolean stage;
	private boolean bossFlag;

	/**
	 * Live PvP match session, or null when no match is running; released and nulled on every path
	 * that ends or abandons a match.
	 */
	private RealtimeMultiplayerManager pvpSession;

	/**
	 * Becomes true once update has taken the first handshake message from the session, so later
	 * messages are left in the session's queue; startPvpSession resets it.
	 */
	private boolean pvpRequestSent;
	/**
	 * matchReady and matchTimeout are set from callbacks and handled on the next update, which
	 * clears them before acting.
	 */
	private boolean matchReady;
	private boolean matchTimeout;
	/**
	 * Filled from the last int of the opponent's type 17 handshake message, which onPlayersReady
	 * fills with the recover points, and copied into the stage data as its rank.
	 */
	private int pvpRank;
	private boolean pendingReset;
	private int resetMarker;

	/**
	 * Set when the game page is built and cleared by the quit choice in onPopupResult; onPause2
	 * stops the progress bar only while it is set.
	 */
	private boolean loadingShown;
	/**
	 * Set by onStop; the next update calls finishStage on the game window once and clears it.
	 */
	private boolean loadingOn;

	private Activity activity;
	private OnToggleListener chargeListener;

	/**
	 * Draw state passed to every window shown through gameStage; drawTimerPanel brackets its own
	 * drawing with its draw and applyTo calls.
	 */
	private DrawState colorData;

	/**
	 * Time in milliseconds that the reward or mission banner stays up before onTimeout clears it.
	 */
	private static final int DELAY_MS = 2000;

	/**
	 * Banner state: the fitted font size, whether the icon layout is used, the text, and whether a
	 * banner is showing. While rewardShown is true, no new banner replaces the current one.
	 */
	private int fontSize;
	private boolean isTwoLine;
	private String message;
	private boolean rewardShown;

	/**
	 * Story stage x and y saved when a story result is handled; -1 in either entry means nothing
	 * is saved, and showResultWindow then falls back to world progress.
	 */
	private int iSaveAreaData[] = new int[2] ;
	private MainMenuPopupScheduler hudManager;
	/**
	 * Guards onResume2 so that it sends its event once; onStart and the resume choice in
	 * onPopupResult clear it.
	 */
	private boolean ended;

	/**
	 * slots and slotIds are parallel arrays: an entry is free when its slot is null, and slotIds
	 * holds the group id that releaseSlots and removeSlot match against.
	 */
	private static final int MAX_SLOTS = 20;
	private PageSlot slots[];
	private int slotIds[];


	/**
	 * Tags used with getChildByTag to find this widget's child windows; the wait, retry and item
	 * ids are also passed as data to the window manager and come back as ownerId or window tag in
	 * onWindowMessage and onResult2.
	 */
	private static final int ID_MAIN_WINDOW = 1001;
	private static final int ID_GAME_WINDOW = 1002;
	private static final int ID_RESULT_WINDOW = 1003;
	private static final int ID_MENU_WINDOW = 1005;
	private static final int ID_STAGE_LAYER = 1010;
	private static final int ID_OVERLAY_WINDOW = 1011;
	private static final int ID_TIMER_MESSAGE = 1012;
	private static final int ID_WAIT_WINDOW = 1013;
	private static final int ID_RETRY_WINDOW = 1014;
	private static final int ID_ITEM_WINDOW = 1015;
	private static final int ID_AD_WINDOW = 1016;

	/**
	 * Page codes stored in iPage and dispatched on in makePage.
	 */
	private static final int PAGE_GOOGLE_SPLASH = 10001;
	private static final int PAGE_MENU = 10002;
	private static final int PAGE_RESULT = 10003;
	private static final int PAGE_GAME = 10004;

	/**
	 * Sub-page codes for PAGE_RESULT; makePage uses them to decide which menu to open.
	 */
	private static final int RESULT_GAMEITEM = 20001;
	private static final int RESULT_MENU = 20002;
	private static final int RESULT_SURVIVAL = 20003;
	private static final int RESULT_PVP = 20004;

	/**
	 * Values of stageMode; a QUEST stage gets no extraK item bonus and writes no start log.
	 */
	private static final int GAMEMODE_STORY = 1;
	private static final int GAMEMODE_SURVIVAL = 2;
	private static final int GAMEMODE_PVP = 3;
	private static final int GAMEMODE_QUEST = 4;

	/**
	 * Sets the bounds and local state only; the managers, listeners and first page are set up
	 * later by init.
	 */
	public PageHandler(int l, int t, int w, int h, Activity activity,
			MainGame parent) {
		super.setBounds(l, t, w, h);

		this.activity = activity;
		this._game = parent;

		this.colorData = new DrawState();

		resetPending();
		resetSavedArea();
		
		slots = new PageSlot[MAX_SLOTS];
		slotIds = new int[MAX_SLOTS];
		// All entries start free, with group id 0.
		for (int i = 0; i < MAX_SLOTS; ++i) {
			slots[i] = null;
			slotIds[i] = 0;
		}


	}

	/**
	 * Replaces the background stage layer: any existing layer is reset first, and a new one is
	 * added only if no layer is found afterwards. The variant comes from index % 4, so index 6
	 * gives 2, which means variant 1 with progress 0.9. In Java a negative index gives a negative
	 * remainder (-1 % 4 is -1), which reaches default: variant 0 with progress 1.0.
	 */
	private void showBoostWindow(int index) {

		if (getChildByTag(ID_STAGE_LAYER) != null) {
			getChildByTag(ID_STAGE_LAYER).reset();

		}


		if (getChildByTag(ID_STAGE_LAYER) == null) {

			int newIndex = 2;
			float progress = 1.0f;

			switch (index % 4) {
				case 0:
					newIndex = 3;
					progress = 0.7f;
					break;
				case 1:
					progress = 0.7f;
					break;
				case 2:
					newIndex = 1;
					progress = 0.9f;
					break;
				case 3:
					newIndex = 0;
					progress = 0.5f;
					break;
				default:
					newIndex = 0;
					break;
			}

			StageLayer layer = new StageLayer(ID_STAGE_LAYER, newIndex, progress);

			addChild(layer);
		}

	}

	/**
	 * Asks the window manager to open the wait dialog, passing ID_WAIT_WINDOW as data so that
	 * onWindowMessage can set it up as a LevelDialog with a 30 second timer.
	 */
	private void showWaitDialog(boolean showDialog) {
		
		if (gameStage != null) {
			sendStageEventWithData(0, 10074, ID_WAIT_WINDOW, null, this);
		}

	}

	/**
	 * Starts two-player auto-matching with this handler as the listener, and clears pvpRequestSent
	 * so that update will read the first handshake message of the new match. Exceptions are caught
	 * and ignored here.
	 */
	private void startPvpSession() {
		try {
			int minPlayers = 2, maxPlayers = 2;
			pvpSession = new RealtimeMultiplayerManager(
					activity, minPlayers, maxPlayers, false, this);
			pvpSession.startAutoMatch();
			pvpRequestSent = false;
		} catch (Exception e) {
		}
	}

	 /**
	  * Shows the timed reward banner while the item-storage timer has a positive count, its end
	  * time is still after the current total play time, and its start time is positive and before
	  * it. For example, start 100, end 500 and now 200 qualifies.
	  */
	 private void updateTimerReward() {
		 CountdownTimer timer = this.timer;

		 if ((timer != null) && (timer.getCount() > 0) && ((timer.getEndTime() > 0) && (timer.getEndTime() > PlayTimer.getTotal())) && ((timer.getStartTime() > 0) && (timer.getStartTime() < PlayTimer.getTotal())))
		 {

			 if (rewardShown == false) {
				 message = Strings.getString(14, 6);
				 fontSize = 30;

				 // drawMessage returns the size that makes the text fit a width of 568, starting
				 // from 30; that size is then used for drawing.
				 fontSize = drawMessage(message, 568, 30,
                         fontSize);

				 addItem(DELAY_MS, ID_TIMER_MESSAGE, this);
				 rewardShown = true;
			 }

			 // The start time is zeroed whether or not a banner was shown, so the condition above
			 // fails on every later frame until the timer gets a new start time.
			 timer.setStartTime (0) ;
		 }
	 }

	/**
	 * Clears static flags in the menu, popup scheduler, game state and shop, and drops the
	 * singleton, so that a new session starts from scratch.
	 */
	public static void releaseStatics() {
		game.mainmenu.MainMenuScreen.resetFlags();
		MainMenuPopupScheduler.resetFlags();
		GameState.resetInstance();
		ShopWindow.resetSessionFlag();
		_instance = null;
	}

	/**
	 * Draws the 686 by 140 banner panel horizontally centred. With a width of 1280 the margin is
	 * (1280 - 686) / 2 = 297. The text is placed at l + 412, to the right of the icon, in the
	 * two-line layout, and otherwise at l + 343, the middle of the panel.
	 */
	private void drawTimerPanel(Gl2dDraw graphics) {
		if (rewardShown == false) {
			return;
		}

		 Bounds rt = getAbsoluteRect();
		 int margin = (rt.width - 686) / 2;
		 int l = rt.left + margin;
		 int t = rt.top + 10;

		int textX = l + 118 + 20 + 274 ;
		if (isTwoLine == false) {
			textX = l + 343;
		}

		if (colorData != null) {
			colorData.draw(graphics);
		}

		graphics.drawTextureSized(GlobalImageMenu.mainMenu[14],
                l, t, 686, 140, 0, 0f, 0f, 9999f, 9999f);



		if (isTwoLine) {
			Sprite img = GlobalImageMenu.mainMenu[54];
			graphics.drawTextureSized (img, l + 10, t + 70,
					118f, 119f, 36, 0f, 0f, 9999f, 9999f);
		}



		graphics.setTextColor(0xffffff);
		graphics.setTextSize(fontSize);

		graphics.drawTextCached(message, textX, t + 70, 48);

		if (colorData != null) {
			colorData.applyTo(graphics);
		}
	}

	/**
	 * Hands the key and count to a short-lived ActionHandler and releases it at once; key 2 also
	 * marks the game as cleared.
	 */
	@Override
	public void onTap(int key_id, int count) {
		DebugLog.debug(TAG, "onGameStageSend_Reward : " + key_id + ", " + count);

		ActionHandler mH = new ActionHandler() ;
		mH.dispatch(key_id, count);
		mH.release() ;

		if (key_id == 2) {
			mbGameCleared = true;
		}
	}

	/**
	 * Unlike makePage, this does not close existing windows: it records the page and puts a new
	 * title window on top, with its flag set to true.
	 */
	public void showMenuPage(int subPage) {
		setPage2(PAGE_MENU, subPage);
		TitlePage title = new TitlePage(0, 0, 1280, 800, true);
		title.setTag(ID_MAIN_WINDOW);
		title.setMembershipIndex(0);
		addChildOnTop(title);
		title.setState(iSubPage);
	}

	/**
	 * Wraps the notice and send time in a LoadRequest and shows it through the window manager with
	 * event 0x273C.
	 */
	@Override
	public void onMessage(String notice, long sendTime) {
		if (gameStage != null) {
			LoadRequest pDataPacket = new LoadRequest(notice, sendTime, true);
			sendStageEventPacket(0, 0x273C, pDataPacket);
		}
	}
	/**
	 * Keeps the listener so that a later successful 1033 event or onChargeResult can report the
	 * outcome, then sends a ShopBuyResponse built from the index and count. Only one listener is
	 * kept, so a second call before the result replaces the first.
	 */
	@Override
	public void onValue(int index, int count, OnToggleListener listener) {
		this.chargeListener = listener;

		EventBus manager = EventBus.getInstance();
		ShopBuyResponse TRCashBuyServerRequest = new ShopBuyResponse();
		TRCashBuyServerRequest.buildRequest(index, count);
		manager.send(TRCashBuyServerRequest, this);
	}

	/**
	 * Closes all tagged windows, then builds the windows for iPage; an iPage without a case is
	 * left with nothing built.
	 */
	public void makePage() {

		DebugLog.debug("GoogleSplash", "makePage called : " + iPage);

		closeAllWindows();

		switch (iPage) {
		// The activity must be a MainActivity, because it is cast to open the splash.
		case PAGE_GOOGLE_SPLASH:
			((MainActivity) activity).openGoogleSplash();
			break;

		case PAGE_MENU: {
			TitlePage main = new TitlePage(0, 0, 1280, 800, false);
			main.setTag(ID_MAIN_WINDOW);
			main.setMembershipIndex(0);
			addChild(main);

			main.setState(iSubPage);

		}
			break;
		case PAGE_RESULT: {
			showBoostWindow(0);

			// The result menu is told whether it was reached straight from the game page.
			boolean fromGame = nOldPage == PAGE_GAME;
			MainMenuScreen menu = new MainMenuScreen(0, 0, 1280, 800, fromGame);
			menu.setTag(ID_MENU_WINDOW);
			addChild(menu);

			if (hudManager != null) {
				hudManager.runScheduler(1);
			}
			// A result page reached from the title menu also opens the attendance window.
			if (nOldPage == PAGE_MENU) {
				hudManager.showAttendanceWindow(1);
			}

			// Sub-pages not listed here, including 0 from setPageOnly, open the main menu.
			if (iSubPage == RESULT_GAMEITEM) {
				menu.showWeaponMenu();
			} else if (iSubPage == RESULT_MENU) {
				showResultWindow();
			} else if (iSubPage == RESULT_SURVIVAL) {
				menu.showSelectMenu(2);
			} else if (iSubPage == RESULT_PVP) {
				menu.showSelectMenu(3);
			} else {
				menu.showMainMenu(0);
			}

			// The result page sound is not played again when coming from the title menu.
			if (nOldPage != PAGE_MENU) {
				SoundEffects.getInstance().play(SelectionState.mainSlot);
			}

			((MainGame) getRootParent()).pauseAudio();
			FontHandler.setFont2(1);

			DebugLog.debug("@@@", "iPrevPage = " + nOldPage + ", bShowInterstitial = " + mbShowInterstitial);

			ZombieAdHandler adHandler = ZombieAdHandler.getInstance();
			if (adHandler != null) {
				adHandler.pauseAd(1);
			}
		}
			break;
		// Per-run flags are reset before the stage is built, so that results and ads from an
		// earlier run do not leak into this one.
		case PAGE_GAME: {
			mbShowInterstitial = true;
			mbGameCleared = false;
			mPendingStageResult = null;

			loadingShown = true;

			// A PvP stage without a live session cannot be built, so the code switches to the
			// result page and sends event 0x2732 instead; the break leaves the case without adding
			// a GameStage.
			if (stageMode == GAMEMODE_PVP && pvpSession == null) {

				setPageOnly(PAGE_RESULT);
				if (gameStage != null) {
					onPause2();
					sendStageEvent(0, 0x2732);
				}
				break;
			}

			// Builds the stage data from the fields set by setStageParams; the session is null
			// except for PvP.
			BillingWrapper data = createStageData(pvpSession);

			GameStage stage = new GameStage(0, 0, 1280, 800, data,
					this);
			addChild(stage);
			stage.setTag(ID_GAME_WINDOW);

			stage.setSettings(SoundEffects.getOptions());

			((MainGame) getRootParent()).resumeAudio();

			if (colorData != null) {
				colorData.reset();
			}

			// Prepare the interstitials for the result screen
			{
				ZombieAdHandler adHandler = ZombieAdHandler.getInstance();
				if (adHandler != null) {
					adHandler.pauseAd(1);
					// Ad networks 4 and 3 are preloaded so that checkGameResult2 can show network
					// 4 right when the run ends.
					if(adHandler.canShowAd(4)) adHandler.loadAd(4) ;
					if(adHandler.canShowAd(3)) adHandler.loadAd(3) ;
				}
			}

		}

			break;
		}
	}

	/**
	 * Stops the loading indicator only while loadingShown is set, and closes the child tagged
	 * 10033 if there is one.
	 */
	@Override
	public void onPause2() {
		DebugLog.debug(TAG, "onGameStageSend_LoadingOff");
		if (loadingShown) {
			if (getChildByTag(10033) != null) {
				getChildByTag(10033).reset();
			}
			DebugLog.debug("ProgressBar", "stopProgressBar : onGameStageSend_LoadingOff()");
			ProgressBarController.getInstance().stop();
		}
	}
	/**
	 * Sends this player's handshake to the other peer once the room is ready: type 17, own index,
	 * a zero, the player id and the recover points. The peer's update reads them in the same
	 * order, and its final int becomes pvpRank. Without a session, or if sending throws,
	 * matchTimeout is set so that the next update opens the retry window.
	 */
	@Override
	public void onPlayersReady() {
		DebugLog.debug("", "0627 onRoomReady()");
		if (pvpSession == null) {
			matchTimeout = true;
			return;
		}
		DebugLog.debug("PvPMatching", "111");
		// Send my information

		DataBuffer buffer = new DataBuffer(10000);

		buffer.reset();
		buffer.writeInt(17);
		buffer.writeInt(pvpSession.findMyIndex());
		buffer.writeInt(0);
		buffer.writeString(GameHelperHandler.getInstance().getPlayerId());
		buffer.writeInt(PlayerData.getInstance().getRecoverPoints());
		try {

			// Only the bytes written so far are copied out of the 10000-byte buffer.
			byte data[] = MathUtils.copyBytes(buffer.data, 0,
					buffer.length);
			pvpSession.sendReliableToAll(data);
		} catch (Exception e) {
			matchTimeout = true;
		}

	}
	/**
	 * Opens the stage select overlay over this widget's whole area, tagged so that closeOverlay
	 * and refreshOverlay can find it.
	 */
	public void showAreaWindow(int index, int last) {

		int areaIndex = index;
		Bounds rt = getAbsoluteRect();
		StageSelectScreen area = new StageSelectScreen(rt.left, rt.top,
				rt.width, rt.height, 0, areaIndex, last);

		area.setTag(ID_OVERLAY_WINDOW);
		addChild(area);

	}
	/**
	 * Calls refreshValues on every registered slot whose group id equals the argument; the 1027
	 * and 1018/1021 events use this with ids 1, 2 and 4.
	 */
	public void releaseSlots(int listener) {
		if (slots != null && slotIds != null) {

			for (int i = 0; i < MAX_SLOTS; ++i) {
				if (slotIds[i] == listener) {
					slots[i].refreshValues();
				}
			}
		}
	}

	/**
	 * Sets the page with sub-page 0 and builds it at once.
	 */
	public void changePage(int page) {
		setPageOnly(page);
		makePage();
	}

	public void changePageSub(int page, int subPage) {
		DebugLog.debug("TEST", "onChangePage(" + page + ", " + subPage + ")");

		setPage2(page, subPage);
		makePage();
	}
	/**
	 * Copies the end stats so that the caller's object can be reused; doGameResult2 reads this
	 * copy later. It also updates the interstitial flag, reports achievements, raises a rebirth
	 * count of 0 to 1, sends the result with the current stage parameters on the bus, and releases
	 * any PvP session.
	 */
	@Override
	public void onEvent(StageStats stageEndInfo) {
		mPendingStageResult = null;
		mPendingStageResult = new StageStats() ;
		mPendingStageResult.copyFrom(stageEndInfo) ;



		updateInterstitial(stageEndInfo.success);

		PlayerData pD = PlayerData.getInstance();

		MissionHandler mission = pD.getHistory();

		mission.reportCountAchievements();

		if (pD.getRebirthCount() == 0) {
			pD.setRebirthCount(1);
		}

		{

			EventBus manager = EventBus.getInstance();

			GameEndResponse request = new GameEndResponse();
			request.buildRequest (stageEndInfo, stageMode, stageSlot, stageX, stageY, bossFlag) ;

			manager.send(request, this);
		}

		if (pvpSession != null) {
			pvpSession.release();
			pvpSession = null;
		}

	}
	/**
	 * Sends event 0x2738 only once per run; onStart and the resume choice in onPopupResult clear
	 * ended so that it can fire again.
	 */
	@Override
	public void onResume2() {

		if (ended == false) {
			ended = true;
			if (gameStage != null) {
				sendStageEvent(0, 0x2738);
			}
		}
	}

	/**
	 * Releases the managers and drops the references. After this, slotIds is null, so addSlot,
	 * removeSlot and releaseSlots skip their work.
	 */
	@Override
	public void reset() {

		activity = null;

		if (networkManager != null) {
			networkManager.release();
			networkManager = null;

		}

		if (gameStage != null) {
			gameStage.release() ;
			gameStage = null;
		}

		if (hudManager != null) {
			hudManager.release();
			hudManager = null;
		}

		playerData = null;
		timer = null;

		if (colorData != null) {
			colorData.onHide();
			colorData = null;
		}

		chargeListener = null;

		if (slots != null) {
			for (int i = 0; i < MAX_SLOTS; ++i) {
				slots[i] = null;
			}
		}
		slotIds = null;

		super.reset();
	}
	/**
	 * Records the stage to play, closes all windows and sends event 0x2731. setStage uses this
	 * with zeros for a PvP match.
	 */
	public void setStageParams(int mode, int page, int param2, int param3,
			boolean flag1, boolean flag2) {
		stageMode = mode;
		stageSlot = page;
		stageX = param2;
		stageY = param3;
		bossFlag = flag1;
		stage = flag2;

		closeAllWindows();

		if (gameStage != null) {
			sendStageEvent(0, 0x2731);
		}
	}
	/**
	 * Requires init to have created gameStage, whose top depth is used. The packet is sent only
	 * when GameState reports progress out of range.
	 */
	public void sendUserInfoRequest(int listener) {
		GameState sd = GameState.getInstance();

		if (sd.isProgressOutOfRange()) {
			ValueItem pDataPacket = new ValueItem(listener);
			sendStageEventPacket(gameStage.getTopDepth(),
					0x274A, pDataPacket);
		}

	}

	/**
	 * Every ad callback, whether or not an ad was available, continues with doGameResult2, so the
	 * result flow resumes after the interstitial.
	 */
	@Override
	public void onAdStateChanged(boolean isAvailable, int NETWORK_ID) {
		DebugLog.debug ("####", "PageHandler onAdResult(" + isAvailable + ", " + NETWORK_ID) ;

		doGameResult2() ;

	}
	/**
	 * Value 1 resumes: it applies the sound options and closes the popup. Value 2 quits: it drops
	 * the pending result so that doGameResult2 takes its no-result branch, and clears
	 * loadingShown. Value 4 only reapplies the options and leaves the popup open.
	 */
	public void onPopupResult(ExitConfirmScreen window, int value) {
		switch (value) {
		case 1:
			if (((GameStage) getChildByTag(ID_GAME_WINDOW)) != null) {
				((GameStage) getChildByTag(ID_GAME_WINDOW))
						.setSettingsAndApply(SoundEffects
								.getOptions());
			}

			if (window != null)
				window.reset();

			// Cleared so that the next onResume2 sends its event again.
			ended = false;
			break;
		case 2:
			mPendingStageResult = null;
			loadingShown = false;
			checkGameResult2() ;
			if (window != null)
				window.reset();

			break;

		case 4:
			GameStage gamestage = (GameStage) getChildByTag(ID_GAME_WINDOW);
			if (gamestage != null) {
				gamestage.setSettings(SoundEffects
						.getOptions());
			}

			break;
		}

	}
	/**
	 * Ends the current turn on the game stage, if there is one, before closing the shop window.
	 */
	@Override
	public void onAction(ShopWindow window) {
		GameStage stage = ((GameStage) getChildByTag(ID_GAME_WINDOW));
		if (stage != null) {
			stage.finishTurn();
		}
		if (window != null) {
			window.reset();
		}

	}
	public void onStageEvent(int event) {
		if (gameStage != null) {
			gameStage.setPageIndex(event);
		}
	}

	/**
	 * Starts a run: it clears ended and sends an ItemApplyResponse built from the current stage
	 * parameters.
	 */
	@Override
	public void onStart() {
		ended = false;
		DebugLog.debug(TAG, "onGameStageSend_Start");
		EventBus manager = EventBus.getInstance();

		ItemApplyResponse TRItemGetServerRequest = new ItemApplyResponse();
		TRItemGetServerRequest.buildRequest(stageMode, stageX, stageY, bossFlag);
		manager.send(TRItemGetServerRequest, this);
	}

	/**
	 * The event code is also passed as the data value, with no releaser and no dismiss listener.
	 */
	public void sendStageEvent(int uType, int event) {
		if (gameStage != null) {
			gameStage.show(uType, event, event, colorData, null, null);
		}
	}
	public void sendStageEventWithData(int uType, int event, int data,
			Releasable dataReleaser, Dismissable dialogDismiss) {
		if (gameStage != null) {
			gameStage.show(uType, event, data, colorData, dataReleaser,
					dialogDismiss);
		}
	}
	/**
	 * Opens at most one reward gacha window, above other children at depth 100. Clearing
	 * mbShowInterstitial stops checkGameResult2 from showing an interstitial at the end of this
	 * run. Flag 1 is logged as reward shown; any other value is logged as skipped.
	 */
	@Override
	public void onHold(int advertCounter, int reward, int flag) {
		DebugLog.debug(TAG, "onGameStageSend_AdRewardEvent : " + advertCounter
				+ ", " + reward);

		if (getChildByTag(ID_AD_WINDOW) == null) {
			Bounds rt = getAbsoluteRect();

			GachaEvent gacha = new GachaEvent(rt.left, rt.top, rt.width, rt.height);
			gacha.setupGacha(2, advertCounter, reward);
			gacha.setTag(ID_AD_WINDOW);
			gacha.setResultListener(this);

			gacha.setDepth2(100f) ;
			addChildOnTop(gacha);
			
			mbShowInterstitial = false ;

			if (flag == 1) {
				EventLogger.logAdEvent(AdEventType.AD_REWARD_SHOWN);
			} else {
				EventLogger.logAdEvent(AdEventType.AD_REWARD_SKIPPED);
			}
		}
	}
	/**
	 * Stops the progress bar for every result. Successful events are dispatched by id; a failure
	 * with a non-zero error code shows an error one depth above the window manager. The result is
	 * recycled after use.
	 */
	@Override
	public void onComplete(GameEvent result) {
		DebugLog.debug("ProgressBar", "stopProgressBar : onNetworkResult()") ;
		ProgressBarController.getInstance().stop();

		if (result != null) {
			if (result.isSuccess()) {
				switch (result.getEventId()) {
				case 1033:
					if (chargeListener != null) {
						chargeListener.onToggled(true);
					}
					// The listener is dropped after one use, so later charge results do not reach
					// it.
					chargeListener = null;

					break;
				case 1027:
					DebugLog.debug(TAG, "onNetworkResult() : PACKET_REPAIRENDWEAPON success");
					releaseSlots(2);
					releaseSlots(1);
					break;

				case 1018:
				case 1021:
					releaseSlots(4);
					break;

				// Starts the end-of-run flow, which may show an interstitial before doGameResult2.
				case 1019:
					checkGameResult2() ;
					break;

				case 1020:
					DebugLog.debug(TAG, "[ PacketDefine.PACKET_GAMESTART ]");
					break;
				}

			} else if (result.getErrorCode() != 0)
			{
				int iParentDepth = gameStage.getDepth() + 1;
				showError(iParentDepth, result.getErrorMessage(), result.getErrorCode());
			}
			result.recycle();
		}

	}
	/**
	 * Shows interstitial network 4 only when mbShowInterstitial is still set, GameState reports
	 * progress out of range, and the ad handler allows and has loaded that network. In that case
	 * onAdStateChanged continues the flow; otherwise doGameResult2 runs at once.
	 */
	public void checkGameResult2() {
		DebugLog.debug ("####", "checkGameResult()00") ;

		boolean isAdON = false;
		int NETWORK_ID = 4 ;

		// Interstitial is only shown on the way back to the result screen
		if (mbShowInterstitial) {

			DebugLog.debug ("####", "checkGameResult()11") ;

			if (GameState.getInstance().isProgressOutOfRange())
			{

				DebugLog.debug ("####", "checkGameResult()22") ;

				ZombieAdHandler adHandler = ZombieAdHandler
						.getInstance();
				if (adHandler != null) {

					DebugLog.debug ("####", "checkGameResult()33 : " + adHandler.canShowAd(NETWORK_ID) + ", " + adHandler.isAdReady(NETWORK_ID)) ;

					if (adHandler.canShowAd(NETWORK_ID) == true &&
							adHandler.isAdReady(NETWORK_ID))
					{

						// The listener is set before showing, so the ad's close callback reaches
						// onAdStateChanged.
						adHandler.setInterstitialListener(NETWORK_ID, this) ;

						adHandler.showAd2(NETWORK_ID) ;

						isAdON = true ;

					}

				}

			}
		}

		if (!isAdON) {
			DebugLog.debug ("####", "checkGameResult()44") ;
			doGameResult2() ;
		}

	}
	/**
	 * Reports the charge outcome to the listener kept by onValue, then drops it so that it is used
	 * only once.
	 */
	public void onChargeResult(boolean result) {
		DebugLog.debug ("@@@", "onChargePacketResult() 11 : " + result) ;

		if (chargeListener != null) {
			DebugLog.debug ("@@@" , "onChargePacketResult() 22: " + result) ;

			chargeListener.onToggled(result);
		}

		chargeListener = null;

	}

	/**
	 * Sets up a window that the window manager created with one of the data ids; ownerId tells
	 * which id it was, so the target is cast to the matching window type.
	 */
	@Override
	public void onWindowMessage(Widget target, int ownerId,
			Releasable var) {

		if (target == null) {
			return;
		}

		switch (ownerId) {
		case ID_WAIT_WINDOW: {
			LevelDialog w = (LevelDialog) target;
			w.setVariant(2, true);

            String message = Strings.getString(6, 65);
            int x = 25;
            int y = 70;
            int width = 294 * 2;
            int height = 115 * 2;
            int drawFlags = 17;
            int textColor = 0x5ed8db;
            int textSize = 30;
            SpriteBatch typeList = null;

            // The label is 588 by 230 at (25, 70), twice the 294 by 115 base size.
            w.addLabel(message, x, y, width, height, drawFlags, textColor, textSize, typeList);

			// After 30000 ms the dialog calls onTick, which marks the match as ready.
			w.startTimer(30000L, true, this);
			w.addTimerBar();
			w.setListener(this);
		}
			break;

		case ID_RETRY_WINDOW: {
			OkCancelWindow w = (OkCancelWindow) target;
            int drawFlags = 48;
            int textColor = 0x5ed8db;
            int textSize = 25;
            SpriteBatch typeList = null;

            w.showMessage(Strings.getString(6, 66),
                    drawFlags, textColor, textSize, typeList);
			w.setListener(this);

		}
			break;

		case ID_ITEM_WINDOW: {
			ShopWindow w = (ShopWindow) target;

			w.setListener(this);
		}
			break;
		}

	}
	@Override
	public void onFinished(PopupPanel window) {
		DebugLog.debug(TAG, "######### onBackPress() : " + window.getTag());
	}
	/**
	 * Cancelling the wait dialog ends the PvP session. The retry window always ends the old
	 * session, and starts a new search only when the result is true.
	 */
	@Override
	public void onResult2(PopupPanel window, boolean result) {
		switch (window.getTag()) {
		case ID_WAIT_WINDOW:

			DebugLog.debug ("@@@","onPress()") ;
			window.reset();
			if (pvpSession != null) {
				pvpSession.release();
				pvpSession = null;
			}
			break;

		case ID_RETRY_WINDOW:
			if (pvpSession != null) {
				pvpSession.release();
				pvpSession = null;
			}

			if (result) {
				onPvpGameStart2();
			}

			window.reset();

			break;
		}
	}

	/**
	 * With a stored result, it logs the mode end, releases PvP, and records the result page to
	 * show; it does not call makePage. Result code 2 opens the weapon menu, and code 3 leaves the
	 * page unchanged. Without a result, a story run with progress in range is reset to progress 1,
	 * and the result page is recorded with the interstitial flag updated for a failure.
	 */
	public void doGameResult2() {
		StageStats resultData = mPendingStageResult;
		if (resultData != null) {
			DebugLog.debug ("####","doGameResult() 1") ;

			// Flags the popup scheduler to check pending events when the menu comes back.
			MainMenuPopupScheduler.setPendingEventCheck(true);
			SelectionState.flush();

			if (gameStage != null) {
				sendStageEvent(0, 0x2732);
			}

			// Analytics
			if (bossFlag) {
				GameModeLog.logEnd ("PLAY_BOSS") ;
			}

			else if (stageMode == GAMEMODE_STORY) {
				GameModeLog.logEnd("PLAY_STAG");
			}

			else if (stageMode == GAMEMODE_SURVIVAL) {
				GameModeLog.logEnd("PLAY_SURVIVAL");
			}

			else if (stageMode == GAMEMODE_PVP) {
				GameModeLog.logEnd("PLAY_PVP");
			}

			else if (stageMode == GAMEMODE_QUEST) {
				GameModeLog.logEnd("PLAY_BONUS");
			}



			if (pvpSession != null) {
				pvpSession.release();
				pvpSession = null;
			}

			if (resultData.resultCode == 2) {
				setPage2(PAGE_RESULT, RESULT_GAMEITEM);
			} else if (resultData.resultCode != 3) {
				if (bossFlag) {
					setPageOnly(PAGE_RESULT);
				} else if (stageMode == GAMEMODE_QUEST) {
					setPageOnly(PAGE_RESULT);
				} else if (stageMode == GAMEMODE_STORY) {

					// Remembered so that showResultWindow can reopen the area of this stage.
					iSaveAreaData[0] = stageX;
					iSaveAreaData[1] = stageY;

					GameState gS = GameState
							.getInstance();

					if (gS.isProgressOutOfRange() == false)
					{
						// A cleared stage advances progress, and a failed one resets it to 1.
						if (resultData.success) {
							gS.advanceProgress();
						}
						else {
							gS.setProgress(1);
						}

						setPageOnly(PAGE_RESULT);
					} else {
						setPage2(PAGE_RESULT, RESULT_MENU);
					}

				} else if (stageMode == GAMEMODE_SURVIVAL) {
					GameState sd = GameState
							.getInstance();

					if (sd.isProgressOutOfRange() == false)
					{
						setPageOnly(PAGE_RESULT);
					} else {

						game.mainmenu.MainMenuScreen.resetSurvivalChecked();

						setPage2(PAGE_RESULT, RESULT_SURVIVAL);
					}

				} else if (stageMode == GAMEMODE_PVP) {


					game.mainmenu.MainMenuScreen.resetPvpChecked();


					setPage2(PAGE_RESULT, RESULT_PVP);

				}
			}
			// Cleared so that a second call takes the no-result branch.
			mPendingStageResult = null;
		} else {
			DebugLog.debug ("####","doGameResult() 2") ;

			GameState sd = GameState
					.getInstance();
			if (sd != null) {
				if (!sd.isProgressOutOfRange()
						&& stageMode == GAMEMODE_STORY) {
					sd.setProgress(1);
				}
			}

			if (pvpSession != null) {
				pvpSession.release();
				pvpSession = null;
			}
			setPageOnly(PAGE_RESULT);

			updateInterstitial(false);
			if (gameStage != null) {
				sendStageEvent(0, 0x2732);
			}
		}

	}
	/**
	 * Negative arguments are used amounts and are added as negative counts: -2 for the first item
	 * calls addCount(4, -2). Mission progress rises by 1 whatever the amount. Zero or positive
	 * values are ignored.
	 */
	@Override
	public void onRelease(int gameitem1, int gameitem2, int gameitem3) {
		PlayerData sd = PlayerData.getInstance();
		MissionHandler mission = sd.getHistory();

		DebugLog.debug(TAG, "0713 onGameStageSend_GameItem() " + gameitem1
				+ ", " + gameitem2 + ", " + gameitem3);

		EquipmentSet equip = sd.getEquipment();

		if (gameitem1 < 0) {
			equip.addCount(4, gameitem1);

			if (mission != null) {
				mission.addProgress (19 , 1, true) ;
				mission.addProgress (4 , 1, true) ;

			}

			if (stageMode == GAMEMODE_STORY) {
				EventLogger.logItemUse(stageX, stageY, Strings
						.getString(4, 0));
			}
		}
		if (gameitem2 < 0) {
			equip.addCount(5, gameitem2);

			if (mission != null) {
				mission.addProgress (20 , 1, true) ;
				mission.addProgress (4 , 1, true) ;

			}

			if (stageMode == GAMEMODE_STORY) {
				EventLogger.logItemUse(stageX, stageY, Strings
						.getString(5, 0));
			}
		}
		if (gameitem3 < 0) {
			equip.addCount(7, gameitem3);

			if (mission != null) {
				mission.addProgress (4 , 1, true) ;
			}

			if (stageMode == GAMEMODE_STORY) {
				EventLogger.logItemUse(stageX, stageY, Strings
						.getString(7, 0));
			}
		}
	}
	public DrawState getColorData2() {
		if (colorData != null) {
			DebugLog.debug("@@@@", "getColorData() : shader = " + colorData.getFrameId());
		}

		return colorData;
	}
	/**
	 * When the wait dialog's timer expires, the session is released and matchReady is set, so the
	 * next update calls setStage for PvP and closes the wait window.
	 */
	@Override
	public void onTick(LevelDialog window, int listener) {
		DebugLog.debug("TEST", "onWaitWindowTimer");

		if (window != null) {
			DebugLog.debug("TEST", "window.GetUserData() = " + window.getTag());

			if (pvpSession != null) {
				pvpSession.release();
			}
			matchReady = true;

		}

	}
	/**
	 * Shows the two-line mission banner with the icon, fitted to a width of 548; it is ignored
	 * while another banner is still showing.
	 */
	@Override
	public void onMissionCompleted(StatTracker pData) {
		if (pData != null && rewardShown == false) {
	        isTwoLine = true;

	        message = String.format(Strings.getString(10, 28), Strings.getMissionTitle(pData.getFirstValue(), pData.getFourthValue()));
	        fontSize = 30;
	        fontSize = drawMessage(message, 548, 30, fontSize);

	        addItem(DELAY_MS, ID_TIMER_MESSAGE, this);

	        rewardShown = true;
	    }

	}
	private void showRetryWindow() {
		sendStageEventWithData(0,0x2740,ID_RETRY_WINDOW,null, this);
	}

	/**
	 * Matching starts only when the player is signed in; otherwise nothing happens.
	 */
	public void onPvpGameStart2() {
		DebugLog.debug("", "0627 onPvpGameStart()");
		if (GameHelperHandler.getInstance().isSignedIn()) {
			showWaitDialog(false);
			startPvpSession();

		}


	}
	public static PageHandler getInstance() {
		return _instance;
	}
	/**
	 * Only the first registration wins; a later call is ignored until releaseStatics clears the
	 * field.
	 */
	public void setInstance(PageHandler handler) {
		if (_instance == null) {
			_instance = handler;
		}
	}
	public int getSavedArea() {
		return iSaveAreaData[0] ;
	}
	public int getSavedLast() {
		return iSaveAreaData[1] ;
	}
	public boolean isResultPage() {
		return iPage == PAGE_RESULT;
	}
	public Activity getActivity() {
		return activity;
	}
	/**
	 * On the game page the canvas is reset before the children draw; the banner is drawn last, so
	 * it sits above every child.
	 */
	@Override
	public synchronized void draw (Gl2dDraw graphics) {
		if ( iPage == PageHandler.PAGE_GAME ) {
			CanvasScaler.resetCanvas(graphics) ;

		}
		super.draw(graphics);

		drawTimerPanel(graphics);

	}

	@Override
	public void finishChildren() {

		DebugLog.debug(TAG, "onResume()") ;

		if (iPage == PAGE_RESULT) {
			SoundEffects.getInstance().play(SelectionState.mainSlot);
		}



		// When the activity is finishing and the terms check is not supported, the automatic time
		// check runs.
		if(MainActivity.finishing && !((MainActivity)activity).isTermsSupported() ) ((MainActivity)activity).checkAutoTime() ;

		super.finishChildren();
	}

	@Override
	public void invalidateChildren () {
		DebugLog.debug(TAG, "onPause()") ;


		if (iPage == PAGE_RESULT) {
			SoundEffects.getInstance().stopAll();
		}

		super.invalidateChildren();
	}

	@Override
	public void onDetach(Widget child) {
		if (gameStage != null) {
			gameStage.onChildDetached(child);
		}
		super.onDetach(child);
	}

	/**
	 * Runs only when the children return -1. On the result page, or on the title menu with
	 * sub-page 20005, it sends event 0x274F. The && binds before ||, so the sub-page test applies
	 * only to PAGE_MENU. It then returns 0.
	 */
	@Override
	public int getSubtreeState() {
		int result = super.getSubtreeState();
		if (result != -1) {
			return result;
		}

		if ((iPage == PAGE_RESULT || iPage == PAGE_MENU && iSubPage == 20005) && gameStage != null) {
			sendStageEventPacket(0, 0x274F, null);
		}
		return 0;
	}

	public void setColorShader(int index) {
		if (colorData != null) {
			colorData.setFrameId(index);
		}
		DebugLog.debug ("@@@@" , "setColorData() : shader = " + index) ;

	}

	/**
	 * Only a failed boss stage, or a failed non-boss story stage, clears the flag; a success never
	 * sets it again, since only makePage does that.
	 */
	public void updateInterstitial (boolean result) {
		if (bossFlag == true )
		{
			if( result == false ) mbShowInterstitial = false ;
		}
		else
		{
			if (stageMode == GAMEMODE_STORY && result == false )
				mbShowInterstitial = false ;
		}

		DebugLog.debug ("PageHandler","bShowInterstitial = " + mbShowInterstitial) ;
	}

	/**
	 * The order per frame is: recharge energy, pump the bus and window manager, handle the PvP
	 * handshake and flags, finish a pending stage load, check the reward timer, then update
	 * children through super.
	 */
	@Override
	public synchronized int update() {

		if (playerData != null) {
			playerData.recharge(PlayTimer.getTotal());
		}

		if (networkManager != null) {
			networkManager.update();
		}

		if (gameStage != null) {
			gameStage.update();
		}

		// Handshake messages from the other player
		if (!pvpRequestSent && pvpSession != null) {
			byte data[] = pvpSession.dequeueMessage();
			if (data != null) {
				pvpRequestSent = true;
				DebugLog.debug("PvPMatching", "222");

				DataBuffer socket = new DataBuffer(data);
				int unk1 = socket.readInt();
				int unk2 = socket.readInt();
				socket.readInt();

				if (unk1 == 16) {
					if (unk2 != pvpSession.findMyIndex()) {
						String userData = socket.readString();

						PlayerData mBase = PlayerData
								.getInstance();

						if (userData != null) {

							// If tryAcquire rejects the opponent id at the current time, the match
							// is dropped and a new search starts; on success the tasks are reset
							// and the save data is stored.
							if (mBase
									.getTasks()
									.tryAcquire(userData,
											PlayTimer
													.getTotal()) == false) {
								pvpSession.release();
								pvpSession = null;
								startPvpSession();
								// Returning early skips the rest of this frame, including
								// super.update.
								return 0;
							} else {
								mBase.getTasks().reset();
								SaveDataManager
										.getInstance()
										.save(null);
							}
						}
						matchReady = true;
					}
				} else if (unk1 == 17) {
					if (unk2 != pvpSession.findMyIndex()) {
						String myHelo = socket.readString();
						int serverHelo = socket.readInt();

						PlayerData mBase = PlayerData
								.getInstance();

						if (myHelo != null) {

							if (mBase
									.getTasks()
									.tryAcquire(myHelo,
											PlayTimer
													.getTotal()) == false) {
								pvpSession.release();
								pvpSession = null;
								startPvpSession();
								return 0;
							} else {
								mBase.getTasks().reset();
								SaveDataManager
										.getInstance()
										.save(null);
							}
						}

						pvpRank = serverHelo;
						matchReady = true;
					}
				} else {

					DebugLog.debug("PvPMatching", "444");
					pvpSession.enqueueMessage(data);
					matchReady = true;
				}
			}
		}
		// A ready match switches the stage parameters to PvP, which sends the stage event, and
		// closes the wait window.
		if (matchReady) {
			matchReady = false;
			setStage(GAMEMODE_PVP);

			if (getChildByTag(ID_WAIT_WINDOW) != null) {
				getChildByTag(ID_WAIT_WINDOW).reset();

			}
		}
		// A timeout closes the wait window, drops the session and offers a retry.
		if (matchTimeout) {
			matchTimeout = false;
			if (getChildByTag(ID_WAIT_WINDOW) != null) {
				getChildByTag(ID_WAIT_WINDOW).reset();

			}

			if (pvpSession != null) {
				pvpSession.release();
				pvpSession = null;
			}
			showRetryWindow();
		}

		// While the wait window is open, losing the network or signing out turns into a timeout,
		// which is handled on the next frame.
		if (getChildByTag(ID_WAIT_WINDOW) != null) {
			// Stop Waiting if there is an error / or if disconnected
			if (GeneralUtil.isNetworkConnected(activity) == false
					|| GameHelperHandler.getInstance().isSignedIn() == false) {
				matchTimeout = true;
			}
		}

		if (loadingOn && getChildByTag(ID_GAME_WINDOW) != null) {
			((GameStage) getChildByTag(ID_GAME_WINDOW))
					.finishStage();
			loadingOn = false;
		}

		updateTimerReward();

		int page = iPage;
		if (page == PAGE_RESULT || page == PAGE_GAME) {
			// On the result and game pages, alarms are checked every 100 frames, for example on
			// frames 0, 100 and 200.
			if (getFrames() % 100 == 0) {
				EventAlarmScheduler notificationManager = new EventAlarmScheduler();
				notificationManager.scheduleIfDue();
				notificationManager.release();
			}
		}

		return super.update();
	}

	/**
	 * Frees only entries whose group id and slot object both match, so the same slot registered
	 * under another id stays.
	 */
	public void removeSlot(int listener, PageSlot slot) {

		if (slots != null && slotIds != null) {

			for (int i = 0; i < MAX_SLOTS; ++i) {
				if (slotIds[i] == listener && slots[i] == slot) {
					slotIds[i] = 0;
					slots[i] = null;
				}
			}
		}
	}

	@Override
	public void onDrag(int dx, int dy, int ev) {
	}

	/**
	 * A failed room creation, or a callback arriving after the session was dropped, ends the wait
	 * as a timeout.
	 */
	@Override
	public void onRoomCreateResult(boolean success) {
		if (!success || pvpSession == null) {
			matchTimeout = true;
		}
	}
	@Override
	public void onPeerDeclined(final String name) {
	}
	@Override
	public void onPeerDisconnected(String roomId) {
	}
	@Override
	public void onPeerJoined(String message, Uri uri) {

	}
	@Override
	public void onSelect(GachaEvent window) {
		if (window != null && window.getTag() == ID_AD_WINDOW) {
			window.reset();
		}
	}
	public void onStageBackground2(int stage) {
		DebugLog.debug("PageHandler", "0611 onStageBackground() : index = " + stage) ;
		showBoostWindow (stage) ;
	}

	/**
	 * Stores the slot in the first free entry. When all 20 entries are in use, the slot is not
	 * registered.
	 */
	public void addSlot(int listener, PageSlot slot) {

		if (slots != null && slotIds != null) {

			for (int i = 0; i < MAX_SLOTS; ++i) {
				if (slots[i] == null) {
					slotIds[i] = listener;
					slots[i] = slot;
					break;
				}
			}
		}

	}
	/**
	 * Sets the starting size on the scene and returns fitTextSize's result, which callers use as
	 * the font size that fits the message at this width.
	 */
	public int drawMessage(String message, int x, int y, int fontSize) {

		_game.scene.setTextSize(fontSize);
		int feature = _game.scene.fitTextSize(message, x, y, 0, 0, null);

		return feature;
	}
	public int drawMessageWithCallback(String message, int x, int y,
			int fontSize, SpriteBatch callback) {
		_game.scene.setTextSize(fontSize);

		int feature = _game.scene.fitTextSize(message, x, y, 0,
				0, callback);

		return feature;
	}
	public void refreshMenu() {
		MainMenuScreen menu = (MainMenuScreen) getChildByTag(ID_MENU_WINDOW);
		if (menu != null) {
			menu.closeMainPopup();
		}
	}
	public void refreshOverlay() {

		StageSelectScreen area = (StageSelectScreen) getChildByTag(ID_OVERLAY_WINDOW);
		if (area != null) {
			area.refreshStageHighlight();

		}
	}
	/**
	 * Only when progress is out of range: each usable weapon is set to state 2 and sent as event
	 * 0x272F with its id.
	 */
	public void sendRewardRequests() {
		if (GameState.getInstance().isProgressOutOfRange()) {
			WeaponHandler weapons = PlayerData.getInstance().getStats();
			int count = weapons.getWeaponCount();
			for (int i = 0; i < count; i++) {
				if (weapons.isUsable(i)) {
					WeaponData weapon = weapons.getWeaponAt(i);
					if (weapon != null) {
						weapon.setState(2);
						sendStageEventPacket(gameStage.getTopDepth(), 0x272F, new ValueItem(weapon.getId()));
					}
				}
			}
		}
	}
	/**
	 * Closes the stage overlay, resets the background to variant 3 (index 0), and reopens the
	 * event menu.
	 */
	public void resetRewardWindow() {
		closeOverlay();
		showBoostWindow(0);
		if (getChildByTag(ID_MENU_WINDOW) != null) {
			MainMenuScreen menu = (MainMenuScreen) getChildByTag(ID_MENU_WINDOW);
			if (menu != null) {
				menu.onMenuAction(1);
				menu.setEventMenuVisible(true);
			}
		}
	}
	public void resetMenuWindow() {
		if (getChildByTag(ID_MENU_WINDOW) != null) {
			((MainMenuScreen) getChildByTag(ID_MENU_WINDOW)).refreshShopMenu();
		}
	}
	public void updateMenuTab(int tab) {
		if (getChildByTag(ID_MENU_WINDOW) != null) {
			((MainMenuScreen) getChildByTag(ID_MENU_WINDOW)).selectWeapon(tab);
		}
	}
	public void resetPending() {
		pendingReset = false;
		resetMarker = -1;
	}

	/**
	 * -1 marks that no story area is saved.
	 */
	public void resetSavedArea() {
		iSaveAreaData[0] = iSaveAreaData[1] = -1 ;
	}
	/**
	 * A page of -1 is ignored. Otherwise the current page becomes nOldPage, even when the same
	 * page is set again.
	 */
	public void setPage2(int page, int subPage) {
		if (page != -1) {
			nOldPage = iPage;
			iPage = page;
			iSubPage = subPage;

			DebugLog.debug ("@@@","setPage() : iPage = " + iPage + ", iSubPage = " + iSubPage) ;
		}
	}
	
	public void setPageOnly (int page) {
		setPage2(page, 0) ;
	}

	public void setStage(int mode) {
		setStageParams(mode, 0, 0, 0, false, false);
	}
	
	
	/**
	 * Uses the area of the last cleared stage, unless an area is saved and world progress is not
	 * completed, in which case the saved story stage is reopened instead.
	 */
	public void showResultWindow() {

		ProgressStore progress = PlayerData.getInstance().getWorldState();
		int area = -1;
		int lastIndex = progress.getLastIndex();
		area = AreaTable.getAreaIndexFromStage(lastIndex);

		if (iSaveAreaData[0] != -1 && iSaveAreaData[1] != -1 && !progress.isCompleted()) {
			area = iSaveAreaData[0];
			lastIndex = iSaveAreaData[1];
		}
		
		showBoostWindow(area);
		if (getChildByTag(ID_MENU_WINDOW) != null) {
			MainMenuScreen menu = (MainMenuScreen) getChildByTag(ID_MENU_WINDOW);
			if (menu != null) {
				menu.closeAllMenus () ;
				menu.setEventMenuVisible(false);
			}
		}
		
		DebugLog.debug ("TEST" , "PageHandler()2 " + "area_index = " + area + ", " + "last_index = " + lastIndex) ;
		showAreaWindow(area, lastIndex) ;
		
	}
	public void closeOverlay() {

		if (getChildByTag(ID_OVERLAY_WINDOW) != null) {
			getChildByTag(ID_OVERLAY_WINDOW).reset();

		}
	}
	/**
	 * Resets every tagged page window and the overlay; the wait, retry, item and ad popups are not
	 * closed here.
	 */
	public void closeAllWindows() {
		if (getChildByTag(ID_MAIN_WINDOW) != null) {
			getChildByTag(ID_MAIN_WINDOW).reset();
		}

		if (getChildByTag(ID_GAME_WINDOW) != null) {
			getChildByTag(ID_GAME_WINDOW).reset();
		}

		if (getChildByTag(ID_RESULT_WINDOW) != null) {
			getChildByTag(ID_RESULT_WINDOW).reset();
		}

		if (getChildByTag(ID_MENU_WINDOW) != null) {
			getChildByTag(ID_MENU_WINDOW).reset();
		}

		if (getChildByTag(ID_STAGE_LAYER) != null) {
			getChildByTag(ID_STAGE_LAYER).reset();
		}

		closeOverlay();

	}
	/**
	 * The singleton is registered before the managers are created and the mission listener is set;
	 * the title menu opens with sub-page 2.
	 */
	public void init() {
		setInstance(this);

		networkManager = EventBus.getInstance();
		gameStage = new WindowManager();
		hudManager = new MainMenuPopupScheduler();
		PlayerData
				.getInstance().getHistory().setListener(this);

		playerData = PlayerData.getInstance().getTimer();
		timer = PlayerData.getInstance().getItemStorage();

		setPage2(PAGE_MENU, 2);
		makePage();

	}
	@Override
	public void onStop() {
		DebugLog.debug(TAG, "onGameStageSend_LoadingOn");

		loadingOn = true;

	}
	
	/**
	 * Like sendStageEvent, the event code also serves as the data value, but here a releaser is
	 * passed with the packet.
	 */
	public void sendStageEventPacket(int uType, int event,
			Releasable dataReleaser) {
		if (gameStage != null) {
			gameStage.show(uType, event, event, colorData, dataReleaser, null);
		}
	}
				
	/**
	 * Only the banner timer clears the banner state, so that a new reward or mission banner can
	 * appear.
	 */
	@Override
	public void onTimeout(TimerWidget timer, int listener) {
		if (listener == ID_TIMER_MESSAGE) {
			rewardShown = false;
			isTwoLine = false;
			message = null;
			fontSize = 0;

		}
	}

	/**
	 * Mode 1 switches to the game page and builds it. Mode 2 stops the progress bar, builds the
	 * current page and closes the loading screen.
	 */
	@Override
	public void onStepReady(LoadingScreen pSplash, int mode) {
		SelectionState.flush();

		if (mode == 1) {
			setPageOnly(PAGE_GAME);
			makePage();
		} else if (mode == 2) {
			DebugLog.debug("ProgressBar", "stopProgressBar : onLoading()");

			ProgressBarController.getInstance().stop();

			makePage();

			if (pSplash != null) {
				pSplash.reset();
			}

		}

	}

	/**
	 * Builds the stage data from the current stage fields and the player's save. Story mode adds
	 * slot groups, tiles and the boss flag; PvP adds the rank. Difficulty comes from cI: 0 gives
	 * 3, 1 gives 2, 2 gives 1 and 3 gives 0. For example, stageX 6 gives cI 2 and difficulty 1.
	 * PvP and quest keep cI at 0, so they get difficulty 3.
	 */
	public BillingWrapper createStageData(
			RealtimeMultiplayerManager session) {
		PlayerData uB = PlayerData.getInstance();

		EquipmentSet equip = uB.getEquipment();

		CardHandler quest = uB.getQuests();

		BillingWrapper data = new BillingWrapper(session);

		if (stageMode == GAMEMODE_STORY) {
			StageLayoutBuilder sE = new StageLayoutBuilder(stageMode, 0,
					stageX, stageY, bossFlag);

			data.groups = new StageGroup[sE
					.getGroupCount()];
			for (int i = 0; i < data.groups.length; i++) {
				int groupSize = sE.getGroupSize(i);
				data.groups[i] = new StageGroup(groupSize);
				for (int j = 0; j < groupSize; j++) {
					data.groups[i].slots[j].setup(
							sE.getSlotKind(i, j),
							sE.getSlotX(i, j),
							sE.getSlotY(i, j),
							sE.getSlotCount(i, j),
							sE.getScale());
				}
			}
			sE.release();

			data.tileSet = uB.getWorldState()
					.getStageProgress(stageX, stageY).getTileSet();
			data.tileIndex = uB.getWorldState()
					.getStageProgress(stageX, stageY).getTileIndex();

			data.boss = bossFlag;
			if (data.boss) {
				// A boss stage sets the last rank to -1.
				uB.setLastRank(-1);
			}
		} 
		else if (stageMode == GAMEMODE_PVP) {
			data.rank = pvpRank;
		}

		data.mode = stageMode;
		int cI = 0;
		if (stageMode == GAMEMODE_STORY) {
			data.stageSlot = stageSlot;
			data.stageX = stageX;
			data.stageY = stageY;
			cI = data.stageX % 4;

		} else if (stageMode == GAMEMODE_SURVIVAL) {
			// A random value outside 0 to 3 would match no branch below, so this method would not
			// set a difficulty.
			cI = RandomUtils.nextIntInRange(0, 4);
		}

		if (cI == 0) {
			data.difficulty = 3;
		} else if (cI == 1) {
			data.difficulty = 2;
		} else if (cI == 2) {
			data.difficulty = 1;
		} else if (cI == 3) {
			data.difficulty = 0;
		}

		int level = uB.getLevel();
		data.stats = new UnitStats();
		data.stats.name = uB.getUserName();
		data.stats.valueA = PlayerStats.getHp(level);
		data.stats.valueC = PlayerStats.getDef(level);
		data.stats.valueG = PlayerStats.getGold(level);
		data.stats.valueE = PlayerStats.getExp(level);
		data.stats.valueF = PlayerStats.getMp(level);
		data.stats.valueB = PlayerStats.getAtk(level);

		data.stats.valueD = PlayerStats.getAttackSpeed(level);

		data.stats.extraJ = 0;
		data.stats.extraI = 0;

		// Equipment counts add above a base of 1: a count of 3 for item 1 adds 20 gold, and a
		// count of 0 subtracts 10.
		data.stats.valueG += (equip.getCount(1) - 1) * 10;

		if (quest.isActiveById(33)) {
            // The card adds a percentage of the gold already computed: 200 gold with card 33 at 10
            // percent adds 20.
            float moneyAdditional = data.stats.valueG * quest.getCardPercent(33) / 100;
			data.stats.valueG += moneyAdditional;
		}

		data.stats.valueA += (equip.getCount(2) - 1) * 1;


		if (quest.isActiveById(34)) {
			data.stats.valueF += quest.getCardPercent(34);
		}

		if (quest.isActiveById(37)) {
			data.stats.valueD += quest.getCardPercent(37);
		}

		if (quest.isActiveById(39)) {
			data.stats.valueC += quest.getCardPercent(39);
		}

		data.stats.extraJ += (equip.getCount(3) - 1) * 1;

		data.stats.extraJ += uB.getLevel();

		// Owning item 9 adds 100 to extraI, and owning item 8 doubles valueB.
		if (equip.getCount(9) >= 1) {
			data.stats.extraI += 100;
		}
		if (equip.getCount(8) >= 1) {
			data.stats.valueB *= 2;
		}

		// Items 4, 5 and 7 are capped at 3 uses each; quest mode always gets 0 of item 7.
		if (equip.getCount(4) >= 1) {
			data.stats.extraM = MathUtils
					.minInt (3, (equip.getCount(4)));
		} else {
			data.stats.extraM = 0;
		}

		if (equip.getCount(5) >= 1) {
			data.stats.extraL = MathUtils
					.minInt (3, (equip.getCount(5)));

		} else {
			data.stats.extraL = 0;
		}

		if (stageMode != GAMEMODE_QUEST) {

			if (equip.getCount(7) >= 1) {
				data.stats.extraK = MathUtils
						.minInt (3, (equip.getCount(7)));

			} else {
				data.stats.extraK = 0;
			}
		} else {
			data.stats.extraK = 0;
		}



		// add weapon
		WeaponHandler weaponS = uB
				.getStats();
		int nEquipNum = weaponS.countEquipped();
		for (int i = 0; i < nEquipNum; i++) {
			WeaponData weapon = weaponS
					.getWeaponBySlot(i);
			int burstMax = WeaponStats.getBurstCount(
					weapon.getId(), weapon.getLevel());

			// Only weapons with a burst count get the bonus: item 6 adds 10 percent, and an active
			// card 7 adds its computed value. For example, a burst of 20 with 10 percent becomes
			// 22.
			if (burstMax > 0) {
				float fParaglidingEffect = 0 ;
				if (equip.getCount(6) >= 1) fParaglidingEffect = 10f ;

				if ( quest.isActiveById(7))
				{
					CardData card = quest.findCardByType(7) ;
					fParaglidingEffect += CardRules.computeFloatStat( card.getType() , card.getBonusLevel(), card.getBonusTier()) ;
				}

				if (fParaglidingEffect > 0) {
                    burstMax += fParaglidingEffect * burstMax / 100;
				}
			}

			data.addUnit(new WeaponUnit(weapon.getId(), weapon
					.getMagazine(), weapon.getCapacity(), weapon
					.getFireRate(), weapon.getPenetration(),
					burstMax, weapon.getAccuracy(), weapon
							.getRecoil(), weapon.getDamage(),
					weapon.getMobility()));

		}

		// Card effects are applied after every equipped weapon has been added as a unit.
		quest.applyEffects ( data.units);

		if (stageMode == GAMEMODE_STORY) {
			for (int i = 0; i < nEquipNum; i++) {
				WeaponData weapon = weaponS
						.getWeaponBySlot(i);
				EventLogger.logWeapon(stageX, stageY, weapon
						.getName());
			}
		}

		// Logs each card found in the card box slots.
		int stickerMax = quest.getBoxSlotCount();
		for (int i = 0; i < stickerMax; i++) {
			CardData card = quest
					.findCardById(quest.getBoxCardId(i));
			if (card != null) {
				EventLogger.logCard(card.getType(), card
						.getBonusLevel(), card.getBonusTier());
			}
		}

		// Logs the mode start; a quest stage logs nothing here.
		if (bossFlag) {
			GameModeLog.logStart("PLAY_BOSS");
		} else if (stageMode == GAMEMODE_STORY) {
			Analytics.logScreen("Screen_StageStart");
			GameModeLog.logStart("PLAY_STAG");
		} else if (stageMode == GAMEMODE_SURVIVAL) {
			Analytics.logScreen("Screen_SurvivalStart");
			GameModeLog
					.logStart("PLAY_SURVIVAL");
		} else if (stageMode == GAMEMODE_PVP) {
			Analytics.logScreen("Screen_PvPStart");
			GameModeLog.logStart("PLAY_PVP");
		}

		return data;
	}

	/**
	 * The first argument is the depth for the alert, which onComplete sets one above the window
	 * manager; the alert is added as a child of this widget.
	 */
	public void showError(int listener, String message, int logType) {
		DebugLog.debug("TEST", "showErrorMessage() depth = " + listener + ", message = " + message + ", error_code = "
					+ logType);

		ServerLinkLayer alert = new ServerLinkLayer(listener, message, logType);
		addChild(alert);
	}
}
