/*
 * Renders an animated title screen as a widget: a 3x2 grid of 512-pixel background tiles, a
 * horizontally scrolling layer, a filtered foreground and timed flash overlays, then text and
 * logos. update advances the shared counters (scrollX, frame, maxFrame, flashMode) once per tick
 * and draw reads them, both synchronized on the instance so a frame never sees a half-updated
 * state. Each flash cycle lasts maxFrame + 1 ticks; at its start a new flash pattern and cycle
 * length are picked at random.
 */
package app.splash;

import app.base.CanvasScaler;
import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.image.Strings;
import app.media.RandomUtils;
import app.page.PageHandler;
import app.render.Gl2dDraw;
import app.sound.SoundEffects;

import com.evvolia.zombieking.main.MainActivity;

import engine.model.Bounds;
import engine.model.Widget;

public class SplashScene extends Widget {
	/**
	 * Cleared by reset, after which _drawNotice shows nothing.
	 */
	private PageHandler game = PageHandler.getInstance();
	private int stage;
	private String label;
	private int frame, maxFrame = 0, scrollX, flashMode = 0;
	private boolean flashing = false, flashEnd = false;
	private int framesFlashing = 0;
	/**
	 * Read once at construction from the sound setting; it decides whether _drawTime's logos are
	 * drawn.
	 */
	private boolean isShow = SoundEffects.getInstance().isEnabled();

	public SplashScene(int x, int y, int w, int h) {
		super(x, y, w, h);
		label = Strings.getString(8, 2);
		frame = 0;
	}

	@Override
	public void reset() {
		game = null;
		label = null;

		super.reset();
	}

	public void setStage(int id) {
		stage = id;
	}

	@Override
	public synchronized int update() {
		Bounds b = getAbsoluteRect();

		// Moves the layer 2 pixels left per tick and wraps by one width so the two copies in
		// _drawTitle always cover the widget: with width 1280, -1280 becomes 0.
		scrollX -= 2;
		if (scrollX <= -b.width)
			scrollX += b.width;

		// maxFrame starts at 0, so the first tick wraps frame to 0 and picks the first pattern at
		// once.
		++frame;
		if (frame > maxFrame) {
			frame = 0;
		}

		if (frame == 0) {
			// A new pattern and cycle length are picked each time frame returns to 0; _drawCrush
			// times its flashes relative to maxFrame.
			flashMode = RandomUtils.nextIntInRange(1, 4);
			maxFrame = RandomUtils.nextIntInRange(50, 71);
		}

		if( flashing ){
			if( ++framesFlashing > 20 ){
				flashing = false;
				flashEnd = true;
			}
		}

		return super.update();
	}

	@Override
	public void finishChildren() {
		SoundEffects.getInstance().play(SelectionState.mainSlot);
		super.finishChildren();
	}

	@Override
	public void invalidateChildren() {
		SoundEffects.getInstance().stopAll();
		super.invalidateChildren();
	}

	@Override
	public synchronized void draw(Gl2dDraw dib) {
		// Layers are painted in call order, so later ones cover earlier ones; the thumbnail
		// appears only when stage is 10002.
		CanvasScaler.resetCanvas(dib);

		Bounds b = getAbsoluteRect();
		{
			_drawChild(dib, b);
			_drawTitle(dib, b);
			_drawTitleBack(dib, b);
			_drawCrush(dib, b);
			if( stage == 10002 ) _drawThumbnail( dib, b );
			_drawCopyright( dib, b );
			_drawNotice( dib, b );
			if (isShow) {
				_drawTime(dib, b);
			}
		}

		super.draw(dib);
		CanvasScaler.fitToScreen(dib);
	}

	private void _drawChild( Gl2dDraw dib, Bounds b ) {
		for (int i = 0; i < 6; ++i) {
			// Tile i goes to column i % 3 and row i / 3, so tile 4 lands at (512, 512) from the
			// widget origin.
			dib.drawTexture(GlobalImageMenu.title[i], b.x + (i % 3) * 512,
					b.y + (i / 3) * 512, 0);
		}
	}

	private void _drawTitleBack( Gl2dDraw dib, Bounds b ) {
		dib.setFilter(4);
		dib.drawTextureSized(GlobalImageMenu.title[7], b.x, b.y, b.width, b.height, 0, 0, 0, 9999, 9999);
		dib.restoreFilter();
	}

