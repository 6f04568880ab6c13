/*
 * Builds and runs a full-screen gacha popup with a dimmed background, a header, a close button, a
 * single-draw panel and a multi-draw panel, each with a price button, plus a rewarded-ad button
 * for a free single draw. All children are found again through the integer tags set in the
 * constructor. buildLayout must run first, because it sets playerData, which the button builders,
 * updateEffects and the dialog handlers read. Clicks go to onClick, which calls sendGachaRequest
 * to post a request on the EventBus. Replies come back through onComplete, and the dialogs opened
 * through PageHandler report back through onWindowMessage and onResult2.
 */
package app.gacha;

import app.base.DebugLog;
import app.base.FadeWidget;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.cardbox.CardBoxUpdateListener;
import app.charge.ChargeData;
import app.event.EventBus;
import app.event.EventListener;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.handler.ItemBuyResponse;
import app.handler.StageEnterResponse;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.media.RandomUtils;
import app.page.PageHandler;
import app.card.PanelState;
import app.event.GameEvent;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.state.Releasable;
import app.ui.draw.ClickListener;
import app.ui.draw.RegionActor;
import app.ui.draw.StateListener;
import app.ui.draw.TouchListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import ads.render.RenderHelper;
import ads.zombie.OnZombieAdEventListener;
import ads.zombie.ZombieAdHandler;
import engine.model.AnimatedSprite;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.Widget;

