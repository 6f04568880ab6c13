/*
 * A list row that shows one mail entry and turns a click on its receive button into a callback.
 * The constructor builds the reward line by filling a string template with the reward type's name
 * and its comma-formatted amount. It also builds a remaining-time line in the largest unit that
 * fits between expiry and the supplied time. Each draw paints the row background, then an icon
 * chosen by reward type, then the title, reward and expiry texts. The receive button is added as a
 * child on the first draw that has data, and its click passes the row index to the registered
 * MailReceiver.
 */
package mail;

import app.base.DebugLog;
import app.base.GeneralUtil;
import app.board.BoardItem;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.Strings;
import app.mail.MailData;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;

public class MailUnit extends BoardItem implements ClickListener {

	private final String tag = "MailUnit";
	/**
	 * Tag that marks the receive button child; draw uses it to find or create the button, and
	 * onClick uses it to match clicks.
	 */
	private final int receiveButtonTag = 0x1;
	private MailData mailData;
	/**
	 * Text size returned by fitTextWidth for the title, computed on the first draw; zero means it
	 * has not been computed yet.
	 */
	private int titleTextureId;
	private int descTextureId;
	private String rewardText; //보상 텍스트 - 획득 ~증가/연출
    /**
     * Stays null when the mail has no expiry or has already expired, and draw then skips the
     * expiry text.
     */
    private String expireText;
	private MailReceiver receiver;
	/**
	 * Position of this mail in the mailbox when the row was built; it is only correct until the
	 * mailbox changes.
	 */
	private int index;
	
	/**
	 * With null data the constructor returns early and leaves every text null, so draw shows only
	 * the background; now must be in the same milliseconds as getExpireTime.
	 */
	public MailUnit(int idx, MailData data, long now) {
		super();
		
		index=idx;
		mailData=data;
        if (mailData==null) {
            return;   
        }

		// 보상 텍스트 - 획득 ~증가/연출
		String format = mailData.getRewardType()==10?Strings.getString(11, 23):
				Strings.getString(11, 20);
		DebugLog.debug("@@@", "MailUnit() : mMailData.getRewardType() = " + mailData.getRewardType());
		rewardText = MathUtils.replacePlaceholder(format, 0, Strings.getTypeName(mailData.getRewardType()));
		rewardText = MathUtils.replacePlaceholder(rewardText, 1, GeneralUtil.formatWithCommas(mailData.getRewardAmount()));
		DebugLog.debug("@@@", "MailUnit() : mMailData.getRewardType() = " + mailData.getRewardType());

        //남은 기간 표시
        DebugLog.debug("@@@", "Unit ExpireDate = " + mailData.getExpireTime()+", now = "+now);
        // An expiry of zero means no expiry, and an expiry at or before now shows nothing.
        if(mailData.getExpireTime()!=0 && mailData.getExpireTime() > now)
        {
            long diff = mailData.getExpireTime() - now;

            long time;
            int text_index;
            // Picks the largest unit that the gap strictly exceeds, with truncating division:
            // 90,000,000 ms gives 1 day, but exactly 86,400,000 ms falls to hours and gives 24.
            if(diff > 86400000L ){   // 하루치 밀리 초
                text_index = 16;
                time = (diff/86400000L);
            }
            else if(diff > 3600000L ){
                text_index = 17;
                time = (diff/3600000L);
            }
            else if(diff > 60000L ) {
                text_index = 18;
                time = (diff/60000L);}
            else {
                // Under a minute, including exactly 60,000 ms, the gap is shown in seconds, so
                // 60,000 ms gives 60 and anything below 1,000 ms gives 0.
                text_index = 19;
                time = (diff/1000L);
            }

            expireText = String.format(Strings.getString(11, text_index), time);
            DebugLog.debug("@@@", "text_index = "+ text_index+", "+expireText);
        }
	}
	
	@Override
	public void reset() {
		// With mailData null, a later draw takes the background-only branch.
		mailData=null;
        expireText = null;
		super.reset();
	}
	
	/**
	 * Maps reward types 11 to 16 to a charge icon and a fixed size, and draws at the same anchor
	 * draw uses for icons; the int casts truncate, so 88.5 becomes 88, and any other type draws
	 * nothing.
	 */
	public void drawRewardIcon(Gl2dDraw canvas, int type) {
		Bounds r = getAbsoluteRect();
		int iconId = -1, w = 0, h = 0;
		switch(type) {
		case 11 :
			iconId = 8;
			w = (int) 46f;
			h = (int) 56f;
			break;
		case 12 :
			iconId = 11;
			w = (int) 88.5f;
			h = (int) 76f;
			break;
		case 13 :
			iconId = 9;
			w = (int) 51f;
			h = (int) 51.5f;
			break;
		case 14 :
			iconId = 12;
			w = (int) 97.5f;
			h = (int) 78.5f;
			break;
		case 15 :
			iconId = 13;
			w = (int) 71f;
			h = (int) 73f;
			break;
		case 16 :
			iconId = 14;
			w = (int) 58f;
			h = (int) 45f;
			break;
		}
		
		if (iconId!=-1) canvas.drawTextureSized(GlobalImageMenu.charge[iconId], r.x+50, r.y+r.halfHeight+1, w, h, 48, 0,0,9999,9999);
	}
	