	private void _drawTitle( Gl2dDraw dib, Bounds b ) {
		// The second copy sits one width to the right, so as scrollX runs from 0 down to -width
		// the pair joins without a gap.
		dib.drawTextureSized(GlobalImageMenu.title[6], b.x + scrollX, b.y, b.width, b.height, 0, 0, 0, 9999, 9999);
		dib.drawTextureSized(GlobalImageMenu.title[6], b.x + b.width + scrollX, b.y, b.width, b.height, 0, 0, 0, 9999, 9999);
	}

	// flash overlay alpha at fixed frames before the end of each cycle
	private void _drawCrush( Gl2dDraw dib, Bounds b ) {
		int flashAlpha = 0;

		// With maxFrame 60 and mode 1 the overlay shows at frames 54 (alpha 178), 55 (255), 57
		// (204) and 60 (255), and at no other frame. Mode 0, the initial value, never flashes.
		switch (flashMode) {
			case 0: {
				break;
			}
			case 1: {
				if (frame == (maxFrame - 6)) {
					flashAlpha = 178;
				} else if (frame == (maxFrame - 5)) {
					flashAlpha = 255;
				} else if (frame == (maxFrame - 3)) {
					flashAlpha = 204;
				} else if (frame == maxFrame) {
					flashAlpha = 255;
				}
				break;
			}
			case 2: {
				if (frame == (maxFrame - 4)) {
					flashAlpha = 204;
				} else if (frame == (maxFrame - 1)) {
					flashAlpha = 255;
				} else if (frame == maxFrame) {
					flashAlpha = 127;
				}
				break;
			}
			case 3: {
				if (frame == (maxFrame - 6)) {
					flashAlpha = 255;
				} else if (frame == (maxFrame - 4)) {
					flashAlpha = 204;
				}
				break;
			}
		}

		if (flashAlpha != 0) {
			dib.setAlpha(flashAlpha);
			// Overlay textures title[8] to title[13] use the same grid as _drawChild; alpha is
			// reset afterwards so later layers are not faded.
			for (int i = 0; i < 6; ++i) {
				dib.drawTexture(GlobalImageMenu.title[i + 8], b.x + (i % 3) * 512,
						b.y + (i / 3) * 512, 0);
			}
			dib.resetAlpha();
		}
	}

	private void _drawThumbnail( Gl2dDraw dib, Bounds b ) {
		dib.drawTextureSized(GlobalImageMenu.title[15], b.x + b.halfWidth, b.y + 40 + 40,
				1311, 431, 17, 0, 0, 9999, 9999);
	}

	private void _drawCopyright( Gl2dDraw dib, Bounds b ) {
		dib.setTextColor(0xffffff);
		dib.setTextSize(28);
		dib.drawTextCached("ⓒ2018-2023 Example Studio. All Rights Reserved. Published by Example Publisher.",
				b.x + b.halfWidth, b.y + b.height - 5, 18);
	}

	public void _drawNotice( Gl2dDraw dib, Bounds b ) {
		String text = null;
		// Only the app version is shown, at a fixed position rather than one relative to the
		// widget bounds.
		if (game != null) {
			MainActivity activity = (MainActivity) game.getActivity();
			text = MainActivity.getAppVersion();
		}
		if( text != null ) {
			dib.setTextColor(0xffffff);
			dib.setTextSize(30);
			dib.drawTextCached(text, 45, 5, 0);
		}
	}

	public void _drawTime(Gl2dDraw dib, Bounds b) {
		// Logo bitmaps load lazily on first use, signalled by a texture id of -1.
		if( GlobalImageMenu.logo[1].mainTextureId == -1 ) {
			GlobalImageMenu.logo[1].loadBitmap();
		}

		int width = (int) (GlobalImageMenu.logo[1].width * 1.25f);
		dib.drawTextureScaled(GlobalImageMenu.logo[1], (b.x + b.width) - 20 - width, b.y + 20,
				0, 1.25f);

		if( GlobalImageMenu.logo[2].mainTextureId == -1 ) {
			GlobalImageMenu.logo[2].loadBitmap();
		}

		int twidth = (int) (GlobalImageMenu.logo[2].width * 1.25f);

		// Both logos are scaled by 1.25 and right-aligned 20 px from the edge with a 10 px gap: on
		// a 1920-wide widget at x 0, logo[1] 100 px wide (125 scaled) starts at 1775 and logo[2]
		// 80 px wide (100 scaled) at 1665.
		dib.drawTextureScaled(GlobalImageMenu.logo[2], (b.x + b.width) - 20 - width - 10 - twidth, b.y + 20,
				0, 1.25f);
	}
}
