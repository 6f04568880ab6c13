/*
 * Builds a centred boss popup in its constructor: a fade background, a HudPanel frame, header
 * images, a message, three StatusPanel cards and a clickable footer. The footer click reads the
 * shared CountdownTimer and takes one of three paths. It sends stage event 10048 while the timer
 * is in progress, adds a GameStartHandler overlay if it is available but idle, and otherwise sends
 * packet 10044 with a LoadRequest. Results come back through onComplete, onDismissed, onResult2,
 * onSuccess and onTimeout. The TAG_ALARM timeout notifies the CloseListener and resets the panel.
 * An ad shown in the constructor is paused by releaseSettings.
 */
package app.boss;

import ads.render.RenderHelper;
import ads.zombie.ZombieAdHandler;
import app.base.DebugLog;
import app.base.DismissListener;
import app.base.DismissablePopup;
import app.base.FadeWidget;
import app.base.LoadRequest;
import app.base.NumberRenderer;
import app.base.GeneralUtil;
import app.base.PlayTimer;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.event.EventBus;
import app.event.EventListener;
import app.event.GameEvent;
import app.card.PanelState;
import app.card.StatusPanel;
import app.game.ui.HudPanel;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.handler.ShopBuyResponse;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.Strings;
import app.page.GameStartHandler;
import app.page.PageHandler;
import app.page.StartListener;
import app.render.Gl2dDraw;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.state.Releasable;
import app.timer.CountdownTimer;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.Widget;

