/*
 * A widget that builds the promotion screen from MoreGameData sprites: background (slot 0), close
 * (slot 5) top-right, more (slot 3) bottom-left, animated start (slot 4) bottom-right, and a 2 by
 * 6 grid for package indexes 0 to 11, each cell framed by slot 2. Installed packages get an
 * overlay rect and a badge (slot 1). Tags route clicks: 1 to 4 for controls, 5 to 16 for grid
 * cells, 17 and up for badges. Touch callbacks swap per-cell overlay rects, keeping their handles
 * in touchIds. Sprites are loaded on first use, when mainTextureId is -1.
 */
package app.promo;

import com.evvolia.zombieking.main.MainActivity;

import app.base.CanvasScaler;
import app.base.DebugLog;
import app.game.MainGame;
import app.page.PageHandler;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.ui.draw.ClickListener;
import app.ui.draw.TouchListener;
import app.ui.draw.UnitContainer;
import engine.model.GameRenderer;
import engine.model.Widget;

public class MoreGameWindow extends Widget implements ClickListener, TouchListener 
{
	/**
	 * Grid cell tag = package index + 5 (tags 5 to 16); handlers subtract it to get the index
	 * back.
	 */
	private final int idUnused = 5;

	private final int idBackground = 1;
	private final int idRightImage = 2;
	private final int idMoreButton = 3;
	private final int idLeftImage = 4;

	/**
	 * Badges are tagged index + 17, outside the 5..16 range onClick treats as cells.
	 */
	private final int idIconBase = 17;
	
	/**
	 * Per cell, the handle addRect returned for the current overlay, 0 meaning none; 12 entries,
	 * cleared to null by reset.
	 */
	private int[] touchIds;
	private int viewMode;
	
