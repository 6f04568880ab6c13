/*
 * Drives the title screen as a state machine advanced once per update() call. It shows the logos
 * while title images load, waits for terms acceptance, starts login, shows a splash scene, passes
 * through the activity's terms-support and auto-time check, and then creates a TitleHandler. While
 * the page is in state 5 or 6 it keeps calling that handler's update(). The handler answers
 * through onTitleEvent: event 6 starts save-data loading under a LoadingScreen, and event 3
 * switches to page 10003. Timers, permission callbacks, the login callback and dialog results all
 * change state through setState, which resets stepCounter so each state's first-tick work runs
 * once.
 */
package app.splash;

import android.app.Activity;

import app.base.DebugLog;
import app.base.CanvasScaler;
import app.base.ProgressBarController;
import app.game.MainGame;
import app.game.ui.OkCancelWindow;
import app.game.ui.OkWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.image.Strings;
import app.loading.LoadingListener;
import app.loading.LoadingScreen;
import app.page.PageHandler;
import app.render.Gl2dDraw;
import app.save.OptionData;
import app.state.Releasable;
import app.window.Dismissable;

import ads.zombie.InitCallback;

import com.evvolia.zombieking.main.MainActivity;

import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.PermissionUtil;

import engine.model.Bounds;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.TouchEvent;
import engine.model.Widget;

import app.sound.SoundEffects;

import app.analytics.Analytics;

/**
 * Serves as the listener for its own TitleHandler, loading screen, dialogs, permission checks and
 * timers, so all of their results arrive on this instance.
 */