public class GachaWindow extends TweenWidget implements ClickListener, StateListener, ResultListener2,
		EventListener, ReloadListener, Dismissable, TouchListener, OnZombieAdEventListener {
	/**
	 * Tag passed to DebugLog for this window's messages.
	 */
	private final String logTag;
	
	/**
	 * Child tags (101–106, 111–116). getChildByTag looks children up by these values, so they must
	 * stay distinct from one another.
	 */
	private final int backgroundId;
	private final int closeButtonId;
	private final int singleGachaHitId;
	private final int singleGachaButtonId;
	private final int multiGachaHitId;
	private final int multiGachaButtonId;
	
	/**
	 * Passed as the window tag to sendStageEventWithData and compared in onWindowMessage and
	 * onResult2 to tell which dialog is replying.
	 */
	private final int buyRequestId;
	private final int resultRequestId;
	
  
  private final int headerPanelId;
  private final int headerBarId;
  private final int freeCountId;
  private final int multiLabelId;
  private final int rewardButtonId;
  
  
	
	/**
	 * Base for getRequestId, which returns sessionId + 1 for every page-host call.
	 */
	private int sessionId;
	
	private PageHandler dialogHost;
	/**
	 * Child ids of the glow image inside each draw button; 0 means no glow, which updateEffects
	 * uses to decide whether to add one.
	 */
	private int singleGachaFx;
	private int multiGachaFx;
	/**
	 * Child ids of each button's background image, swapped by onStateChanged; 0 means the swap is
	 * skipped.
	 */
	private int singleImageId;
	private int multiImageId;
	
	private PlayerData playerData;
	private Bounds cachedSize;
	private CardBoxUpdateListener callback;
	/**
	 * Sets only tags and bounds; no children exist and playerData stays null until buildLayout is
	 * called.
	 */
	public GachaWindow(int x, int y, int width, int height) {
		super();
		logTag = "GachaWindow";
		
		backgroundId = 101;
		closeButtonId = 102;
		singleGachaHitId = 103;
		singleGachaButtonId = 104;
		multiGachaHitId = 105;
		multiGachaButtonId = 106;
		
		buyRequestId = 107;
		resultRequestId = 108;
		
		
		
		 headerPanelId = 111;
		 headerBarId = 112;
		 freeCountId = 114;
		 multiLabelId = 115;
		 rewardButtonId = 116;
		
		
		super.setBounds( x,  y,  width,  height);
	}
	
	/**
	 * Fetches PageHandler lazily and asks it for event 10048 tagged resultRequestId with no data;
	 * the host later hands the created window to onWindowMessage.
	 */
	private void showResultRequest() {
		if(dialogHost== null) {
			dialogHost = PageHandler.getInstance();
		}	
		if(dialogHost!= null) {
			dialogHost.sendStageEventWithData(getRequestId(), 10048, resultRequestId, null, this);
		}
	}
	/**
	 * PanelState(1, count) is read back in onWindowMessage as kind and variant, then released
	 * there.
	 */
	private void showBuyRequest(int count) {
		if(dialogHost== null) {
			dialogHost = PageHandler.getInstance();
		}	
		if(dialogHost!= null) {
			dialogHost.sendStageEventWithData(getRequestId(), 10050, buyRequestId, new PanelState(1, count), this);
		}
	}
	
	/**
	 * Resets any existing multi button and label first, so a rebuild from onComplete does not
	 * stack duplicates.
	 */
	private void buildMultiButton() {
		
		if(getChildByTag(multiGachaButtonId)!= null) {
			getChildByTag(multiGachaButtonId).reset();
		}
		if(getChildByTag(multiLabelId)!= null) {
			getChildByTag(multiLabelId).reset();
		}
		
		//풀링 할 때.
		UnitContainer button = new UnitContainer(757, 580, 184, 67);		
		multiImageId = button.addImageAt(GlobalImageMenu.gachaWindow[5], 0, 0xff);
		// With a positive rank it shows the rank count; otherwise it shows price index 1 of the
		// monthly pack. playerData must already be set by buildLayout, or getRank throws
		// NullPointerException.
		if(playerData.getRank()>0) {
			RenderHelper.drawTile(button, 8, 52, 30, 70);//가챠 내거 드로잉
			RenderHelper.drawTileGridDefault(button, playerData.getRank(), 112, 28, 48, 25);
		}else {
			RenderHelper.drawTile(button, ChargeData.getMonthlyPack().getPriceType(1), 42, 30, 60);//유료 일 때-
			RenderHelper.drawTileGridDefault(button, ChargeData.getMonthlyPack().getPrice(1), 112, 28, 48, 25);
		}
		
		button.setClickListener(this);
		button.setStateListener(this);
		button.setTag(multiGachaButtonId);
		button.setMode(1, 1.2f);
		addChild(button);
	}
	
	
	@Override
	public void onAdLoaded() {
		// Stops the progress bar and queues another load of ad slot 3 with no rewarded listener
		// attached.
		ProgressBarController.getInstance().stop();
		ZombieAdHandler zah = ZombieAdHandler.getInstance();
		if(zah!= null && zah.canLoadAd(3)) {
			zah.setRewardedListener(3, null);
			zah.loadAd(3);
		}		
	}
	@Override
	public void reset() {
		DebugLog.debug("####", "GachaWindow Release()");
		
		if(cachedSize!=null) {
			cachedSize = null;
		}
		dialogHost = null;
		playerData = null;
		callback = null;
		super.reset();
	}
	
	
	/**
	 * Returns false and opens the purchase dialog when the quests have no free slot; every draw
	 * path only sends a request on true.
	 */
	public boolean canAffordGacha() {
		if(!PlayerData.getInstance().getQuests().hasFreeSlot()) {
			showResultRequest();
			return false;
		}
		return true;
	}
	/**
	 * Mirrors buildMultiButton, but uses getExp and price index 0.
	 */
	public void buildSingleButton() {
		if(getChildByTag(singleGachaButtonId)!= null) {
			getChildByTag(singleGachaButtonId).reset();
		}
		if(getChildByTag(freeCountId)!= null) {
		    getChildByTag(freeCountId).reset();
	    }
	    if(getChildByTag(rewardButtonId)!= null) {
	      getChildByTag(rewardButtonId).reset();
	    }
		UnitContainer button = new UnitContainer(357, 580, 184, 67);		
		singleImageId = button.addImageAt(GlobalImageMenu.gachaWindow[5], 0, 0xff);
		
		if(playerData.getExp()>0) {
			RenderHelper.drawTile(button, 6, 42, 30, 60);//가챠 내거 드로잉
			RenderHelper.drawTileGridDefault(button, playerData.getExp(), 112, 28, 48, 25);
		}else {
			RenderHelper.drawTile(button, ChargeData.getMonthlyPack().getPriceType(0), 42, 30, 40);//유료 일 때-
			RenderHelper.drawTileGridDefault(button, ChargeData.getMonthlyPack().getPrice(0), 112, 28, 48, 25);
		}
		button.setClickListener(this);
		button.setStateListener(this);
		button.setTag(singleGachaButtonId);
		button.setMode(1, 1.2f);
		addChild(button);
		
		// ad button for a free single draw
		int freeCount = PlayerData.getInstance().getDailyCount();
		// The ad button exists only while the daily count is below 1; for example, 0 shows it and
		// 1 hides it after the next rebuild.
		if(freeCount<1) {
			UnitContainer freeButton = new UnitContainer(357, 655, 184, 67);
			freeButton.addImageAt(GlobalImageMenu.gachaWindow[5], 0, 0xff);
			freeButton.addImageWithSize(GlobalImageMenu.gift[1], 45, 31, 42, 42, 48, 0xff);//광고 이미지 들어갑니다.
			freeButton.addImageWithSize(GlobalImageMenu.gift[4], 120, 31, 66, 30, 48, 0xff);//광고 글자 이미지 들어갑니다.	
			freeButton.setClickListener(this);
			freeButton.setStateListener(this);
			freeButton.setTag(rewardButtonId);
			freeButton.setMode(1, 1.2f);
			addChild(freeButton);
		}
	}
	@Override
	public void onComplete(GameEvent event) {
		ProgressBarController.getInstance().stop();
		if(event!= null) {
			if(dialogHost== null) {
				dialogHost = PageHandler.getInstance();
			}
			if(event.isSuccess()) {
				int eventType = event.getEventId();
				switch(eventType) {
				case 1003: {
					if(dialogHost!= null) {
						dialogHost.sendStageEventPacket(getRequestId(), 10044, new LoadRequest(Strings.getString(6, 14), 2000L, true));
					}

					if(dialogHost!= null) {
						dialogHost.releaseSlots(4);
					}
					SoundEffects.getInstance().play(SelectionState.subSlotEight);
				}
					break;
				case 1029: {
					// The payload holds the draw count first; the second int is read and
					// discarded.
					int count = event.getPayload().readInt();
					event.getPayload().readInt();
					showBuyRequest(count);
					// Count 1 rebuilds the single button, and count 2 the multi button. Rebuilding
					// drops the old glow, so it is re-added at once when the matching count is
					// positive.
					if(count==1) {
						buildSingleButton();
						if(playerData.getExp()>0) {
							updateSingleEffect();
						}
					}else if(count==2) {
						buildMultiButton();
						if(playerData.getRank()>0) {
							updateMultiEffect();
						}
					}
					if(dialogHost!= null) {
						dialogHost.releaseSlots(4);
					}
				}
					break;
				}
			}else {
				if(event.getErrorCode()!= 0) {
					if(dialogHost!= null) {
						dialogHost.showError(getRequestId(), event.getErrorMessage(), event.getErrorCode());
					}
				}
			}
			event.recycle();
		}
		
	}
	/**
	 * Places a 64×64 glow at the button width minus 40 and y −20; for a 184-wide button that is x
	 * 144, overhanging the top-right corner.
	 */
	public void updateSingleEffect() {
		UnitContainer uc = (UnitContainer)getChildByTag(singleGachaButtonId);
		if(uc!= null) {
			int x = (int)uc.getBounds().width -40;
			singleGachaFx = uc.addImageWithSize(GlobalImageMenu.mainMenu[46], x, -20, 64, 64, 0, 0xff);
		}
		
	}
	public void updateMultiEffect() {
		UnitContainer uc = (UnitContainer)getChildByTag(multiGachaButtonId);
		if(uc!= null) {
			int x = (int)uc.getBounds().width -40;
			multiGachaFx = uc.addImageWithSize(GlobalImageMenu.mainMenu[46], x, -20, 64, 64, 0, 0xff);
		}
		
	}
	
	/**
	 * Passes this as the listener so the reply reaches onComplete, which stops the progress bar
	 * started here.
	 */
	public void sendGachaRequest(int count, boolean isFree) {
		DebugLog.debug(logTag, "0818 sendBuyGacha("+count+")");
    	EventBus eb = EventBus.getInstance();
    	StageEnterResponse action = new StageEnterResponse();
    	action.buildRequest(count, isFree);
    	eb.send(action, this);
    	ProgressBarController.getInstance().start();
    }

	/**
	 * Must be called after construction and before update or onClick, because it sets dialogHost
	 * and playerData.
	 */
	public void buildLayout() {
		Bounds b = getAbsoluteRect();
		dialogHost = PageHandler.getInstance();
		playerData = PlayerData.getInstance();
		
		FadeWidget bg = new FadeWidget(0, 0, b.width, b.height, 220);
		bg.setTag(backgroundId);
		addChild(bg);
		
		// Centres the 630-wide header; for example, a width of 1280 gives (1280 − 630) / 2 = 325.
		int px = (b.width -630)/2;
		UnitContainer mainPopup = new UnitContainer(px, 0, 630, 275);
		mainPopup.addImageAt(GlobalImageMenu.gachaWindow[7], 0, 0xff);
		addChild(mainPopup);
		mainPopup.setTag(headerPanelId);
		
		px = (b.width -982)/2;
	     UnitContainer topBar = new UnitContainer(px, 132, 982, 11);
	     topBar.addImageAt(GlobalImageMenu.mainMenu[48], 0, 0x33);
	     addChild(topBar); 
	     topBar.setTag(headerBarId);
		
		// Puts the 153-wide close button flush against the right edge.
		px = b.width -153;
		UnitContainer closeButton = new UnitContainer(px, 0, 153, 140);
		closeButton.addImageAt(GlobalImageMenu.ready[28], 0, 0xff);
		closeButton.setClickListener(this);
		closeButton.setTag(closeButtonId);
		closeButton.setMode(1, 1.5f);
		addChild(closeButton);		
		
		int singlePopupX = 350;
		int singlePopupY = 239;
		int singlePopupW = 201;
		int singlePopupH = 307;
		
		UnitContainer singlePopup = new UnitContainer(singlePopupX, singlePopupY, singlePopupW, singlePopupH);
		singlePopup.addImageAt(GlobalImageMenu.gachaWindow[1], 0, 0xff);
		singlePopup.setTag(singleGachaHitId);
		addChild(singlePopup);
		
		buildSingleButton();
		
		UnitContainer rewardTier = new UnitContainer(20, 217, 215, 214);
		rewardTier.addImageWithSize(GlobalImageMenu.gachaEventSelect[0], 0, 0, 215, 214, 0, 0xff);
		rewardTier.addImageWithSize(GlobalImageMenu.gachaEventSelect[1], 120, 214, 295, 80, 0, 0xff);
		rewardTier.addStyledText(Strings.getString(12, 0), 10, 0, 195, 214, 48, 0x5ed8dd, 20);
		addChild(rewardTier);	
		
		
		int multiPopupX = 750;
		int multiPopupY = 239;
		int multiPopupW = 201;
		int multiPopupH = 307;
		UnitContainer multiPopup = new UnitContainer(multiPopupX, multiPopupY, multiPopupW, multiPopupH);
		multiPopup.addImageAt(GlobalImageMenu.gachaWindow[2], 0, 0xff);
		multiPopup.setTag(multiGachaHitId);
		addChild(multiPopup);
		
		buildMultiButton();
		
		UnitContainer rewardTier2 = new UnitContainer(1030, 217, 215, 214);
		int fameId1 = rewardTier2.addImageWithSize(GlobalImageMenu.gachaEventSelect[0], 0, 0, 215, 214, 0, 0xff);
		int fameId2 = rewardTier2.addImageWithSize(GlobalImageMenu.gachaEventSelect[1], -200, 214, 295, 80, 0, 0xff);
		rewardTier2.addStyledText(Strings.getString(12, 1), 10, 0, 195, 214, 48, 0x5ed8dd, 20);
		addChild(rewardTier2);	
		
		// The ids returned by addImageWithSize double as child tags, so they are used to fetch the
		// two images back.
		RegionActor fameImage1 = (RegionActor)rewardTier2.getChildByTag(fameId1);
		fameImage1.setVisible2(true);
		RegionActor fameImage2 = (RegionActor)rewardTier2.getChildByTag(fameId2);
		fameImage2.setVisible2(true);
	}
	@Override
	public void onClick(UnitContainer container) {
		SoundEffects.getInstance().playClick();
		DebugLog.debug(logTag, "0818 onButton() : "+container.getTag());
		int tag = container.getTag();
		if(tag == singleGachaHitId || tag == singleGachaButtonId) {
			if(canAffordGacha()) {
				sendGachaRequest(1, false);
			}
		} else if(tag == multiGachaHitId || tag == multiGachaButtonId) {
			if(canAffordGacha()) {
				sendGachaRequest(2, false);
			}
		} else if(tag == closeButtonId) {
			closeWindow();
		} else if(tag == rewardButtonId) {
			if(canAffordGacha()) {
				int freeCount = PlayerData.getInstance().getDailyCount();
				if(freeCount<1) {
					ZombieAdHandler zah = ZombieAdHandler.getInstance();
					if(zah!= null && zah.canLoadAd(3)) {
						boolean loaded = zah.isAdReady(3);
						if(loaded) {
							ProgressBarController.getInstance().start();
							zah.setRewardedListener(3, this);
							zah.showAd2(3);
						}
					}
				}
			}
		}
	}
	/**
	 * Runs every frame from update. It adds a glow when the matching count turns positive,
	 * animates it while the count stays positive, and removes it and resets the id to 0 when the
	 * count reaches 0. While a glow id is set but the button is missing, nothing happens.
	 */
	public void updateEffects() {
		int singleCount = playerData.getExp();
		UnitContainer parent = (UnitContainer)getChildByTag(singleGachaButtonId);
		if(singleGachaFx== 0) {
			if(singleCount>0) {
				updateSingleEffect();
			}
		}else {
			if(parent!= null) {				
				if(singleCount>0) {
					// Fires on frames 0, 50, 100 and so on, spinning the glow in a random
					// direction and flashing its colour.
					if(getFrames()%50==0) {
						if(parent.getChild(singleGachaFx)!= null) {
							parent.getChild(singleGachaFx).setRotationTween(0, 20, 2, 1, 0, RandomUtils.chance(50)?2000f:-2000f, 0);
							parent.getChild(singleGachaFx).setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0f, 0f, 0f);
						}
					}
				}else {
					parent.releaseChild(singleGachaFx);
					singleGachaFx = 0;
				}
			}
		}
		int multiCount = playerData.getRank();
		parent = (UnitContainer)getChildByTag(multiGachaButtonId);
		if(multiGachaFx== 0) {
			if(multiCount>0) {
				updateMultiEffect();
			}
		}else {
			if(parent!= null) {		
				if(multiCount>0) {
					if(getFrames()%50==0) {
						if(parent.getChild(multiGachaFx)!= null) {
							parent.getChild(multiGachaFx).setRotationTween(0, 20, 2, 1, 0, RandomUtils.chance(50)?2000f:-2000f, 0);
							parent.getChild(multiGachaFx).setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0f, 0f, 0f);
						}
					}
				}else {
					parent.releaseChild(multiGachaFx);
					multiGachaFx = 0;
				}
			}
		}
	}
	@Override
	public synchronized int update() {
		updateEffects();
		
		AnimatedSprite fsprite = (UnitContainer)getChildByTag(rewardButtonId);
    if(fsprite != null) {
      ZombieAdHandler zah = ZombieAdHandler.getInstance();
      if(zah!= null ) {
        if(zah.canShowAd(3) && zah.isAdReady(3)) {
          fsprite.setAlphaTween(1, 1, 0, 0, 0, 255, 255);
        } else {
          fsprite.setAlphaTween(1, 1, 0, 0, 0, 100, 100);
        }
      }
    }
		return super.update();
	}
	
	@Override
	public int getSubtreeState() {
		int s = super.getSubtreeState();
		if(s != -1) {
			return s;
		} else {
			closeWindow();
		}
		return 0;
	}
	
	@Override
	public void onStateChanged(UnitContainer container, boolean active, int state) {
		switch(state) {
		case 0: {
			if(active) {
				int tag = container.getTag();
				if(tag == singleGachaButtonId) {
					if(singleImageId!= 0) {
						((UnitContainer)getChildByTag(singleGachaButtonId)).setChildImage(singleImageId, GlobalImageMenu.gachaWindow[6]);
					}
				} else if(tag == multiGachaButtonId) {
					if(multiImageId!= 0) {
						((UnitContainer)getChildByTag(multiGachaButtonId)).setChildImage(multiImageId, GlobalImageMenu.gachaWindow[6]);
					}
				}
			}
		}
		break;
		case 1: {
			int tag = container.getTag();
			if(tag == singleGachaButtonId) {
				if(singleImageId!= 0) {
					((UnitContainer)getChildByTag(singleGachaButtonId)).setChildImage(singleImageId, GlobalImageMenu.gachaWindow[5]);
				}
			} else if(tag == multiGachaButtonId) {
				if(multiImageId!= 0) {
					((UnitContainer)getChildByTag(multiGachaButtonId)).setChildImage(multiImageId, GlobalImageMenu.gachaWindow[5]);
				}
			}
		}
		break;
		}
	}

	@Override
	public void onReload(GachaEvent event) {
		if(callback!= null) {
			callback.onCardBoxUpdated();
		}
	}
	@Override
	public void onWindowMessage(Widget window, int tag, Releasable data) {
		if(window!= null) {
			if(tag == buyRequestId) {
				PanelState input = (PanelState)data;
				if(input!= null) {
					GachaEvent cbw = (GachaEvent)window;
					cbw.setupGacha(input.getKind(), 0, input.getVariant());
					cbw.setCallback(this);
					input.release();
				}
			} else if(tag == resultRequestId) {				
				// Uses integer division to get the ticket-pack index; for example, 32 deck slots
				// give (32 − 24) / 4 = 2, and 27 give 0.
				int freeCount = (playerData.getQuests().getDeckSlotCount()-24)/4;
				int goodsType = ChargeData.getTicketPacks().getPriceType(freeCount);
				int goodsAmount = ChargeData.getTicketPacks().getPrice(freeCount);
				int imageSize = 40;
				// Goods type 2 draws its icon at size 60; all other types use 40.
				if(goodsType==2) {
					imageSize = 60;
				}
				SpriteBatch sb = new SpriteBatch(1);
				sb.add(GlobalImageMenu.charge[ScaleTable.toCategory(goodsType)], ScaleTable.scaleTierRange(goodsType, imageSize), ScaleTable.scaleTierPower(goodsType, imageSize));
				String message = String.format(Strings.getString(6, 23), GeneralUtil.formatWithCommas(goodsAmount));
				OkCancelWindow ui = (OkCancelWindow)window;
				ui.showMessage(message, 48, 0x5ed8db, 25, sb);
				ui.setListener(this);
			}
		}
	}
	@Override
	public void onResult2(PopupPanel panel, boolean ok) {
		if(panel!= null) {
			if(panel.getTag()==resultRequestId && ok) {
				int freeCount = (playerData.getQuests().getDeckSlotCount()-24)/4;
				EventBus eb = EventBus.getInstance();
				ItemBuyResponse action = new ItemBuyResponse();
				action.buildRequest(freeCount);
				eb.send(action, this);
				ProgressBarController.getInstance().start();
			}
			panel.reset();
		}
	}
	@Override
	public void onAdFailed() {
		ProgressBarController.getInstance().stop();
		ZombieAdHandler zah = ZombieAdHandler.getInstance();
		if(zah!= null && zah.canLoadAd(3)) {
			zah.setRewardedListener(3, null);
			zah.loadAd(3);
		}
		PlayerData pd = PlayerData.getInstance();
		pd.addDailyCount(1);
		if(canAffordGacha()) {
			sendGachaRequest(1, true);
		}
	}
	@Override
	public void onTouchUp(UnitContainer container) {
		onTouchCancel(container);
	}
	public void setCallback(CardBoxUpdateListener callback) {
		this.callback = callback;
	}
	/**
	 * Closing is just reset, which clears the references and hands over to the parent reset.
	 */
	public void closeWindow() {
		reset();
	}
	@Override
	public void onAdClicked() {
	}

    @Override
    public void onAdShown() {
    }
    /**
     * Returns sessionId + 1; used as the request id for every page-host call.
     */
    public int getRequestId() {
		return sessionId+1;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	@Override
	public void onPress(UnitContainer container) {
		if(container!= null) {
			container.startAnim(6, 1.1f);
		}
	}
	@Override
	public void onTouchCancel(UnitContainer container) {
		if(container!= null) {
			container.markStep();
		}
	}
    @Override
    public void onAdClosed() {
    }
}