	/**
	 * All layout is percent of w and h. Example w=1000, h=600: grid starts at (30,129) with
	 * 126x135 cells and gaps of 36 across and 51 down, so columns sit at 30, 192, 354, 516, 678
	 * and 840, and row two sits at y=315.
	 */
	public MoreGameWindow(float x, float y, float w, float h, int mode)
	{
		super(x, y, w, h);
		DebugLog.debug("MoreGameWindow", "x = " + x + ", y = " + y + ", w = " + w + ", h = " + h);
		viewMode = mode;
		
		DebugLog.debug("MoreGameWindow", "ID_BACKGROUND : w = " + w + ", h = " + h);
		Sprite img = MoreGameData.getFirstIcon(0);	// background
		int img_w2 = 0, img_h2 = 0;
		if (img != null && img.mainTextureId == -1)
		{
			DebugLog.debug("MoreGameWindow", "img.Load()");
			img.loadBitmap();
		}

		DebugLog.debug("MoreGameWindow", "ID_BACKGROUND : w = " + w + ", h = " + h);
		UnitContainer iv = new UnitContainer(0, 0, w, h);
		iv.addImageAt(img, 0, 0xFF);
		addChild(iv);
		iv.setTag(idBackground);

		DebugLog.debug("MoreGameWindow", "ID_BACKGROUND : w = " + w + ", h = " + h);
		int img_x, img_y, img_w, img_h;
		img = MoreGameData.getFirstIcon(5);	// close button
		if (img != null && img.mainTextureId == -1)
			img.loadBitmap();
		img_w = (int)img.width;
		img_h = (int)img.height;

		DebugLog.debug("MoreGameWindow", "ID_BACKGROUND : w = " + w + ", h = " + h);
		// Close button sits flush against the top-right corner.
		img_x = (int)w - img_w;
		img_y = 0;
		iv = new UnitContainer(img_x, img_y, img_w, img_h);
		iv.addImageAt(img, 0, 0xFF);
		addChild(iv);
		iv.setTag(idRightImage);
		iv.setClickListener(this);
		
		img = MoreGameData.getFirstIcon(3);	// more button
		if (img != null && img.mainTextureId == -1)
			img.loadBitmap();
		img_w = (int)img.width;
		img_h = (int)img.height;

		img_x = (int)((w * 3.0f) / 100.0f);
		// 3% left margin and 2.7% bottom margin; with h=600 the gap is 16.2, cut to 16 by the int
		// cast.
		img_y = (int)(h - img_h - (h * 2.7f / 100.0f));
		DebugLog.debug("MoreGameWindow", "ID_MORE_BUTTON : img_x = " + img_x + ", img_y = " + img_y + ", img_w = " + img_w + ", img_h = " + img_h);
		iv = new UnitContainer(img_x, img_y, img_w, img_h);
		iv.addImageAt(img, 0, 0xFF);
		addChild(iv);
		iv.setTag(idMoreButton);
		iv.setClickListener(this);
				
		img = MoreGameData.getFirstIcon(4);	// start button
		if (img != null && img.mainTextureId == -1)
			img.loadBitmap();
		img_w2 = (int)img.width;
		img_h2 = (int)img.height;
		// Start button mirrors the more button's margins on the right edge.
		img_x = (int)(w - img_w2 - (w * 3.0f / 100.0f));
		img_y = (int)(h - img_h2 - (h * 2.7f / 100.0f));
		iv = new UnitContainer(img_x, img_y, img_w2, img_h2);
		iv.addImageAt(img, 0, 0xFF);
		addChild(iv);
		iv.setTag(idLeftImage);
		iv.setClickListener(this);
		iv.startAnimWithDelay(7, 1.03f, 16);
		
		touchIds = new int[12];
		for(int i = 0; i < 12; i ++)
			touchIds[i] = 0;
		
		int tmp_x, tmp_y;
		// icon grid starts at the more button's left edge
		int img_startx = (int)((w * 3.0f) / 100.0f);
		int img_starty = (int)((h * 21.5f) / 100);
		int img_spc_x = (int)((w * 3.68f) / 100);
		int img_spc_y = (int)((h * 8.5f) / 100);
		img_w2 = (int)((w * 12.6f) / 100);
		img_h2 = (int)((h * 22.5f) / 100);
		// Frame is 10% larger than the cell: 126x135 gives 138x148 after truncation.
		int img_w3 = (int)((float)img_w2 * 1.1f);
		int img_h3 = (int)((float)img_h2 * 1.1f);
		// Negative offset centres the wider frame: (126 - 138) / 2 = -6, overhanging 6 pixels each
		// side.
		int img_x2 = (int)((img_w2 - img_w3) / 2);
		
		int icon_index, icon_package_index;
		String str_package;

		tmp_y = img_starty;
		for(int j = 0; j < 2; j ++) {
			tmp_x = img_startx;		
			for(int i = 0; i < 6; i ++) {
				icon_package_index = i + j * 6;
				str_package = MoreGameData.getPackage(icon_package_index);

				DebugLog.debug("MoreGameWindow", "icon index = " + icon_package_index + ", Package = " + str_package);
				icon_index = icon_package_index + idUnused;
							
				img = MoreGameData.getSecondIcon(icon_package_index);
				if (img != null && img.mainTextureId == -1)
					img.loadBitmap();
				
				Sprite bg_img = MoreGameData.getFirstIcon(2);	// icon frame
				if (bg_img != null && bg_img.mainTextureId == -1)
					bg_img.loadBitmap();
				
				UnitContainer iv1 = new UnitContainer(tmp_x, tmp_y, img_w2, img_h2);
				// Frame is added first so the package icon draws over it.
				iv1.addImageWithSize(bg_img, img_x2, 0, img_w3, img_h3, 0, 0xFF);
				iv1.addImageAt(img, 0, 0xFF);
				addChild(iv1);
				iv1.setTag(icon_index);
				iv1.setClickListener(this);
				iv1.setTouchListener(this);
				
				if (MoreGameData.isInstalled(icon_package_index) == true)
				{
					// Installed cells get an overlay whose handle is kept so touch callbacks can
					// remove and restore it.
					touchIds[icon_package_index] = iv1.addRect(0x0, 0xB2, 1);
					img = MoreGameData.getFirstIcon(1);	// "got it" badge
					if (img != null && img.mainTextureId == -1)
						img.loadBitmap();
					img_w = (int)img.width;
					img_h = (int)img.height;
					// Badge is centred across the cell and aligned to its bottom edge.
					img_x = tmp_x + (img_w2 - img_w) / 2;
					img_y = tmp_y + img_h2 - img_h;
					
					iv = new UnitContainer(img_x, img_y, img_w, img_h);
					iv.addImageAt(img, 0, 0xFF);
					addChild(iv);
					iv.setTag( icon_package_index + idIconBase );
				}

				tmp_x += img_w2 + img_spc_x;
			}

			// Computed from the start, not accumulated; it is used only as the second row's top.
			tmp_y = 
					img_starty + img_h2 + img_spc_y;
		}
	}