public class BossPanel extends TweenWidget implements ClickListener, Dismissable, ResultListener2,
			EventListener, StartListener, TimerListener, DismissListener {
	private final int TAG_BG = 1;
	private final int TAG_OK = 2;
	private final int TAG_BUY_ROBOT = 3;
	private final int TAG_PAY = 4;
	private final int TAG_ACTION = 5;
	private final int TAG_ADD_ITEM = 6;
	private final int TAG_ALARM = 7;
	
	/**
	 * Zero-based; getSlotId() adds one before it is passed to the service and the action overlay.
	 */
	private int slot;
	
	private CloseListener closeListener;
	/**
	 * Caches whether the timer was in progress when the footer was last built, so update() can
	 * detect the change and rebuild.
	 */
	private boolean ready;
	
	private final int STATE_SHOW_BOSS_INFO = 2;
	private final int BOSS_SHOWCASE = 10;
	private final int STATE_SHOW_ACTION_BUTTON = 4;

	
	/**
	 * Rectangle of the centred 650x641 window in panel coordinates; most children and draw()
	 * position themselves from it.
	 */
	private Bounds bound ;
	//boss comp
	private PageHandler bossService;
	private CountdownTimer bossTimer;
	
	private  String[] labels;
	
	private ZombieAdHandler settings;

	public BossPanel(int x, int y, int width, int height) {
		super();
		super.setBounds(x, y, width, height);
		bossService = PageHandler.getInstance();
		bossTimer = PlayerData.getInstance().getItemStorage();	
		settings = ZombieAdHandler.getInstance();
		
		labels = new String[4];
		for(int i=0; i<labels.length; i++) {
			labels[i] = Strings.getString(14, i);
		}

		Widget bg = new FadeWidget(0, 0, width, height, 200);
		bg.setTag(TAG_BG);
		addChild(bg);
		
		int bottomPadding = (int)(0);
		
		int bw = 650;//model 사이즈
		int bh = 641;//model 사이즈
		int s = 1;//스케일.
		
		// Example: a 1280x720 panel gives bx = (1280-650)/2 = 315 and by = 79/2 = 39,
		// integer-divided, before any ad shift.
		int bx = (((int) width - bw * s) / 2);
		int by = (((int) height - bh * s) / 2 - bottomPadding/2);
		
		if(settings.canShowAd(1)) {
			settings.showAd2(1);
			by += 50;   // shift down while the ad is shown
		}
		
		bound = new Bounds();
		bound.set(bx, by, bw * s, bh * s);
		
		Bounds b = bound;
		HudPanel mw = new HudPanel(b.x, b.y, b.width, b.height);
		addChild(mw);
		
		mw.addButton(2, this);
		mw.addSlot(22*s, 94*s, 605*s, 430*s);
		
		b = bound;
		//중앙 요약
		UnitContainer c = new UnitContainer(b.x + 27*s, b.y + 28*s, 254*s,28*s);
		c.addImageWithSize(GlobalImageMenu.window[3], 0, 0, 186, 28, 0, 255);
		c.addImageWithSize(GlobalImageMenu.window[1], 196, 0, 58, 27, 0, 255);
		addChild(c);

		b = bound;
		c = new UnitContainer(b.x + 22*s, b.y + 75*s, 578*s, 3*s);
		c.addImageAt(GlobalImageMenu.achievement[8], 0, 255);
		addChild(c);
		
		b = bound;
		int xx = 324;
		
		// The id returned here is handed to addText below so the text container uses the same
		// message.
		int messageId = bossService.drawMessage(Strings.getString(14, 0), 595, 40, 40);
		
		c = new UnitContainer(b.x + 22*s, b.y + 130*s, 595, 200);
		c.addText(Strings.getString(14, 0), xx, 0, 17,0xA7CEC5, messageId);
		addChild(c);
		

		PanelState[] slotinfo = new PanelState[3];
		for(int i=0; i<3; i++) {
			slotinfo[i] = null;
			
			if(i == 0)
				slotinfo[i] = new PanelState(2, 0);
			else if(i == 1)
				slotinfo[i] = new PanelState(6, 0);
			else if(i == 2)
				slotinfo[i] = new PanelState(3, 0);
			
			if(slotinfo[i] == null)
				continue;
			
			b = bound;
			int w = 95*s;
			int h = 141*s;
			// x works out to b.x + 90 + 186*i, so the cards sit at offsets 90, 276 and 462; y is
			// b.y + 370.
			StatusPanel panel=new StatusPanel(b.x + xx - 325*s + 91*s + 186*s*i , b.y + 445*s -80*s + 5*s , w, h, slotinfo[i]);
			addChild(panel);
		}

		buildFooter();
		
	}
	
	/**
	 * Resets any existing footer first so a rebuild from update() does not stack a second one,
	 * then recomputes ready.
	 */
	private void buildFooter() {
		if(getChildByTag(TAG_BUY_ROBOT) != null)
			getChildByTag(TAG_BUY_ROBOT).reset();
		
		ready = bossTimer.isInProgress(PlayTimer.getTotal());
		
		Bounds b = bound;
		int s = 1;
		UnitContainer c = new UnitContainer(b.x + 83*s, b.y + b.height - 92*s - 13*s, 484, 92);
		int xx = 0;
		
		c.addImageWithSize(GlobalImageMenu.button[0], xx, 0, 64, 92, 0, 255);
		c.addImageWithSize(GlobalImageMenu.button[2], xx + 64 + 356 + 0, 0, 64, 92, 0, 255);
		c.addImageWithSize(GlobalImageMenu.button[1], xx + 64, 0, 356 + 0, 92, 0, 255);
	
		if(ready) {
			RenderHelper.drawTile(c, 2, 52, 47, 70);
			RenderHelper.drawTileGridDefault(c, 10, 108, 42, 48, 25);
			// In the ready state extra tiles are drawn and the label image moves right by 20 px.
			xx = 10*2;
		}
		
		c.addImageWithSize(GlobalImageMenu.window[4], xx + 64 + 75, 29, 210, 34, 0, 255);
		c.setTag(TAG_BUY_ROBOT);
		
		c.setClickListener(this);
		c.setMode(1, 1.2f);
		addChild(c);
	}
	
	private void addActionButton() {
		// The tag check keeps repeated clicks from adding a second overlay; the overlay covers the
		// panel's whole absolute rectangle.
		if(getChildByTag(TAG_ACTION) == null) {
			
			Bounds b = getAbsoluteRect();
			Widget action = new GameStartHandler(b.x, b.y, b.width, b.height, 1);
			addChild(action);
			action.setTag(TAG_ACTION);
			((GameStartHandler)action).setListener(this);
			((GameStartHandler)action).setStage(getSlotId());
		}
	}
	
	private void addBottomBanner() {
		int s = 1;
		
		Bounds b = bound;
		UnitContainer c = new UnitContainer(b.x + 83*s + 242*s - 40*s, b.y + b.height - 137*s + 46*s, 100, 54);
		int yy = 27;
		int xx = 26;
		
		c.addImageWithSize(GlobalImageMenu.charge[5], xx, yy , 
				ScaleTable.scaleTierRange(4, 50), ScaleTable.scaleTierPower(4, 50), 48, 255);
		c.addSprite(3, 1, GlobalImageMenu.numberGift, GlobalImageMenu.numberGift[13], null, 0, 70, 24, 48, 100, -8, 0, 0);

		// Slides up 50 px from the footer area while fading from alpha 255 to 200; the item added
		// with TAG_ALARM is what onTimeout later matches.
		c.setPositionTween(0, 10, 2, 0, 0, b.x + 83*s + 242*s - 40*s, b.y + b.height - 91*s, b.x + 83*s + 242*s - 40*s, b.y + b.height - 91*s - 50);
		c.setAlphaTween(0, 10, 2, 0, 0, 255, 200);
		addChild(c);
		
		c.setTag(TAG_ADD_ITEM);
		c.addItem(800, TAG_ALARM, this);
	}
	
	public void releaseSettings( ) {
		// Pauses ad slot 1 and drops the reference, so later calls do nothing; reset, event 1033
		// and the idle-timer click path all call it.
		if(settings != null) {
			settings.pauseAd(1);
			settings=null;
		}
	}
	
	@Override
	public void reset() {
	
		bound = null;
		closeListener = null;

		bossService = null;
		bossTimer = null;
		if(labels != null) {
			for(int i=0; i<4; i++) {
				labels[i] = null;
			}
			labels = null;
		}
		releaseSettings();
		super.reset();
	}


	@Override
	public void onComplete(GameEvent e) {
		// Stops the progress bar started in onResult2, whatever the outcome.
		ProgressBarController.getInstance().stop();
		if(e != null) {


			if(e.isSuccess()) {
				switch(e.getEventId()) {
				
				case 1033:
					releaseSettings();
					addItem(5, TAG_ALARM, this);
					break;
				}
			}
			else if(e.getErrorCode() != 0 && bossService != null)
				bossService.showError(getSlotId(), e.getErrorMessage(), e.getErrorCode());
			
			e.recycle();
		}
	}
	@Override
	public void onTimeout(TimerWidget timer, int tag) {
		switch(tag) {
		case TAG_ALARM:
			if(getChildByTag(TAG_ADD_ITEM) != null) {
                getChildByTag(TAG_ADD_ITEM).reset();
			}
			// The listener must be told before reset(), because reset() sets closeListener to
			// null.
			if (this.closeListener != null) {
                this.closeListener.onClosed(this);
            }
			this.reset();
			break;
		}
		// Every timer is reset after its timeout, whatever its tag.
		timer.reset();
	}

	@Override
	public void onClick(UnitContainer c) {

		SoundEffects.getInstance().playClick();
		
		switch(c.getTag()) {
		case TAG_OK:
			reset();
			break;
			
		case TAG_BUY_ROBOT:
			// Available and in progress sends event 10048; available but idle opens the start
			// overlay and pauses the ad; unavailable requests 10044 with a loading message.
			if(bossTimer != null) {
				if(bossTimer.isAvailable(PlayTimer.getTotal())) {
					if(bossTimer.isInProgress(PlayTimer.getTotal())) {
						this.bossService.sendStageEventWithData(getSlotId(), 10048, 4,null, this);
					} else {
						addActionButton();
						releaseSettings();
					}
				} else {
                    this.bossService.sendStageEventPacket(
                            getSlotId(),
                            10044,
                            new LoadRequest(
                            		Strings.getString(14,5),
                                    2000,
                                    true,
                                    this));
                }
			}
			break;
		}
		
	}

	@Override
	public void onFailure() {
		if(getChildByTag(TAG_ACTION) != null)
			getChildByTag(TAG_ACTION).reset();
	}

	@Override
	public synchronized int update(){
		// Only a change from in progress to not in progress triggers a rebuild; buildFooter resets
		// ready, so it runs once per change.
		if(ready && !bossTimer.isInProgress(PlayTimer.getTotal())) {
			buildFooter();
		}
		return super.update();
	}
	
	@Override
	public int getSubtreeState() {
		int subtreeState = super.getSubtreeState();
		// -1 from the parent makes the panel reset itself and report 0 instead.
		if(subtreeState != -1) {
			return subtreeState;
		}
		this.reset();
		return 0;
	}

	
	@Override
	public synchronized void draw(Gl2dDraw d) {
		// Children are drawn first so the timer texts appear on top of them.
		super.draw(d);
		Bounds b = getAbsoluteRect();
		int yy = 0;
		int s = 1;
		d.setTextColor(0xA7CEC5);
		d.setTextSize(40);
		
		// Adds both the absolute origin and the window offset, then 210 px down into the window.
		yy = b.y + bound.y + 130 + 80;

		//잔여 시간
		d.setTextColor(0xBEBAA5);
		d.setTextSize(28);
		long time = bossTimer.getEndTime() - PlayTimer.getTotal();
		// If the end time has already passed, 30*60*1000 = 1,800,000 ms, i.e. 30 minutes, is shown
		// instead.
		if(time<0)
			time = 30*60*1000;
		d.drawTextCached( String.format(labels[1], new Object[]{NumberRenderer.formatTime(time)}) , b.x + b.halfWidth, yy, 48);
		yy += 35;
		//초기화 시작까지 남은 시간
		time = bossTimer.getResetTime() - PlayTimer.getTotal();
		if(time > 0) {
			d.setTextSize(25);
			d.drawText(String.format(labels[2], new Object[]{NumberRenderer.formatTime(time)}), b.x + bound.x - 300*s, yy, 17, b.width*s, 100);
			yy += 40;
		}
		d.setTextSize(28);
		// 350-360 nets to 10 px above the running y position.
		d.drawText(labels[3], b.x + bound.x + 50*s, yy + 350-360, 48, bound.width - 100, 100);

	}

	@Override
	public void onDismissed(DismissablePopup object) {
		// 10044 matches the packet id sent from onClick and onResult2; closing that popup raises
		// STATE_SHOW_ACTION_BUTTON and resets this panel.
		if(object.getTag() == 10044) {

			object.reset();
				
			if(bossService!=null){
				bossService.onStageEvent(STATE_SHOW_ACTION_BUTTON);
			}
			reset();

		}
		DebugLog.debug("", "object.GetUserData() = " +object.getTag());
		
		
	}
	
	@Override
	public void onWindowMessage(Widget wnd, int message_id, Releasable content) {
		if(wnd == null) {
			return;
		}
		
		switch(message_id) {
		// Message 4 fills the OkCancelWindow with a charge icon and a price of 10 and registers
		// this panel, so its answer arrives in onResult2.
		case 4:

			SpriteBatch icon = new SpriteBatch(1);
			
			icon.add(GlobalImageMenu.charge[ScaleTable.toCategory(2)], ScaleTable.scaleTierRange(2, 60), ScaleTable.scaleTierPower(2, 60));
			String temp = String.format(Strings.getString(14,4), GeneralUtil.formatWithCommas(10));
			((OkCancelWindow)wnd).showMessage(temp, 48, 0x5ED8DB, 25, icon);
			((OkCancelWindow)wnd).setListener(this);
			break;
		}
	}

	@Override
	public void onResult2(PopupPanel className, boolean ok) {

		
		if(className.getTag() == 4 && ok) {
			
			// An unavailable timer repeats the 10044 request from onClick; otherwise a buy request
			// (2, 10) goes through the EventBus, and onComplete stops the progress bar.
			if(!bossTimer.isAvailable(PlayTimer.getTotal())) {
				this.bossService.sendStageEventPacket(
                        getSlotId(),
                        10044,
                        new LoadRequest(
                        		Strings.getString(14,5),
                                2000,
                                true,
                                this));
			}else {
				EventBus zp = EventBus.getInstance();
				ShopBuyResponse buy = new ShopBuyResponse();
				buy.buildRequest(2, 10);
				zp.send(buy, this);
				
				ProgressBarController.getInstance().start();
			}
			
		}
		
		// The popup is reset whether or not it was confirmed.
		className.reset();
	}
	public int getSlotId() {
		return slot + 1;
	}
	public void setSlot(int slot) {
		this.slot = slot;
	}
	
	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	public void onSuccess() {
		// Called on success and adds the rising banner whose TAG_ALARM item ends in onTimeout.
		addBottomBanner();
	}
}