public class TitlePage extends Widget implements
TitleHandlerListener, LoadingListener, Dismissable, ResultListener2, PermissionCallback, TimerListener {

	// STATE INFORMATION
	private final String TAG = "TitlePage";
	/**
	 * Page state numbers. States 11 and 12 are also used as plain literals in update(), draw() and
	 * onTimeout().
	 */
	private final int STATE_ONE = 1;
	private final int STATE_TWO = 2;
	private final int STATE_THREE = 3;
	private final int STATE_FOUR = 4;
	private final int STATE_FIVE = 5;
	private final int STATE_SIX = 6;
	private final int STATE_SEVEN = 7;
	private final int STATE_EIGHT = 8;
	private final int STATE_NINE = 9;
	private final int STATE_TEN = 10;
	
	private boolean skipIntro;
	private PageHandler pageHandler;
	private int state;
	/**
	 * In STATE_TWO this counts ticks. In the other states it marks which first-tick steps have
	 * already run.
	 */
	private int stepCounter;
	private int subState;

	private int exitFlag;

	/**
	 * Is true from the start of save-data loading until the LoadingScreen reports step 2. Touches
	 * in STATE_SEVEN are ignored while it is set.
	 */
	private boolean loadingFlag;

	private TitleHandler titleHandler;
	
	private OptionData optionData;

	private Activity activity;

	/**
	 * Set when the page is paused during save-data loading, so finishChildren can restart that
	 * state.
	 */
	private boolean pausedDuringLoad;
	
	// public constructor
	public TitlePage(int x, int y, int width, int height, boolean skipIntro) {

		super.setBounds(x, y, width, height);
		this.skipIntro = skipIntro;

		this.pageHandler = PageHandler.getInstance();
		optionData = SoundEffects.getInstance().getOptions();	
		activity = pageHandler.getActivity();
		
		Analytics.logScreen("Screen_Title");
	}

	/**
	 * Releases the title handler before the base reset, so the handler no longer holds this page
	 * as its listener.
	 */
	@Override
	public void reset() {
		
		activity = null;
		
		if ( titleHandler != null )
		{
			titleHandler.release();
			titleHandler = null;
		}
		
		optionData = null;

		super.reset();
	}

	/**
	 * Timer id 9 leads to the permission request, and id 10 leads to state 11, the terms-support
	 * and auto-time check.
	 */
	@Override
	public void onTimeout(TimerWidget timer, int iId) {
		if(iId==9) {
			setState(STATE_NINE);
		}
		else if(iId==10) {
			setState(11);
		}
		
		return;
	}
	
	/**
	 * Any other number, including the 5 that TitleHandler sends when loading or saving fails,
	 * changes nothing here.
	 */
	@Override
	public void onTitleEvent(int iEvent) {
        DebugLog.debug("TitlePage", "test onTitleHandler() : " + iEvent);
		if(iEvent == 1) {
	        requestStartDialog();
		}
		else if(iEvent == 2) {
            requestCloseDialog();
		}
		else if(iEvent == 3) {
			setState(STATE_SEVEN);
		}
		else if(iEvent == 4) {
			requestEventDialog();
		}
		else if(iEvent == 6) {
			setState(STATE_SIX);
		}
		return;
	}

	@Override
	public synchronized int update() {
				
		switch(state) {
		
		case STATE_TWO:
			
			// Tick 1 starts the music, tick 5 loads the title images, and tick 61 moves on to the
			// terms check.
			stepCounter++;
			
			if ( stepCounter == 1 ) {
				SoundEffects.getInstance().playBgm(SelectionState.subSlotFive);
			}
			else if ( stepCounter == 5 ) {
				GlobalImageMenu.loadTitle();
			}
			else if ( stepCounter > 60 )
			{
				setState(STATE_TEN);
			}
			break;
			
		case STATE_THREE:
			if(stepCounter == 0) {
				stepCounter = 1;
				
				// Passes 9 and this page as listener; onTimeout maps id 9 to the permission
				// request.
				addItem(3000, STATE_NINE, this);
			}
			break;

		case STATE_FOUR:
			if(stepCounter == 0) {
				// The first tick shows the splash scene, and the next tick adds the timer for id
				// 10.
				ProgressBarController.getInstance().start();
				
				stepCounter = 1;
				
				showProgressDialog();
			}
			else if ( stepCounter == 1 )
			{
				stepCounter = 2;
				
				// onTimeout maps id 10 to state 11.
				addItem(3000, STATE_TEN, this);				
			}
			break;
			
		case STATE_FIVE:
			if ( stepCounter == 0 )
			{
				ProgressBarController.getInstance().start();
				
				stepCounter = 1;
				// 로드 데이터
				if(titleHandler == null) 
					titleHandler = new TitleHandler(this);
				// An existing handler is reused. STATE_INITIALIZE starts its sequence at setting
				// the clock.
				if(titleHandler != null)
					titleHandler.setState3(TitleHandler.STATE_INITIALIZE);
			}
			break;
			
		case STATE_SIX:
			if(stepCounter == 0) {
				stepCounter = 1;
				
				// Reached from event 6 and again on resume after a pause; the handler jumps
				// straight to loading save data.
				if(titleHandler == null) 
					titleHandler = new TitleHandler(this);
				if(titleHandler != null)
					titleHandler.setState3(TitleHandler.STATE_LOAD_SAVEDATA);
				loadingFlag = true;
				
				Bounds bounds = getAbsoluteRect();
				// The LoadingScreen covers the whole page and reports back through onStepReady.
				LoadingScreen loading = new LoadingScreen(0, 0, bounds.width, bounds.height, 2, false);
				addChild(loading);
				loading.setLoadMode(1);
				loading.setListener(this);
		    }
			
			break;			
		case STATE_SEVEN:
			if(stepCounter == 0) {
				stepCounter = 1;

				DebugLog.debug("ProgressBar", "forcedStopProgessBar : onLoading()");
				// Force-stops the progress bar that was kept running during loading. Setting state
				// to 0 afterwards matches no case and stops the handler updates.
				ProgressBarController.getInstance().forceStop();
				SoundEffects.getInstance().stopBgm(SelectionState.mainSlot);
				
				// 루트 페이지 핸들러
				if ( pageHandler != null ) {
					pageHandler.changePage(10003);
					GlobalImageMenu.setup();
					state = 0;
				}
			}
			break;

		case STATE_EIGHT:
			if ( stepCounter == 0 ) {
				stepCounter = 1;
				// Re-enters the loading sequence at STATE_FIVE with exitFlag set. The progress bar
				// still starts in this same tick.
				exitFlag = 1;
				setState(STATE_FIVE);
				
				ProgressBarController.getInstance().start();
			}
			break;
			
		case STATE_NINE:
			if(stepCounter==0) {
				stepCounter = 1;
				
				// The answer comes back through onPermissionResult.
				PermissionUtil.requestPermissions(activity, this);
			}
			break;
			
		case STATE_TEN:
			if(stepCounter==0) {
				stepCounter = 1;
				
				MainActivity activity = (MainActivity)pageHandler.getActivity();
			
				// The first tick opens the terms page if the terms are not yet accepted. Later
				// ticks poll isTermsAccepted and move to login state 12 once it returns true.
				if(!activity.isTermsAccepted()) {
					activity.openTermsPage();
				}
				break;
			}
			else {
				if(((MainActivity)pageHandler.getActivity()).isTermsAccepted()) {
					DebugLog.debug("LOG", "STATE_CHECK_TERMS : 1");
					
					setState(12);
				}
			}
			break;
			
		case 11:
			if(stepCounter==0) {
				stepCounter = 1;
				// Hands off to the activity's auto-time check, with the progress bar stopped, when
				// terms are not supported. Otherwise it starts loading at STATE_FIVE.
				MainActivity.finishing = true;			
				MainActivity activity = (MainActivity)pageHandler.getActivity();
				
				if(!activity.isTermsSupported()) {
					DebugLog.debug("ProgressBar", "stopProgressBar : Step() : STATE_CHECK_AUTO_TIME");
					ProgressBarController.getInstance().stop();
					activity.checkAutoTime();
				}
				else {
					setState(STATE_FIVE);
				}
			}
			break;
			
		case 12:
			if(stepCounter==0) {
				ProgressBarController.getInstance().start();
				
				MainActivity activity = (MainActivity)pageHandler.getActivity();
				// The callback stops the progress bar and moves to STATE_FOUR whatever its success
				// value is.
				activity.startLogin(true, new InitCallback() {
					@Override
					public void onInitDone(boolean success) {
						ProgressBarController.getInstance().stop();
						setState(STATE_FOUR);
					}
				});
				
				stepCounter = 1;
			}
			break;
		}
		
		// TitleHandler advances only while the page is in state 5 or 6. Its events, and the
		// setState calls they cause, happen inside this call.
		if(state == STATE_FIVE || state == STATE_SIX) {
			if(titleHandler != null)
				titleHandler.update();
		}
		
		return super.update();
	}

	@Override
	public int dispatchEvent(TouchEvent event) {

		int result = super.dispatchEvent(event);
		if (result != -1)
			return result;
		
		// Action 1 in STATE_SEVEN, once loading has finished, performs the same page change as
		// STATE_SEVEN's first tick.
		if ( event.action == 1 )
		{
			if ( state == STATE_SEVEN )  {
				
				if(!loadingFlag) { // 타이틀 로딩이 끝난 뒤 터치하면 메인 화면으로 넘어감
					// 루트 페이지 핸들러
					if ( pageHandler != null ) {
						pageHandler.changePage(10003);
						GlobalImageMenu.setup();
						state = 0;
					}
				}
			}
		}

		return -1;
	}

	@Override
	public void invalidateChildren() {
		
		DebugLog.debug("TitleHandler", "onPause");
		
		if(state == STATE_SIX) {
			DebugLog.debug("@@@", "###################### 타이틀 로드 중에 포즈가 불림");
			pausedDuringLoad = true;
		}

		super.invalidateChildren();

	}

	@Override
	public void draw(Gl2dDraw graphics) {
		synchronized(this)
		{
			Bounds bounds = getAbsoluteRect();

			switch (state) {
			case STATE_TWO:
			case 12:
			case STATE_TEN:
				{			
					CanvasScaler.resetCanvas(graphics);				
					graphics.setTextColor(0xFFFFFF);
					graphics.fillRectGlow(bounds.left, bounds.top, bounds.width, bounds.height);
					
					CanvasScaler.fitToScreen(graphics);
					
					//logo
					double screenW = bounds.width;
					// 852 is the sum of the logo widths 292 and 560, and the gap is a third of the
					// spare width. On a 1280-wide screen ax = (1280 - 852) / 3 = 142, which puts
					// the first logo at left + 242 and the second at left + 576.
					int ax =  (int) ((screenW - 852)/3);
					graphics.drawTextureSized(GlobalImageMenu.logo[3], bounds.left + ax + 100, bounds.top + bounds.halfHeight,  292, 176, 36,0,0,9999,9999);
					graphics.drawTextureSized(GlobalImageMenu.logo[0], bounds.left + ax + 292 + ax,  bounds.top + bounds.halfHeight - 30, 560, 184, 36,0,0,9999,9999);
				}
				break;
				
			case STATE_THREE:
				CanvasScaler.resetCanvas(graphics);				
				graphics.setTextColor(0x808080);
				graphics.fillRectGlow(bounds.left, bounds.top, bounds.width, bounds.height);					

				int size = 20;
				
				// A texture whose mainTextureId is -1 is loaded on its first draw.
				if(GlobalImageMenu.logo[1].mainTextureId == -1) {
					GlobalImageMenu.logo[1].loadBitmap();
				}		
				float scale = 1.25f;
				int versionW = (int)(GlobalImageMenu.logo[1].width*scale);		
				
				// Both images are right-aligned with a 20 margin: the first ends 20 from the right
				// edge, and the second ends 10 to its left.
				graphics.drawTextureScaled(GlobalImageMenu.logo[1], bounds.left + bounds.width - size - versionW, bounds.top + size, 0, scale);
				
				if(GlobalImageMenu.logo[2].mainTextureId == -1) {
					GlobalImageMenu.logo[2].loadBitmap();
				}
				int verticalW = (int)(GlobalImageMenu.logo[2].width*scale);	
				int space = 10;
				graphics.drawTextureScaled(GlobalImageMenu.logo[2], bounds.left + bounds.width - size - versionW - space - verticalW, bounds.top + size, 0, scale);

				graphics.setTextSize(50);
				graphics.setTextColor(0xFFFFFF);				
				graphics.drawText(Strings.getString(6, 70), bounds.left, bounds.top, 48, bounds.width, bounds.height);
				
				CanvasScaler.fitToScreen(graphics);		
				
				break;
			}
			
			super.draw(graphics);
			
		}
	}	
	
	@Override
	public void finishChildren() {

		DebugLog.debug("TitleHandler", "onResume");
		
		// Restarts STATE_SIX from its first tick. That sends the existing handler back to loading
		// save data and adds a new LoadingScreen.
		if(pausedDuringLoad) {
			pausedDuringLoad = false;
			DebugLog.debug("@@@", "###################### 다시 타이틀을 시작함");
			setStateWithSub(STATE_SIX, 4);
		}

		super.finishChildren();
		
	}

	@Override
	public void onStepReady(LoadingScreen screen, int iStep) {
		
		// Clearing the flag at step 2 lets a touch in STATE_SEVEN leave the page.
		if(iStep == 2) { // onLoading
			loadingFlag = false;
			DebugLog.debug("TitlePage", "onLoading()");
		}
		
		return;
	}
	
	@Override
	public void onPermissionResult(boolean granted) {
		// A denial still continues to the terms check. A grant sets the skip flag and runs the
		// full permission check.
		if(!granted) {
			setState(STATE_TEN);
		} else {
			MainActivity.setSkipFlag(true);
			checkPermissions();
		}
	}

	public void checkPermissions() {
		// Goes straight to the terms check when everything is already granted or the user skips. A
		// denial finishes the activity, and a false allGranted result leaves the state unchanged.
		if (!PermissionHelper.hasAll(activity)) {
			PermissionHelper.check(activity, new PermissionHelper.Callback() {
				@Override
				public void onResult(boolean allGranted) {
					if (allGranted) {
						setState(STATE_TEN);
					}
				}
				@Override
				public void onSkip() {
					setState(STATE_TEN);

				}
				@Override
				public void onDenied() {
					if (activity != null) activity.finish();
				}
				@Override
				public void onOpenSettings() {
					PermissionUtil.openAppSettings(activity);
				}
			});
		} else {
			setState(STATE_TEN);

		}
	}
	
	@Override
	public void onWindowMessage(Widget window, int eventID, Releasable data) {

        if (window == null) return;

        final int STRINGS_MENU = 6;
        final int STR_BATTLE_GAME_CLEAR_47 = 47;
        final int STR_BATTLE_GAME_CLEAR_48 = 48;
        final int STR_BATTLE_GAME_CLEAR_49 = 49;
        final int STR_BATTLE_GAME_CLEAR_55 = 55;
        final int STR_BATTLE_GAME_CLEAR_56 = 56;

        // Fills each dialog according to its event id and registers this page as its listener, so
        // the user's answer arrives in onResult2, whose cases use the same numbers.
        switch (eventID) {
            case 6:
                OkWindow error = (OkWindow) window;
                error.addText("베타테스트가 종료되었습니다.@@더 좋은 게임으로 찾아 뵙겠습니다.@@감사합니다.", 25, 140, 588, 430, 17, 0x5ED8DB, 35,  null);
                error.setListener(TitlePage.this);
                break;

			case 3:
				((OkCancelWindow) window).showMessage(Strings.getString(STRINGS_MENU, STR_BATTLE_GAME_CLEAR_47), 48, 0x5ED8DB, 30, null);
				((OkCancelWindow) window).setListener(TitlePage.this);
				break;

			case 4:
				((OkCancelWindow) window).showMessage(Strings.getString(STRINGS_MENU, STR_BATTLE_GAME_CLEAR_48), 48, 0x5ED8DB, 30, null);
				((OkCancelWindow) window).setListener(TitlePage.this);
				break;

			case 5:
				((OkCancelWindow) window).showMessage(Strings.getString(STRINGS_MENU, STR_BATTLE_GAME_CLEAR_49), 48, 0x5ED8DB, 30, null);
				((OkCancelWindow) window).setListener(TitlePage.this);
				break;

			case 7:
				((OkWindow) window).addText(Strings.getString(STRINGS_MENU, STR_BATTLE_GAME_CLEAR_55), 25, 140, 588, 430, 17, 0x5ED8DB, 35, null);
				((OkWindow) window).setListener(TitlePage.this);
				break;

			case 8:
				((OkWindow) window).addText(Strings.getString(STRINGS_MENU, STR_BATTLE_GAME_CLEAR_56), 25, 140, 588, 430, 17, 0x5ED8DB, 35, null);
				((OkWindow) window).setListener(TitlePage.this);
				break;

			default:
				break;
		}

    }

	@Override
	public void onResult2(PopupPanel window, boolean bOK) {

        DebugLog.debug(TAG, "0605 window.GetUserData() = " + window.getTag() + ", bOK = " + bOK);

        // Confirming tag 3 or 5 calls onDataLoaded. Confirming tag 4 calls onTermsAccepted, and
        // declining it opens dialog 5. Declining 5 opens dialog 4. Tags 6 and 8 exit the game, and
        // 7 opens the date settings.
        switch(window.getTag()) {
            case 3:
                if(bOK)
                    titleHandler.onDataLoaded();
                break;

			case 4 :
				if(bOK)  {
					titleHandler.onTermsAccepted();
				}
				else {
					requestRetryDialog();
					break;
				}
				break;

            case 5 :
                if(bOK) {
                    titleHandler.onDataLoaded();
				}	
                else {
					requestCloseDialog();
                }
                break;

            case 6 :
            case 8 :
                ((MainGame)  getRootParent()).exit();
                break;

            case 7:
            	((MainActivity)  activity).openDateSettings();

                break;
        }

        // Every result, handled or not, ends with the window being reset.
        window.reset();
	}

	public void showProgressDialog() {
		// Child id 2 keeps a single SplashScene even when called again.
		if (getChildByTag(2) == null) {
			Bounds bounds = getAbsoluteRect();
			SplashScene intro = new SplashScene(bounds.left, bounds.top, bounds.width, bounds.height);
			addChild(intro);
			intro.setTag(2);
			intro.setStage(10002);
		}
	}

	private void requestRetryDialog() {
        // Dialog numbers 3, 4 and 5 sent with 10048 match the cases in onWindowMessage and
        // onResult2. The event dialog instead uses 6 with 10049.
        pageHandler.sendStageEventWithData(getMembershipIndex(), 10048, 5, null, this);
	}

	private void requestCloseDialog() {
        pageHandler.sendStageEventWithData(getMembershipIndex(), 10048, 4, null, this);
	}

	private void requestStartDialog() {
        pageHandler.sendStageEventWithData(getMembershipIndex(), 10048, 3, null, this);
		
	}

	private void requestEventDialog() {
        pageHandler.sendStageEventWithData(getMembershipIndex(), 10049, 6, null, this);
	}

	/**
	 * Returns the stored index plus one, so the default 0 gives 1.
	 */
	public int getMembershipIndex() {
		return membershipIndex + 1;
	}

	public void setMembershipIndex(int membershipIndex) {
		this.membershipIndex = membershipIndex;
	}

	private int membershipIndex;

	public void setState(int s0) {

		this.state = s0;
		stepCounter = 0;

		DebugLog.debug("TEST", "STATE_CHECK_AUTO_TIME iState = " + state);
	}

	/**
	 * Works like setState but also records subState; finishChildren passes 4.
	 */
	public void setStateWithSub(int s0, int s1) {
		
		this.state = s0;
		this.subState = s1;
		stepCounter = 0;
	}
}
