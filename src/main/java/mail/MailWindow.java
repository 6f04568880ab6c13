/*
 * A modal mail window that lists the player's mail and claims it one entry at a time or all at
 * once. Construction saves progress if the mailbox reports it needs a refresh, builds the frame,
 * close and receive-all buttons, and fills a list with one MailUnit per entry. Claiming dispatches
 * rewards through an ActionHandler, removes the entries, rebuilds the list and sends a
 * RequestMessage over the event bus with a progress bar running; onComplete stops the bar and
 * shows a result popup. When a reward of type 25 meets no free quest slot, a purchase confirmation
 * with popup tag 6 opens instead, and accepting it sends an ItemBuyResponse. After a successful
 * event 1031, closing may show an ad first, and the reset waits for the ad's callback.
 */
package mail;

import ads.zombie.OnAdStateListener;
import ads.zombie.ZombieAdHandler;
import app.base.DebugLog;
import app.base.FadeWidget;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.PlayTimer;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.board.ListBoard;
import app.event.EventBus;
import app.event.EventListener;
import app.charge.ChargeData;
import app.game.ui.HudPanel;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.gameplay.ActionHandler;
import app.handler.ItemBuyResponse;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.achievement.AchievementSet;
import app.mail.MailData;
import app.page.PageHandler;
import app.request.RequestMessage;
import app.event.GameEvent;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.state.Releasable;
import app.tabs.TabGroup;
import app.tabs.TabGroupListener;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.Widget;

public class MailWindow extends TweenWidget implements ClickListener, TabGroupListener, MailReceiver, EventListener, Dismissable, ResultListener2, OnAdStateListener {

	private final String tag = "MailWindow";
	private final int listTabMail = 0x1;
	private final int listTabReward = 0x2;
	private final int listTabNotice = 0x3;
	private final int listTabSystem = 0x4;
    private final int listTabEvent = 0x5;
    private final int listTabGift = 0x6;
	private final int defaultTab = listTabMail;
	/**
	 * Mail storage taken from the player's achievement set; every row carries an index into it, so
	 * the list must be rebuilt after each removal.
	 */
	private AchievementSet mailBox;
	private int listStart;
	/**
	 * Stored zero-based; getPage reports it one higher.
	 */
	private int page;
	private Bounds frame;
	private PageHandler popup;
    /**
     * Play-timer total captured once in the constructor and used as "now" for every row, so
     * remaining times do not advance while the window stays open.
     */
    private long lastCheckTime;
    /**
     * Set after a successful event 1031; it makes closeWindow try to show an ad before resetting.
     */
    private boolean awaitingResult;

	public MailWindow(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		popup = PageHandler.getInstance();

		mailBox = PlayerData.getInstance().getAchievements();
        awaitingResult = false;
        lastCheckTime = PlayTimer.getTotal();

        if (mailBox!=null && mailBox.needsRefresh(lastCheckTime)) {
			SaveDataManager.getInstance().save(null);
		}
		
		Widget bg = new FadeWidget(0, 0, w, h, 200);
		bg.setTag(0x1);
        addChild(bg);
		
        // Centres the 996x640 frame; a 1280x720 window gives cx 142 and cy 40.
        int cx = (w-996)/2;
        int cy = (h-640)/2;
        
		frame = new Bounds();
		frame.set(cx, cy, 996, 640);
		//	box layout
		HudPanel box = new HudPanel(frame.x, frame.y, frame.width, frame.height);
		addChild(box);
		//	close btn
		box.addButton(2, this);
		//	body bg
		box.addBox(17, 114, 964, 510);
		//	title line
		UnitContainer titleL = new UnitContainer(frame.x+17, frame.y+114-2, frame.width-34+1, 2);
		titleL.addImageAt(GlobalImageMenu.mainMenu[49], 0, 255);
		addChild(titleL);
		//	title text
		UnitContainer title = new UnitContainer(frame.x+17+10, frame.y+114-86, 135, 28);
		title.addImageAt(GlobalImageMenu.achievement[15], 0, 255);
		addChild(title);
		//	rule line
		UnitContainer ruleL = new UnitContainer(frame.x+17+5, frame.y+114-39, 578, 3);
		ruleL.addImageAt(GlobalImageMenu.achievement[8], 0, 255);
		addChild(ruleL);
		//	receive all
        UnitContainer okBtn = new UnitContainer(frame.x+frame.width-350, frame.y+20, 193, 74);
        okBtn.addImageAt(GlobalImageMenu.achievement[17], 0, 255);
        okBtn.setTag(0x5);
        okBtn.setMode(1, 1.1f);
        okBtn.setClickListener(this);
        addChild(okBtn);

		//	list layout & items
		refreshList(listTabMail);
	}
	
