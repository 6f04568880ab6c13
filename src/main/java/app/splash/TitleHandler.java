/*
 * Runs the startup sequence behind the title screen as a state machine that its owner drives by
 * calling update() repeatedly: set the clock from Seoul time, sign in, load save data, apply the
 * daily reset, save, then report completion. setState3 switches state and clears step. Each state
 * does its work only on the first update where step is 0. A state that starts an asynchronous call
 * (sign-in, load, save) then waits for the callback to choose the next state. Results go out as
 * numbered events through TitleHandlerListener: 6 once sign-in is settled, 5 when loading or
 * saving fails, and 3 when the sequence is done.
 */
package app.splash;

import android.app.Activity;

import app.base.DebugLog;
import app.base.DateUtil;
import app.base.GeneralUtil;
import app.base.PlayTimer;
import app.base.ProgressBarController;
import app.charge.ChargeData;
import app.gameplay.LevelUpHandler;
import app.gift.MainMenuPopupScheduler;
import app.notify.EventAlarmScheduler;
import app.playgames.BooleanCallback;
import app.playgames.GoogleSignInHelper;
import app.playgames.GameHelperHandler;
import app.playgames.ProgressListener;
import app.playgames.RankCache;
import app.playgames.StageRankingListener;
import app.playgames.TimedListener;
import app.playgames.TimedResultListener;
import app.playgames.VoidListener;
import app.save.PlayerData;
import app.save.ScoreTable;
import app.savedata.LoadResultListener;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.page.PageHandler;

import app.storage.FlagFiles;

import com.evvolia.zombieking.main.MainActivity;

import stats.LevelReporter;
import reward.SlotStore;

/**
 * Implements the save, sign-in and leaderboard callback interfaces itself, so this one instance is
 * passed to every asynchronous call and receives the result that moves the machine on.
 */