    @Override
    public void onClick(UnitContainer unit) {
		// The click sound plays for any child click, before the tag is matched.
		SoundEffects.getInstance().playClick();
        switch(unit.getTag()){
            case receiveButtonTag: {
				// With no receiver set, a click only plays the sound.
				if (receiver!=null) receiver.receiveMail(index);				
            }
            break;
        }
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
    	Bounds r = getAbsoluteRect();
    	// The background is painted first so that icon, text and button layer over it.
    	canvas.drawTextureSized(GlobalImageMenu.achievement[14], r.x, r.y+1, 731, 98, 0, 0,0,9999,9999);
    	if (mailData==null) {
    		super.draw(canvas);
    		return;
    	}
    	// Types 2, 3, 4 and 18 size their icon through ScaleTable with a reference value per type,
    	// and 6 and 8 draw at half their natural size; types with no case draw no icon, but the
    	// texts still draw.
    	switch(mailData.getRewardType()) {
    	case 2 : {
            int w = ScaleTable.scaleTierRange(2, 100);
            int h = ScaleTable.scaleTierPower(2, 100);
            canvas.drawTextureSized(GlobalImageMenu.charge[0], r.x+50, r.y+r.halfHeight+1, w, h, 48, 0,0,9999,9999);
    		break;
    	}
    	case 3 : {
            int w = ScaleTable.scaleTierRange(3, 50);
            int h = ScaleTable.scaleTierPower(3, 50);
            canvas.drawTextureSized(GlobalImageMenu.charge[1], r.x+50, r.y+r.halfHeight+1, w, h, 48, 0,0,9999,9999);
    		break;
    	}
    	case 4 : {
            int w = ScaleTable.scaleTierRange(4, 50);
            int h = ScaleTable.scaleTierPower(4, 50);
            canvas.drawTextureSized(GlobalImageMenu.charge[5], r.x+50, r.y+r.halfHeight+1, w, h, 48, 0,0,9999,9999);
    		break;
    	}
    	case 6 : {
    		// Loads the bitmap while its texture id is still -1, before its width and height are
    		// read for the half-size draw.
    		if(GlobalImageMenu.charge[4].mainTextureId == -1){
				GlobalImageMenu.charge[4].loadBitmap();
    		}
    		int w = (int)(GlobalImageMenu.charge[4].width * 0.5f);
    		int h = (int)(GlobalImageMenu.charge[4].height * 0.5f);
    		canvas.drawTextureSized(GlobalImageMenu.charge[4], r.x+50, r.y+r.halfHeight+1, w, h, 48, 0,0,9999,9999);
    		break;
    	}
    	case 8 : {
    		if(GlobalImageMenu.charge[8].mainTextureId == -1){
				GlobalImageMenu.charge[8].loadBitmap();
    		}
    		int w = (int)(GlobalImageMenu.charge[8].width * 0.5f);
    		int h = (int)(GlobalImageMenu.charge[8].height * 0.5f);
    		canvas.drawTextureSized(GlobalImageMenu.charge[8], r.x+50, r.y+r.halfHeight+1, w, h, 48, 0,0,9999,9999);
    		break;
    	}
    	case 10 :
    		canvas.drawTextureSized(GlobalImageMenu.present[9], r.x+50, r.y+r.halfHeight+1, 51f, 54f, 48, 0,0,9999,9999);
    		break;
    	case 11 :
    	case 12 :
    	case 13 :
    	case 14 :
    	case 15 :
    	case 16 :
    		drawRewardIcon(canvas, mailData.getRewardType());
    		break;
        case 18 : {
            int w = ScaleTable.scaleTierRange(18, 60);
            int h = ScaleTable.scaleTierPower(18, 60);
            canvas.drawTextureSized(GlobalImageMenu.charge[6], r.x+50, r.y+r.halfHeight+1, w, h, 48, 0,0,9999,9999);
    		break;
        }
    	case 20 :
            canvas.drawTextureSized(GlobalImageMenu.charge[7], r.x+50, r.y+r.halfHeight+1, 70, 32, 48, 0,0,9999,9999);
    		break;
    	}
    	
		String title;
		// A text index of -1 means the mail carries its own title text instead of a string-table
		// entry.
		if (mailData.getTextIndex()!=-1) {
			title = Strings.getString(11, mailData.getTextIndex());
		}
		else {
			title = mailData.getText();
		}
		
		if (title!=null) {
			// The size is fitted once per row and then reused, so a different title on a later
			// draw is not refitted.
			if (titleTextureId==0) titleTextureId=GeneralUtil.fitTextWidth(canvas, title, 581, 25, 25);
			canvas.setTextSize(titleTextureId);
			canvas.setTextColor(0x5dd8df);
	        canvas.drawTextCached(title, r.x+130, r.y+r.halfHeight-20, 36);
		}
		
		if (descTextureId==0) descTextureId=GeneralUtil.fitTextWidth(canvas, rewardText, 281, 25, 25);
		canvas.setTextSize(descTextureId);

        //획득 내역
		canvas.setTextColor(0xeaea70);
		canvas.drawTextCached(rewardText, r.x+130, r.y+r.halfHeight+20, 36);

        //남은 기간
        if(expireText != null)
        {
            canvas.setTextSize(20);
            canvas.setTextColor(0xbebaa5);
            // The expiry text is placed just left of the receive button, which starts at local x
            // 743.
            canvas.drawTextCached(expireText, r.x+743-25, r.y+r.halfHeight+20, 40);
        }


		UnitContainer recvButton;
		// The button is created only when no child with its tag exists, so repeated draws keep
		// exactly one button.
		if (getChildByTag(receiveButtonTag)==null) {
			recvButton = new UnitContainer(743, 0, 170, 99);
			recvButton.addImageAt(GlobalImageMenu.achievement[16], 0, 255);
			recvButton.setClickListener(this);
			recvButton.setTag(receiveButtonTag);
			recvButton.setMode(1, 1.2f);
	        addChild(recvButton);
	        recvButton.setEnabled(true);
		}

        // Children are drawn last, so the receive button sits above the row's own painting.
        super.draw(canvas);
    }
    
	@Override
	public void setBounds(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
	}

	public void setReceiver(MailReceiver mr) {
		receiver = mr;
	}
}