	/**
	 * The list board with tag 0x3 is created once and then reused; each call clears its rows and
	 * rebuilds them from the mailbox. The tab value is only stored for reloadList. frame and
	 * mailBox must be set before this is called.
	 */
	public void refreshList(int tab) {
		listStart=tab;
		ListBoard items = (ListBoard) getChildByTag(0x3);
		if (items==null) {
			items = new ListBoard(frame.x+19, frame.y+114, 960, 502, 1);
		    items.setSpacing(913, 99);
		    items.setOffsetAndPadding(15, 15, 32, 15);
		    items.setMargin(0, 11);
		    items.setGridMode(2, 1, 1);
		    items.setTag(0x3);
		    items.setLayout(2, 945, 15, 9, 411, GlobalImageMenu.sideBar, 0, 4);
			addChild(items);
		}
		items.clearItems();
		// Resets any empty-box message from an earlier fill so it does not stay over new rows; a
		// fresh one is added if the box is still empty.
		if (getChildByTag(0x4)!=null) getChildByTag(0x4).reset();
		
		//우편 항목.
		int size = mailBox.size();
		if (size>0) {
			for (int i = 0; i < size; i++) {
				DebugLog.debug(tag, "i = " + i);
				// Each row gets its current index and the shared lastCheckTime.
				MailUnit unit = new MailUnit(i, mailBox.get(i), lastCheckTime);
				items.addItem(unit);
				unit.setReceiver(this);
			}
		}
		else {
			UnitContainer txt = new UnitContainer(frame.x+19, frame.y+114, 960, 457);
			txt.addText(Strings.getString(11, 4), 480, 457/2, 48, 0xffffff, 40);
			addChild(txt);
			txt.setTag(0x4);
		}
	}

    private void recvAll(){
        if (mailBox==null) {
            return;
        }

        int size = mailBox.size();
        if (size<=0) {
            return;
        }

        ActionHandler ah = new ActionHandler();
        int sndId = 0;

        //보상 타입 25 항목이 있고 퀘스트를 완료하지 않았으면 구매 팝업을 띄운다.
        for (int i=0; i<size; i++) {
            MailData data = mailBox.get(i);
            if (data!=null && data.getRewardType()==25) {
                if(PlayerData.getInstance().getQuests().hasFreeSlot() == false) {
                    popup.sendStageEventWithData(getPage(), 10048, 6, null, this);

                    return; //일단 메일은 그대로 두기로 한다.
                }
            }
        }

        // i advances only past null entries, because removing a claimed mail shifts the next one
        // into i. For [A, null, B]: A is claimed, the null is skipped, B is claimed, and [null] is
        // left.
        for (int i = 0; i<size; ) {
            MailData data = mailBox.get(i);
            if (data!=null)
            {
                ah.dispatch(data.getRewardType(), data.getRewardAmount());

                // Records that a type 2 or 3 reward was claimed, so the sound plays once after the
                // loop rather than once per mail.
                if (data.getRewardType() == 2 || data.getRewardType() == 3)
                {
                    sndId = 1;
                }
                mailBox.remove(i);
            }
            else {
                i++;
            }
            size = mailBox.size();
        }
        ah.release();

        // Rebuilding gives the rows indices that match the shrunken mailbox.
        reloadList();

        if(sndId == 1)
        {
            SoundEffects.getInstance().play(SelectionState.subSlotTwo);
        }

        //커밋 던져주고,
        EventBus eb = EventBus.getInstance();
        RequestMessage send = new RequestMessage();
        send.prepare();
        eb.send(send, this);
        // onComplete stops this progress bar when the request finishes.
        ProgressBarController.getInstance().start();

        DebugLog.debug(tag, "recvAll()");
    }