public class TitleHandler implements LoadResultListener, SaveResultListener, GoogleSignInHelper.SignInCallback,
        RankCache,
        StageRankingListener,
        VoidListener,
        BooleanCallback,
        TimedResultListener,
        TimedListener,
        ProgressListener
 {

	private final String tag = "TitleHandler";
	
	private TitleHandlerListener listener;
	
    private Activity activity;
    private GameHelperHandler sessionManager;
	/**
	 * One of the STATE_ constants. The sign-in callbacks also read it and emit event 6 only while
	 * it is STATE_SIGNIN_SESSION.
	 */
	private int state;
	
    private final int maxStep = 2;
    
    /**
     * Is 0 right after a state is entered and 1 once that state's work has started, so later ticks
     * do not repeat a call.
     */
    private int step;
    
	private int count;


	/**
	 * The state stays 0 after construction, and update() matches no case for 0, so nothing happens
	 * until the owner calls setState3.
	 */
	public TitleHandler(TitleHandlerListener listener) {
		
		DebugLog.debug("@@@", "TitleHandler()");
		this.listener = listener;
		this.count = 0;
		
		sessionManager = GameHelperHandler.getInstance();
        activity = PageHandler.getInstance().getActivity();
	}

	/**
	 * The day-gap block runs on the first play or when at least one day has passed. The slot,
	 * time, alarm and level updates after it run on every start. The method ends by moving to
	 * STATE_SAVE_SAVEDATA so its changes get written.
	 */
	private void applyDailyReset() {
	    PlayerData data = PlayerData.getInstance();
	    EventAlarmScheduler alarmScheduler = new EventAlarmScheduler();

	    // 1. 현재 날짜를 기준으로 초기화 수행
	    int daysSinceFirstPlay;

	    // getGameTime()이 0이면 아직 한 번도 플레이하지 않은 상태임
	    if (data.getGameTime() > 0) {
	        // Counts whole days from the last login to the current server time. A result of 0 skips
	        // the daily block but not the common step at the end.
	        daysSinceFirstPlay = DateUtil.daysBetweenTimes(data.getGameTime(), PlayTimer.getTotal());
	    } else {
	        // On a first play the current level is reported before the day count is forced to 1.
	        LevelReporter.report(data.getLevel());
	        daysSinceFirstPlay = 1; // 첫 실행 시 0이 되지 않도록 1로 설정
	    }

	    // Storing the current time here makes the next start measure its day gap from this login.
	    data.setGameTime(PlayTimer.getTotal());
	    // Raises the stored value to the app version code but never lowers it.
	    if (data.getHiddenCount() < MainActivity.getVersionCode()) {
	        data.setHiddenCount(MainActivity.getVersionCode());
	    }

	    if (data.getLastPvpTime() > 0) {
	        MainMenuPopupScheduler.setMoreGameChecked(true);
	    }

	    // 2. 루틴별 적용 로직 수행
	    // 하루 이상 경과했거나 첫 플레이인 경우 실행
	    if (daysSinceFirstPlay >= 1) {
	        data.getHistory().resetRepeatable();
	        data.getQuests().checkAttendance2();
	        data.resetDailyCount();
	        
	        // 신규와 복귀 루틴만 선택적으로 실행
	        if (daysSinceFirstPlay == 1) {
	            // A first play counts as one day, so it also adds energy. A gap of two or more
	            // days resets energy instead.
	            data.incrementEnergy();
	        } else if (daysSinceFirstPlay > 1) {
	            data.resetEnergy();
	        }
	        
	        data.getAchievements().addReward(20, 10, 26, 172800000L);
	        data.setQueueItems(10);

	        // 유료 멤버십 처리
	        if (data.getCoins() != 0L && data.getCoins() > PlayTimer.getTotal()) {
	            // The coins value is compared with the current time, so it works as a membership
	            // expiry timestamp. Rewards are granted only while it is non-zero and still in the
	            // future.
	            int iMembershipIndex = data.getMembershipTier();
	            DebugLog.debug(tag, "0905 getMembershipIndex() = " + iMembershipIndex);

	            data.getAchievements().addReward(2, ChargeData.getStartBonus(iMembershipIndex), 1, 172800000L);
	            data.getAchievements().addReward(20, ChargeData.getStartDays(iMembershipIndex), 1, 172800000L);
	            if (ChargeData.getStartCoins(iMembershipIndex) > 0)
	                data.getAchievements().addReward(3, ChargeData.getStartCoins(iMembershipIndex), 1, 172800000L);
	            data.getAchievements().addReward(11, ChargeData.getStartLives(iMembershipIndex), 1, 172800000L);
	            data.getAchievements().addReward(16, ChargeData.getStartTokens(iMembershipIndex), 1, 172800000L);
	            data.getAchievements().addReward(14, ChargeData.getStartShield(iMembershipIndex), 1, 172800000L);

	            // Integer division by 86,400,000 ms gives whole days left. For example, an expiry
	            // 12 hours ahead gives 43,200,000 / 86,400,000 = 0, so the membership is cleared
	            // after today's rewards.
	            if ((data.getCoins() - PlayTimer.getTotal()) / 86400000L <= 0)
	                data.setCoins(0L);
	        }

	        // 출석 보상
	        if (data.getStartedAt() <= 0L) {
	            data.setStartedAt(PlayTimer.getTotal());
	        }

	        // A streak of 7 or more grants health and sets the streak to -1, which makes both
	        // checks below false on this start. A streak from 0 to 6 turns the booster on and adds
	        // one kill, and a streak of exactly 0 also marks a first run.
	        if (data.getLoginStreak() >= 7) {
	            data.incrementHealth();
	            data.setLoginStreak(-1);
	        }

	        if (data.getLoginStreak() == 0) {
	            data.setFirstRun(true);
	        }

	        if (data.getLoginStreak() >= 0 && data.getLoginStreak() < 7) {
	            data.setBoosterActive(true);
	            data.addKills(1);
	        }

	        // Counts 1 to 3 are handed to the slot store, but only counts 1 and 2 are cleared
	        // afterwards; count 3 keeps its value.
	        SlotStore.saveSlots(
	                data.getCount(1),
	                data.getCount(2),
	                data.getCount(3)
	        );
	        data.setCount(1, 0);
	        data.setCount(2, 0);

	        // 퀘스트 초기화
	        data.getTasks().reset();
	        data.resetWeeklyCount();
	        
	        // 알람 초기화
	        alarmScheduler.resetAll();

	        data.setTab(0);
	        data.setStat(4, 0);
	        data.setStat(5, 0);
	        data.setStat(6, 0);
	        data.setStat(7, 0);
	        data.setStat(8, 0);
	        data.setStat(9, 0);
	        data.setHits(0);
	    }

	    // 3. 모든 루틴 공통: 현재 보유 값들을 보관함으로 이동
	    SlotStore.loadSlots(
	            data.getTally(1),
	            data.getTally(2),
	            data.getTally(3)
	    );
	    // As with the counts above, tally 3 is handed over but left uncleared.
	    data.setTally(1, 0);
	    data.setTally(2, 0);
	    SlotStore.reset();

	    // 시간 갱신
	    data.setSpawnTime(PlayTimer.getTotal());
	    // The slot store keeps only the hour of the current server time.
	    SlotStore.setTime(DateUtil.hourAt(PlayTimer.getTotal()));

	    // 알람 스케줄링
	    alarmScheduler.scheduleIfDue();

	    // 레벨업 처리
	    float fOffset = PlayerData.getInstance().getStartTime();
	    // Converts the stored start time to a level through the score table and gives it to the
	    // level-up handler.
	    int iLevel = ScoreTable.getLevelForScore(fOffset);
	    new LevelUpHandler().processLevelUp(iLevel);

	    // Persists the reset before STATE_END can be reached.
	    setState3(8);
	}
	
	/**
	 * Called after signIn(this) succeeds, and directly from STATE_SIGNIN_SESSION when a session
	 * already exists. The shown TitlePage reacts to event 6 by moving this handler to
	 * STATE_LOAD_SAVEDATA.
	 */
	@Override
	public void onSignedIn() {
		DebugLog.debug("@LOG@", "0605 onSignInSucceeded()");
		
		if(state == 3)
			if(listener != null) listener.onTitleEvent(6);

		// Success clears the stored flag and failure sets it. The sign-in state skips sign-in
		// while the flag is set.
		FlagFiles.delete(activity, "signout.dat");
	}

	/**
	 * A failure still emits event 6, so loading continues without a session. The marker file makes
	 * later starts skip sign-in.
	 */
	@Override
	public void onSignInFailed2() {
		DebugLog.debug("@LOG@", "0605 onSignInFailed()");
		
		if(state == 3)
			if(listener != null) listener.onTitleEvent(6);
		FlagFiles.mark(activity, "signout.dat");
	}
	
	/**
	 * A result of 0 means there is no save data, so player data is reset before continuing. A
	 * positive result continues with the loaded data. A negative result raises event 5 and leaves
	 * the state unchanged.
	 */
	@Override
	public void onLoadResult(int result) {
		DebugLog.debug("@@@", "test onLoadData() : result = " + result);
		if (result == 0) { // (no data)
			onDataLoaded();
		} else if (result > 0) {
			setState3(STATE_LOAD_SURVIVAL_LEADERBOARD);
		} else {
			if (listener != null) listener.onTitleEvent(5);
		}
	}

	/**
	 * TitlePage also calls this when the user confirms dialog 3 or 5.
	 */
	public void onDataLoaded() {
		PlayerData.getInstance().reset();
		setState3(STATE_LOAD_SURVIVAL_LEADERBOARD);
	}

	/**
	 * Detaches from the session manager and drops every reference. Callbacks that check listener
	 * for null emit nothing afterwards.
	 */
	public void release() {
		listener = null;
		
		if(sessionManager != null) {
			sessionManager.setSignInListener(null);
			sessionManager = null;
		}
		
		activity = null;
	}
		
	
	/**
	 * State numbers for setState3. TitlePage enters the sequence at STATE_INITIALIZE, or at
	 * STATE_LOAD_SAVEDATA when it receives event 6.
	 */
	static final int STATE_INITIALIZE = 2;
	static final int STATE_SIGNIN_SESSION = 3;
	static final int STATE_LOAD_SAVEDATA = 4;
	static final int STATE_LOAD_SURVIVAL_LEADERBOARD = 5;
	static final int STATE_LOAD_STAGE_LEADERBOARD = 6;
	static final int STATE_SAVE_DAILY_RESET = 7;
	static final int STATE_SAVE_SAVEDATA = 8;
	static final int STATE_END = 9;
	
	
	/**
	 * Resetting step to 0 is what makes update() run the new state's work on its next call.
	 * Passing the current state runs that state again.
	 */
	public void setState3(int iNewState) {
		state = iNewState;
		step = 0;
		DebugLog.debug("@@@", "TitleHandler =================================");
		DebugLog.debug("@@@", "TitleHandler setState() : iState = " + state);
	}
	
	public void update() {
		// If the progress bar is not running, this call only starts it and returns, so no state
		// does any work until the bar is active.
		if ( !ProgressBarController.getInstance().isActive() )
		{
			ProgressBarController.getInstance().start();
			return;
		}
		
		DebugLog.debug(tag, "iState = " + state);
		switch(state) {
		case STATE_INITIALIZE:
            if ( step == 0 ) {
            	step = 1;
            	
				// PlayTimer.getTotal() is based on this value from here on; applyDailyReset
				// measures day gaps with it.
				PlayTimer.setBaseTime(DateUtil.getSeoulTime());
				DebugLog.debug("@@@", "서버시간 : " + PlayTimer.getTotal());
				DebugLog.debug("@@@", DateUtil.yearAt(PlayTimer.getTotal()) + "년 " + DateUtil.monthAt(PlayTimer.getTotal()) + "월 " + DateUtil.dayOfMonthAt(PlayTimer.getTotal()) + "일" + DateUtil.hourAt(PlayTimer.getTotal()) + "시" + DateUtil.minuteAt(PlayTimer.getTotal()) + "분");
				
            	setState3(STATE_SIGNIN_SESSION);
            }                  
			break;
			
		case STATE_SIGNIN_SESSION:
			if(step == 0) {
				step = 1;

	        	// Sign-in is skipped, and event 6 is emitted at once, when the signout.dat marker
	        	// exists or there is no network.
	        	boolean bSave = FlagFiles.exists(activity, "signout.dat");
	        	
	    		if (!GeneralUtil.isNetworkConnected(activity) || bSave) {
	    			if ( listener != null )
	    				listener.onTitleEvent(6);
	    		}
	    		else {
	    	        if(!sessionManager.isSignedIn()) {
	        			sessionManager.signIn(this);
	    	        }
	    	        else {
	    	        	// An already signed-in session takes the same path as a successful
	    	        	// sign-in.
	    	        	onSignedIn();
	    	        }
	    		}
			}
			break;
			
		case STATE_LOAD_SAVEDATA:
			if ( step == 0 ) {
				step = 1;
				
				SaveDataManager.getInstance().load(this);
			}
			break;

		case STATE_LOAD_SURVIVAL_LEADERBOARD:
			if ( step == 0 ) {
				step = 1;
				
				// Does no loading of its own and passes straight on to the daily reset.
				setState3(STATE_SAVE_DAILY_RESET);
			}
			break;
			
		case STATE_LOAD_STAGE_LEADERBOARD:
			if ( step == 0 ) {
				step = 1;
				
				// Without a session the leaderboard chain is skipped. With a session, the
				// callbacks below keep requesting loads until onResult moves on.
				if (sessionManager.isSignedIn())
					sessionManager.loadStageLeaderboard(this);
				else {
					setState3(STATE_SAVE_DAILY_RESET);
				}
			}
			break;
			
		case STATE_SAVE_DAILY_RESET:
			if(step == 0) {
				step = 1;

				applyDailyReset();
			}
			break;
			
		case STATE_SAVE_SAVEDATA:
			if(step == 0) {
				step = 1;

				DebugLog.debug("@@@", "TitleHandler - STATE_SAVE_SAVEDATA");
				SaveDataManager.getInstance().save(this);
			}
			break;
			
		case STATE_END:
			if(step == 0) {
				step = 1;
				if(listener != null) listener.onTitleEvent(3);
			}
			break;
		}
		
		return;
	}

	@Override
	public void onSaveResult(int result) {
		DebugLog.debug("TitleHandler", "onSaveData() : result = " + result);
		// Only a positive result finishes. Otherwise event 5 is raised and the state stays at
		// STATE_SAVE_SAVEDATA with step 1, so nothing is retried here.
		if ( result > 0 )
			setState3(STATE_END);
		else {
			if ( listener != null )
				listener.onTitleEvent(5);
		}
		return;
	}

	/**
	 * Each leaderboard callback asks the session manager for the next ranking or leaderboard load
	 * and passes this instance again.
	 */
	@Override
	public void onProgress(boolean bTop, String strName, long lScore, long lRank) {
		sessionManager.loadPvPRanking(this);
	}
	
	@Override
	public void onDone() {
		sessionManager.loadPvPLeaderboard(this);
	}

	@Override
	public void onTimedResult(boolean bTop, String strName, long lScore, long lRank) {
		sessionManager.loadSurvivalRanking(this);
	}

	@Override
	public void onLoaded() {
		sessionManager.loadSurvivalLeaderboard(this);
	}
	
	/**
	 * Ignores bOK, so the daily reset runs whether or not the last leaderboard load succeeded.
	 */
	@Override
	public void onResult(boolean bOK) {
		setState3(STATE_SAVE_DAILY_RESET);
	}

	/**
	 * Called from TitlePage when dialog 4 is confirmed; restarts the flow at loading save data.
	 */
	public void onTermsAccepted() {
		setState3(STATE_LOAD_SAVEDATA);
	}

	@Override
	public void onTimed(boolean bTop, String strName, long lScore, long lRank) {
		sessionManager.loadStageRanking(this);
	}

}