	@Override
	public void draw(Gl2dDraw g)
	{
        // Canvas scaling is reset before children draw so the percent layout applies to this
        // window.
        CanvasScaler.resetCanvas(g);
        super.draw(g);
	}

	@Override
	public int getSubtreeState()
	{
		// A state other than -1 passes through; on -1 the window resets itself and reports 0.
		int state = super.getSubtreeState();		
		if (state != -1)
			return state;
		reset();
		return 0;
	}
	
	@Override
	public void reset()
	{
		// fitToScreen runs before super.reset so the shared scene is rescaled first.
		touchIds = null;	
		CanvasScaler.fitToScreen( GameRenderer.sharedScene );
		super.reset();
	}

	@Override
	public void onClick(UnitContainer v)
	{
		if (v == null)
			return;
		
		// Close and start both close the window, more restarts the root game, and cell tags 5..16
		// open the store page for package index tag - 5. Background and badge tags do nothing.
		int id = v.getTag();
		if (id == idRightImage || id == idLeftImage)
		{
			reset();
		}
		else if (id == idMoreButton)
		{
			// The root parent is the MainGame; windows stand under PageHandler.
			MainGame gm = (MainGame)getRootParent();
			if (gm != null)
				gm.restart();
		}
		else if (id >= idUnused && id < idIconBase)
		{
			MainActivity activity = (MainActivity)PageHandler.getInstance().getActivity();
			activity.openPlayStorePage( MoreGameData.getPackage(id - idUnused) );
		}
	}

	@Override
	public void onPress(UnitContainer v)
	{
		if (v == null)
			return;		
		DebugLog.debug("MoreGameWindow", "onTouchDown : " + v.getTag());
		
		// Only grid cells have this listener, so tags 5..16 give indexes 0..11.
		int index = v.getTag() - idUnused;
		// Any overlay already on the cell is released before the press highlight replaces it.
		if (touchIds[index] != 0)
		{
			v.releaseChild(touchIds[index]);
			touchIds[index] = 0;
		}		
		touchIds[index] = v.addRect(0x7D8039, 0xB2, 1);
	}

	@Override
	public void onTouchCancel(UnitContainer v)
	{
		if (v == null)
			return;		
		DebugLog.debug("MoreGameWindow", "onTouchCancle : " + v.getTag());
		
		// Removes the press highlight and puts back the installed overlay, so non-installed cells
		// end with none.
		int index = v.getTag() - idUnused;
		if (touchIds[index] != 0)
		{
			v.releaseChild(touchIds[index]);
			touchIds[index] = 0;
		}
		
		DebugLog.debug("MoreGameWindow", "isInstalled(index) : " + MoreGameData.isInstalled(index));
		if ( MoreGameData.isInstalled(index) == true)
		{
			touchIds[index] = v.addRect(0, 0xB2, 1);
		}
	}

	@Override
	public void onTouchUp(UnitContainer v)
	{
		if (v == null)
			return;
		
		DebugLog.debug("MoreGameWindow", "onTouchUp : " + v.getTag());
		
		// Same restore as a cancel: highlight removed, installed overlay re-added; the click
		// itself goes through onClick.
		int index = v.getTag() - idUnused;
		if (touchIds[index] != 0)
		{
			v.releaseChild(touchIds[index]);
			touchIds[index] = 0;
		}

		DebugLog.debug("MoreGameWindow", "isInstalled(index) : " + MoreGameData.isInstalled(index));
		if ( MoreGameData.isInstalled(index) == true)
		{
			touchIds[index] = v.addRect(0, 0xB2, 1);
		}
	}
}