	/**
	 * Shows the ad only if a result is pending and ad slot 6 can load and is ready. In that case
	 * reset is deferred to onAdStateChanged; otherwise the window resets at once.
	 */
	public void closeWindow() {
        DebugLog.debug(tag, "close() : " + awaitingResult);
//		동영상 광고
        if (awaitingResult) {
            ZombieAdHandler zombieAd = ZombieAdHandler.getInstance();
            if (zombieAd != null && zombieAd.canLoadAd(6)) {
                if (zombieAd.isAdReady(6) ) {
					zombieAd.setInterstitialListener(6, this);
					zombieAd.showAd2(6);
                    return;
                }
            }
        }

		this.reset();
	}

	@Override
	public void reset() {
		popup = null;
		mailBox = null;
        if (frame!=null) {
			frame=null;
		}

        ZombieAdHandler zombieAd = ZombieAdHandler.getInstance();
        // Asks the ad handler to load slot 6 when it allows it, so an ad can be ready the next
        // time.
        if(zombieAd!=null &&  zombieAd.canShowAd(6) )
        {
            DebugLog.debug(tag, "Release()-loadZombieAd");
            zombieAd.loadAd(6);

        }
		super.reset();
	}
	
	@Override
    public int getSubtreeState() {
        // A child's state wins unless it is -1; -1 is handled here as a back press that closes the
        // window and returns 0.
        int retval = super.getSubtreeState();
        if (retval != -1) {
            return retval;
        }

	    DebugLog.debug(tag, "BackPress()");
	    closeWindow();
		return 0;
	}
	
	@Override
	public void onTabChanged(TabGroup tg, int index) {
		// Tab indices start at zero, while the list tab ids start at 0x1.
		refreshList(index+1);
	}

	@Override
	public void onClick(UnitContainer unit) {
		SoundEffects.getInstance().playClick();
		switch(unit.getTag()){
		case 2:
			closeWindow();
			break;
		case 0x5 : //모두 받기
			recvAll();
			break;
		}
	}

    @Override
    public void onResult2(PopupPanel popup, boolean result) {
        // Only an accepted popup with tag 6 buys anything, but the popup is reset whatever the
        // result. With 32 deck slots, pack is (32-24)/4 = 2, the same slot whose price
        // onWindowMessage showed.
        if(popup.getTag() == 6 && result)
        {
            int pack = (PlayerData.getInstance().getQuests().getDeckSlotCount()-24)/4;
            EventBus eb = EventBus.getInstance();
            ItemBuyResponse message = new ItemBuyResponse();
            message.buildRequest(pack);
            eb.send(message, this);
            ProgressBarController.getInstance().start();

        }
        popup.reset();
    }

	public int getPage() {
		return page+1;
	}
	
	public void setPage(int page) {
		this.page=page;
	}

