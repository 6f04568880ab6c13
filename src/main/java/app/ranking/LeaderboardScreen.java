/*
 * Shows one ranking type's leaderboard as a widget driven by a per-tick state machine in update.
 * Phase 1 shows a sign-in prompt until the player is signed in. Phase 4 starts loading through the
 * shared GameHelperHandler and waits for that type's done flag. Phase 5 builds a header row plus a
 * scrolling list of RankingBoard rows. Child panels are found and removed by integer tags. A
 * sign-in button click goes to the LeaderboardListener, while the timed and progress callbacks
 * each request one kind of ranking.
 */
package app.ranking;

import app.base.DebugLog;
import app.base.DrawState;
import app.base.GeneralUtil;
import app.base.PlayTimer;
import app.board.ListBoard;
import ranking.RankInfo;
import app.sound.SoundEffects;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.image.Strings;
import app.page.PageHandler;
import app.playgames.GameHelperHandler;
import app.playgames.GoogleSignInHelper;
import app.playgames.ProgressListener;
import app.playgames.TimedListener;
import app.playgames.TimedResultListener;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import app.state.Releasable;
import engine.model.Bounds;
import engine.model.Widget;

public class LeaderboardScreen extends Widget implements ClickListener, Dismissable, ResultListener2,
		GoogleSignInHelper.SignInCallback, TimedResultListener, TimedListener, ProgressListener
{
	// ranking types
	private final static int STAGE_RANKING = 1;
	private final static int SURVIVAL_RANKING = 2;
	private final static int PVP_RANKING = 3;
	private final String tag2 = "GoogleLeaderboardList";

	/**
	 * Tags passed to getChildByTag so a panel is added at most once and can be reset later; the
	 * values are set in the initializer block.
	 */
	private final int idRankingList;
	private final int idTitle;
	private final int idFooter;
	private final int idSignInPrompt;
	private final int idProgress;
	private final int idErrorView;
	private final int idSubHeader;
	private final int idHeader;
	private final int idRetry;
	private final int idSignInBar;
	private final int idRankingAction;
	private final int idRankingsTab;
	private final int idSearchBar;
	private final int idPrimary;
	private final int idSecondary;
	private final int idTertiary;
	private final int idQuaternary;

	/**
	 * Current phase of update; stepFlag stays 0 until that phase's one-time setup has run, and
	 * setState2 clears it so the new phase runs its setup on the next tick.
	 */
	private int state;
	private int stepFlag;
	private int timeSpan;

	private LeaderboardListener listener;
	private int rankingType;
	private DrawState handler;
	private PageHandler gameClient;
	private GameHelperHandler rankings;


	{
		idRankingList = 2;
		idTitle = 3;
		idFooter = 4;
		idSignInPrompt = 5;
		idProgress = 6;
		idErrorView = 7;
		idSubHeader = 8;
		idHeader = 9;
		idRetry = 10;
		idSignInBar = 11;
		idRankingAction = 12;
		idRankingsTab = 13;
		idSearchBar = 14;
		idPrimary = 1;
		idSecondary = 2;
		idTertiary = 4;
		idQuaternary = 5;
	}


	public LeaderboardScreen(int x, int y, int w, int h, int type, DrawState handler)
	{
		super(x, y, w, h);

		rankingType = type;
		this.handler = handler;

		gameClient = PageHandler.getInstance();
		rankings = GameHelperHandler.getInstance();
		
		// The first update either shows the sign-in prompt or moves straight to loading.
		setState2(1);
	}


	/**
	 * Adds a full-size text panel tagged idRankingsTab, at most once; hideSpinner removes it.
	 */
	private void showLoadingPanel()
	{
		if (getChildByTag(idRankingsTab) == null)
		{
			Bounds rect = getAbsoluteRect();

			UnitContainer group = new UnitContainer(0.0f, 0, rect.width, rect.height);
			group.addStyledText(Strings.getString(9, 10), 0, 0, rect.width, rect.height, 48, 0xffffff, 30);
			group.setTag(idRankingsTab);
			addChild(group);
		}
	}


	private void setState2(int iState)
	{
		state = iState;
		stepFlag = 0;

		DebugLog.debug("@@@", "setState() : iState = " + state);
	}


	/**
	 * Rebuilds the header, then fills the list from the source that matches rankingType and
	 * scrolls so the player's row sits two rows below the top. Example: self at index 7 scrolls to
	 * item 5's top; self at index 1, or no self row, gives -1 or -2, clamped to 0. When the count
	 * is 0 the list is neither created nor cleared.
	 */
	private void addRankings2()
	{
		DebugLog.debug("@@@", "addRankings()  iType = " + rankingType);
		addRankingsHeader();

		if (rankingType == SURVIVAL_RANKING)
		{
			int count = rankings.getSurvivalRankCount();
			if (count > 0)
			{
				int index = 0;
				ListBoard list = getRankingList();
				list.clearItems();

				for (int i = 0; i < count; i++)
				{
					list.addItem(new RankingBoard(2, handler, rankings.getSurvivalRankAt(i)));
					// If several rows are flagged isSelf, the last one decides the scroll
					// position.
					if (rankings.getSurvivalRankAt(i) != null && rankings.getSurvivalRankAt(i).isSelf())
					{
						index = i;
					}
				}

				// scroll to current user rank
				index -= 2;
				if (index < 0)
				{
					index = 0;
				}

				list.setOffset(list.getItemTop(index));
			}
		}
		else if (rankingType == STAGE_RANKING)
		{
			int count = rankings.getStageRankCount();
			if (count > 0)
			{
				int index = 0;
				ListBoard list = getRankingList();
				list.clearItems();

				for (int i = 0; i < count; i++)
				{
					list.addItem(new RankingBoard(2, handler, rankings.getStageRankAt(i)));
					if (rankings.getStageRankAt(i) != null && rankings.getStageRankAt(i).isSelf())
					{
						index = i;
					}
				}

				index -= 2;
				if (index < 0)
				{
					index = 0;
				}
				list.setOffset(list.getItemTop(index));
			}
		}
		else if (rankingType == PVP_RANKING)
		{
			int count = rankings.getPvPRankCount();
			DebugLog.debug("@@@", "count = " + count);
			if (count > 0)
			{
				int index = 0;
				ListBoard list = getRankingList();
				list.clearItems();

				for (int i = 0; i < count; i++)
				{
					list.addItem(new RankingBoard(2, handler, rankings.getPvPRankAt(i)));
					if (rankings.getPvPRankAt(i) != null && rankings.getPvPRankAt(i).isSelf())
					{
						index = i;
					}
				}

				index -= 2;
				if (index < 0)
				{
					index = 0;
				}
				list.setOffset(list.getItemTop(index));
			}
		}
	}


	/**
	 * Replaces any existing header tagged idSearchBar with a RankingBoard for the player's best
	 * entry of this type; it is 98 high, so it fits the 100-pixel strip that the list leaves free.
	 */
	private void addRankingsHeader()
	{
		if (getChildByTag(idSearchBar) != null)
		{
			getChildByTag(idSearchBar).reset();
		}

		RankInfo self = null;

		if (rankingType == SURVIVAL_RANKING)
		{
			self = rankings.getSurvivalBest();
		}
		else if (rankingType == STAGE_RANKING)
		{
			self = rankings.getStageBest();
		}
		else if (rankingType == PVP_RANKING)
		{
			self = rankings.getPvPBest();
		}

		Bounds rect = this.getAbsoluteRect();
		RankingBoard header = new RankingBoard(2, handler, self);
		header.setBounds(0, 0, rect.width + 12, 98.0f);
		addChild(header);
		header.setTag(idSearchBar);
	}


	/**
	 * When not signed in, adds a message 140 pixels above centre and a centred 204-wide button 120
	 * pixels below it; a 600-wide screen puts the button at x 198. When already signed in it jumps
	 * to phase 4. After reset has cleared rankings it does nothing.
	 */
	private void showSignInPrompt()
	{
		if (rankings == null)
		{
			return;
		}
		if (!rankings.isSignedIn())
		{
			Bounds rect = this.getAbsoluteRect();
			int top = rect.centerY - 140;

			UnitContainer suggestion = new UnitContainer(0, top, rect.width, 100.0f);
			suggestion.addStyledText(Strings.getString(9, 2), 0, 0, rect.width, rect.height, 17, 0xbebaa5, 30);
			suggestion.setTag(idFooter);
			addChild(suggestion);

			int width = 204;
			UnitContainer signInButton = new UnitContainer((rect.width - width) / 2, top + 120, width, 86);
			signInButton.addImageAt(GlobalImageMenu.google[0], 0, 255);
			signInButton.setTag(idTitle);
			signInButton.setMode(1, 1.1f);
			signInButton.setClickListener(this);
			addChild(signInButton);
		}
		else
		{
			setState2(4);
		}

	}

	/**
	 * Returns the list tagged idRankingList, creating it on first use at y 100, full width, with
	 * the remaining height.
	 */
	private ListBoard getRankingList()
	{
		ListBoard list = (ListBoard)getChildByTag(idRankingList);
		if (list == null)
		{
			Bounds rect = this.getAbsoluteRect();
			list = new ListBoard(0, 100, rect.width, rect.height - 100, 1);
			list.setSpacing(rect.width - 15, 98);
			list.setOffsetAndPadding(5, 5, 0, 0);
			list.setMargin(0, 1);
			list.setGridMode(2, 1, 30);
			list.setTag(idRankingList);
			list.setLayout(2, rect.width +10- 13 - 4, 5, 9, 310, GlobalImageMenu.sideBar, 0, 4);
			list.setDrawListener(handler);
			addChild(list);
		}
		return list;
	}

	/**
	 * Resets whichever tagged panels exist, including the sign-in button (idTitle) and its message
	 * (idFooter).
	 */
	private void removeListPanels()
	{
		if (getChildByTag(idTitle) != null)
		{
			getChildByTag((idTitle)).reset();
		}
		if (getChildByTag(idFooter) != null)
		{
			getChildByTag((idFooter)).reset();
		}
		if (getChildByTag(idSignInPrompt) != null)
		{
			getChildByTag((idSignInPrompt)).reset();
		}
		if (getChildByTag(idProgress) != null)
		{
			getChildByTag((idProgress)).reset();
		}
		if (getChildByTag((idErrorView)) != null)
		{
			getChildByTag((idErrorView)).reset();
		}
		if (getChildByTag((idSubHeader)) != null)
		{
			getChildByTag((idSubHeader)).reset();
		}
		if (getChildByTag((idHeader)) != null)
		{
			getChildByTag((idHeader)).reset();
		}
		if (getChildByTag((idRetry)) != null)
		{
			getChildByTag((idRetry)).reset();
		}
	}

	/**
	 * Removes the text panel added by showErrorPanel, which shares the idSignInBar tag.
	 */
	private void removeLoadingPanel()
	{
		if (getChildByTag((idSignInBar)) != null)
		{
			getChildByTag((idSignInBar)).reset();
		}
	}

	private void clearRankingList()
	{
		ListBoard list = (ListBoard)getChildByTag(idRankingList);
		if (list != null)
		{
			list.clearItems();
			list.reset();
		}
	}


	private void hideSpinner()
	{
		if (getChildByTag(idRankingsTab) != null)
		{
			getChildByTag(idRankingsTab).reset();
		}
	}


	/**
	 * Adds a centred text panel tagged idSignInBar, at most once; phases 2 and 4 show it while a
	 * request runs, and phase 5 removes it.
	 */
	private void showErrorPanel()
	{
		if (getChildByTag((idSignInBar)) == null)
		{
			Bounds rect = this.getAbsoluteRect();
			int top = rect.centerY;

			UnitContainer view1 = new UnitContainer(0.0f, top, rect.width, 100.0f);
			view1.addStyledText(Strings.getString(9, 5), 0, 0, rect.width, rect.height, 17, 0xffffff, 30);
			view1.setTag((idSignInBar));
			addChild(view1);
		}
	}

	public void setTimeSpan(int time)
	{
		timeSpan = time;
	}


	/**
	 * Ignores its arguments and requests the PvP ranking, fetching the singleton again if reset
	 * cleared it.
	 */
	@Override
	public void onProgress(boolean arg0, String arg1, long arg2, long arg3)
	{
		if (rankings == null)
		{
			rankings = GameHelperHandler.getInstance();
		}

		rankings.loadPvPRanking(null);
	}


	/**
	 * Detaches the sign-in listener and drops every held reference before the base reset.
	 */
	@Override
	public void reset()
	{
		gameClient = null;
		handler = null;

		if (rankings != null)
		{
			rankings.setSignInListener(null);
			rankings = null;
		}

		listener = null;

		super.reset();
	}


	/**
	 * Same as onProgress, but for the survival ranking.
	 */
	@Override
	public void onTimedResult(boolean status, String details, long requestId, long resultId)
	{
		if (rankings == null)
		{
			rankings = GameHelperHandler.getInstance();
		}

		rankings.loadSurvivalRanking(null);
	}


	/**
	 * Every click plays the selection sound, but only the sign-in button tagged idTitle reaches
	 * the listener, and only when one is set.
	 */
	@Override
	public void onClick(UnitContainer w)
	{
		SoundEffects.getInstance().play(SelectionState.subSlotOne);
		if (w.getTag() == idTitle)
		{
			if (listener != null)
			{
				listener.onRankingClicked(this);
			}
		}
	}


	@Override
	public synchronized int update()
	{
		DebugLog.debug("@@@", "setState() : iState = " + state);
		switch (state)
		{
			case 1: // Initial State
				if (stepFlag == 0)
				{
					// Setting stepFlag before showSignInPrompt matters: if that call jumps to
					// phase 4 it clears stepFlag again, so phase 4 still runs its setup on the
					// next tick.
					stepFlag = 1;
					clearRankingList();
					showSignInPrompt();
				}
				else
				{
					// Later ticks poll the sign-in state and remove the prompt once it turns true.
					if (rankings.isSignedIn())
					{
						removeListPanels();
						setState2(4);
					}
				}
				break;

			// Signing Phase
			case 2:
				// With no network this returns to phase 1 at once; otherwise it swaps in the
				// status text and starts sign-in with this screen as the callback.
				if (stepFlag == 0)
				{
					stepFlag = 1;
					if (!GeneralUtil.isNetworkConnected(gameClient.getActivity()))
					{
						setState2(1);
						return super.update();
					}
					removeListPanels();
					showErrorPanel();
					if (rankings != null)
					{
						DebugLog.debug("@LOG@", "signIn()BB");
						rankings.signIn(this);
					}
				}

				// Checked on every tick, the first one included, so a ranking that has already
				// finished goes straight to display.
				if ((rankingType == SURVIVAL_RANKING && rankings.isSurvivalRankingDone()) || (rankingType == STAGE_RANKING && rankings.isStageRankingDone()) || (rankingType == PVP_RANKING && rankings.isPvPRankingDone()))
				{
					setState2(5);
				}
				break;

			case 4: // Load Leaderboard
				// Only a type whose done flag is still false gets loaded, so a ranking loaded
				// earlier is reused.
				if (stepFlag == 0)
				{
					stepFlag = 1;
					showErrorPanel();

					if (rankings == null)
					{
						rankings = GameHelperHandler.getInstance();
					}

					if (rankings != null)
					{
						if (rankingType == SURVIVAL_RANKING && !rankings.isSurvivalRankingDone())
						{
							rankings.loadSurvivalLeaderboard(this);
						}
						else if (rankingType == STAGE_RANKING && !rankings.isStageRankingDone())
						{
							rankings.loadStageLeaderboard(this);
						}
						else if (rankingType == PVP_RANKING && !rankings.isPvPRankingDone())
						{
							rankings.loadPvPLeaderboard(this);
						}
					}
				}

				if ((rankingType == SURVIVAL_RANKING && rankings.isSurvivalRankingDone()) || (rankingType == STAGE_RANKING && rankings.isStageRankingDone()) || (rankingType == PVP_RANKING && rankings.isPvPRankingDone()))
				{
					setState2(5);
				}
				break;

			case 5: // Show Leaderboards
				if (stepFlag == 0)
				{
					stepFlag = 1;

					removeLoadingPanel();
					hideSpinner();
					// For non-stage types, a PlayTimer total inside the GameHelperHandler time
					// window shows the text panel in place of the rankings.
					if ((rankingType != STAGE_RANKING) && GameHelperHandler.isInTimeWindow(PlayTimer.getTotal()))
					{
						showLoadingPanel();
					}
					else
					{
						addRankings2();
					}
				}
				// Signing out while rankings are shown restarts from phase 1.
				if (rankings != null && !rankings.isSignedIn())
				{
					setState2(1);
				}
				break;
		}
		return super.update();
	}


	/**
	 * Same as onProgress, but for the stage ranking.
	 */
	@Override
	public void onTimed(boolean status, String details, long requestId, long resultId)
	{
		if (rankings == null)
		{
			rankings = GameHelperHandler.getInstance();
		}

		rankings.loadStageRanking(null);
	}

	/**
	 * Sign-in is instead noticed by phase 1 polling isSignedIn.
	 */
	@Override
	public void onSignedIn()
	{
	}


	/**
	 * Restarting phase 1 shows the sign-in prompt again.
	 */
	@Override
	public void onSignInFailed2()
	{
		setState2(1);
	}

	public void setListener(LeaderboardListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onWindowMessage(Widget window, int message, Releasable parameters)
	{
	}

	/**
	 * Closes the popup that reported, whatever its success flag.
	 */
	@Override
	public void onResult2(PopupPanel popup, boolean success)
	{
		if (popup != null)
		{
			popup.reset();
		}
	}
}
