/*
 * Shows a boss icon: a zombie sprite and an image container as children, a progress bar and a
 * count, all driven by the CountdownTimer taken from player data. update() ticks that timer once
 * its end time has passed, saves right after each tick, and resets the icon when the timer stops
 * being available. dispatchEvent lets children handle a touch first and only then plays sounds and
 * notifies the IconListener. draw paints the frame, the filled bar and the count, then the
 * children on top.
 */
package app.boss;

import app.base.DebugLog;
import app.base.NumberRenderer;
import app.base.PlayTimer;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.timer.CountdownTimer;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.TouchEvent;
import game.stage.ZombieSprite;

public class BossIcon extends TweenWidget {
	
	/**
	 * Shared timer from player data; reset() sets it to null, after which update() skips all timer
	 * work.
	 */
	private CountdownTimer bossData;

	private IconListener l;
	
	public BossIcon(int x, int y, int w, int h) {
		super();
		super.setBounds(x, y, w, h);
		
		bossData = PlayerData.getInstance().getItemStorage();
		
		ZombieSprite zs = new ZombieSprite(151, 0, 0, w, h);
		zs.setTag(1);
		addChild(zs);
		
		// Offset passed to the sprite with tag 1, the zombie image.
		zs.setHeightOffset(-1000);
		
		// Placed horizontally centred and 18 px below the icon's bottom edge.
		UnitContainer ci = new UnitContainer(w/2, h +  18, 113, 45);
		ci.addImageAt(GlobalImageMenu.mainMenu[84], 18, 255);
		ci.setTag(2);
		addChild(ci);
	}

	@Override
	public void reset() {
		DebugLog.debug("", "0912 : BossIcon Release()");
		bossData = null;
		l = null;
		super.reset();
	}
	
	private final int STATE_IDEL = 1;
	private final int STATE_ACTIVE = 2;

	@Override
	public synchronized int update() {
		if(bossData != null) {
			// Ticks only when some count is left and a positive end time lies in the past, so an
			// end time of zero never triggers a tick.
			if(bossData.getCount() > 0 && bossData.getEndTime() > 0 && bossData.getEndTime() < PlayTimer.getTotal()) {
				bossData.tick();
				SaveDataManager.getInstance().save(null);
				
				// Once the timer is no longer available the icon clears its timer and listener and
				// returns 1 instead of the parent's result.
				if(!bossData.isAvailable(PlayTimer.getTotal())) {
					reset();
					return 1;
				}
			}
		}
		
		return super.update();
	}

	@Override
	public int dispatchEvent(TouchEvent e) {
		// Children get the event first; any result other than -1 means one of them consumed it.
		int ret = super.dispatchEvent(e);
		if(ret != -1)
			return ret;
		
		if(containsPoint(e)) {
			switch(e.action) {
			// Action 0 only plays sound 70; action 1 plays the click and notifies the listener,
			// and both still return -1.
			case 0: 
				SoundEffects.getInstance().play(70);
				break;
			case 1:
				SoundEffects.getInstance().playClick();
				if(l != null)
					l.onIconPressed(this);
				break;
			}
		}
		return -1;
	}

	@Override
	public synchronized void draw(Gl2dDraw d) {
		Bounds b = getAbsoluteRect();
		
		int w = b.width;
		// The bar hangs from the bottom edge of the icon, not from its top.
		int y = b.y + b.height;

		d.drawTextureSized(GlobalImageMenu.present[12], b.x, y, 32, 46, 0, 0, 0, 9999, 9999); //left
		d.drawTextureSized(GlobalImageMenu.present[15], b.x + w - 32, y, 32, 46, 0, 0, 0, 9999, 9999); //right
		d.drawTextureSized(GlobalImageMenu.present[13], b.x + 32, y, w - 64, 46, 0, 0, 0, 9999, 9999); //mid
		
		// The usable bar length is 27 px shorter than the icon, and the count is drawn just after
		// this shortened width.
		w = w - 27;
		float current = bossData.getCurrent();
		float total = bossData.getTotal();
		// A total of zero counts as a full bar. Example: icon width 200 gives w 173, and
		// current/total 0.5 gives progress 86.
		int progress = (int) (w * (total>0 ? current/total : 1));
		int mid = 0;
		int end = 0;
		
		// split the filled width into start cap, middle and end cap (caps are 16 wide)
		if(progress > 16) {
			// Example with w 173: progress 86 gives mid 70 and a 16 px start cap; progress 160 is
			// past 157, so mid 141, end 3 and start 16; a full 173 gives end 16.
			if(progress > w-16) {
				mid = w - 16*2;
				end = progress - 16 - mid;
				progress = 16;
			}else {
				mid = progress - 16;
				progress = 16;
			}
		
		}

		if(progress > 0) {
		d.drawTextureRegion(GlobalImageMenu.present[10],  b.x + 14, y + 14,  0, 0, 0, progress, 19); //progess start
		}
		
		if(mid > 0) {
			d.drawTextureSized(GlobalImageMenu.present[11],  b.x + 14 + 16, y + 14, mid, 19, 0, 0, 0, mid, 19); //progess mid
		}
		
		if(end > 0) {
			d.drawTextureRegion(GlobalImageMenu.present[14],  b.x + 14 + w - 16, y + 14,  0, 0, 0, end, 19); //progess end
		}

		int count = bossData.getCount();
		if(count > 0) {
			Sprite[] digits = GlobalImageMenu.numberSkyBlue;
			NumberRenderer.drawPrefixedNumber(d, count, digits, digits[15], b.x + w + 7, y - 25, 5, 70, 0, 0);
		}

		super.draw(d);
	}

	public void setListener(IconListener l) {
		this.l = l;
	}

}