	@Override
	public void onWindowMessage(Widget pageBox, int resultType, Releasable pageBtn) {
		if (pageBox!=null){

			switch(resultType)
            {
                case 6 :
                {
                    int slot = (PlayerData.getInstance().getQuests().getDeckSlotCount()-24)/4;
                    int categoryIndex = ChargeData.getTicketPacks().getPriceType(slot); //카테고리가 나온다.
                    int realValue = ChargeData.getTicketPacks().getPrice(slot);
                    int refVal = 40;
                    if(categoryIndex == 2){
                        refVal = 60;
                    }
                    SpriteBatch batch = new SpriteBatch(1);

                    batch.add(GlobalImageMenu.charge[ScaleTable.toCategory(categoryIndex)],
                            ScaleTable.scaleTierRange(categoryIndex, refVal),
                            ScaleTable.scaleTierPower(categoryIndex, refVal));

                    String text = String.format(Strings.getString(6, 23), GeneralUtil.formatWithCommas(realValue));

                    OkCancelWindow wdg = (OkCancelWindow) pageBox;
                    wdg.showMessage(text, 48, 0x5ed8db, 25, batch);
                    wdg.setListener(this);
                    break;
                }
            }
		}
	}

	@Override
	public void onAdStateChanged(boolean result, int adtype) {
		DebugLog.debug("####", "GachaWindow onAdResult(" + result + ", " + adtype + ")");
		
		reset();
	}

    @Override
    public void onComplete(GameEvent event) {
		// The bar is stopped before the event is checked, so it stops even for a null event.
		ProgressBarController.getInstance().forceStop();

        if (event!=null) {
            if (event.isSuccess()) {
				switch (event.getEventId()) {
					case 1031:
						if(popup != null)
						{
							DebugLog.debug(tag, "onNetworkResult()");
                            awaitingResult = true; //동영상 시청 하기만 하면 된다.
							popup.releaseSlots(4);
							popup.sendStageEventPacket(getPage(), 10044, new LoadRequest(Strings.getString(11, 13), 2000L, true));
						}
						break;
					
					case 1003:
                        if (popup!=null) {
                            popup.sendStageEventPacket(getPage(),
                                    10044,
                                    new LoadRequest(Strings.getString(6, 14), 2000L, true));
                            popup.releaseSlots(4);
						}

						SoundEffects.getInstance().play(SelectionState.subSlotEight);
						break;
				}
			}
            else {
                // An error popup appears only for a nonzero error code while popup is still set.
                if (event.getErrorCode()!=0 && popup!=null) {
					popup.showError(getPage(), event.getErrorMessage(), event.getErrorCode());
                }
            }

            // The event is recycled here, so it must not be kept after this method returns.
            event.recycle();
        }
    }

@Override
public void receiveMail(int index) {
	// index comes from a MailUnit row and matches the mailbox only because every removal is
	// followed by reloadList.
	MailData data = mailBox.get(index);
	DebugLog.debug("GoogleHandler", "onRecvMail()");
	// The mail is marked opened before the slot check, so a mail blocked by a full quest is still
	// marked opened but stays in the box.
	data.markOpened("GoogleHandler");
    if (data.getRewardType()==25) {
        if(PlayerData.getInstance().getQuests().hasFreeSlot() == false) {
            popup.sendStageEventWithData(getPage(), 10048, 6, null, this);
            return;
        }
    }

    ActionHandler ah = new ActionHandler();
    // Unlike recvAll, this claim also passes the mail's extra value, info and data.
    ah.dispatchAction(data.getRewardType(), data.getRewardAmount(), data.getExtraValue(), data.getExtraInfo(), data.getExtraData());
    if (data.getRewardType() == 2 || data.getRewardType() == 3)
    {
        SoundEffects.getInstance().play(SelectionState.subSlotTwo);
    }
    ah.release();

	// The list is rebuilt right after removal so the remaining rows' indices move down to match.
	mailBox.remove(index);
	reloadList();

	EventBus eb = EventBus.getInstance();
	RequestMessage send = new RequestMessage();
    send.prepare();
	eb.send(send, this);
	ProgressBarController.getInstance().start();

}
    
    /**
     * Rebuilds with the tab last stored by refreshList.
     */
    public void reloadList() {
    	refreshList(listStart);
    }

}
