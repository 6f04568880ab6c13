/*
 * Builds the settings popup: two pairs of on/off toggle images, a language slider and a control
 * slider, all placed as offsets from panelRect. A click on a toggle tag writes a flag into
 * OptionData and swaps the images of both buttons in its pair, so the active choice is drawn at
 * full alpha and the other at half; it then sends result 4 to the page handler. Slider sector
 * changes write the language variant or the control type and send the same result. reset is
 * reached through the panel's button tagged 2 or a super subtree state of -1; it saves the options
 * through SoundEffects before dropping its references.
 */
package app.popup;

import app.sound.SoundEffects;
import app.base.DragGauge;
import app.base.FadeWidget;
import app.base.SectorListener;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.page.PageHandler;
import app.save.OptionData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import ads.zombie.ZombieAdHandler;
import engine.model.Bounds;
import engine.model.Widget;

public class OptionsScreen extends TweenWidget implements ClickListener, SectorListener {

	private final int firstCode = 1;
	private final int secondCode = 2;
	private final int thirdCode = 3;
	private final int fourthCode = 4;
	private final int fifthCode = 5;
	private final int sixthCode = 6;
	private final int seventhCode = 7;
	private final int eighthCode = 8;
	private final int ninthCode = 9;
	private final int tenthCode = 10;
	private final int eleventhCode = 11;
	/**
	 * Alpha levels for the toggle images: the selected choice is drawn at 255 and the unselected
	 * one at 127.
	 */
	private final int maxAlpha = 255;
	private final int minAlpha = 127;
	private PageHandler renderer;
	private OptionData settings;
	private ZombieAdHandler profile;

	private Bounds panelRect;
	/**
	 * Indexes returned by addImageAt, kept so the toggle methods can replace the image in the same
	 * child slot rather than adding another.
	 */
	private int sfxSlot;
	private int musicSlot;
	private int ambientSlot;
	private int speechSlot;
	private int musicVolumeSlot;
	private int voiceVolumeSlot;

	public OptionsScreen(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
		this.renderer = PageHandler.getInstance();
		this.settings = SoundEffects.getOptions();
		this.profile = ZombieAdHandler.getInstance();
		Widget fadeContainer = new FadeWidget(0, 0, width, height, 200);
		this.addChild(fadeContainer);
		boolean hasBanner = this.profile.canShowAd(1);
		Bounds bounds;
		(bounds = this.panelRect = new Bounds()).set(315, hasBanner ? 162 : 102, 650, 592);
		HudPanel hudPanel = new HudPanel((bounds = this.panelRect).x, bounds.y, bounds.width, bounds.height);
		this.addChild(hudPanel);
		hudPanel.addButton(2, this);
		UnitContainer titleContainer = new UnitContainer((bounds = this.panelRect).x + 31, bounds.y + 33, 149.0F, 42.0F);
		titleContainer.addImageAt(GlobalImageMenu.setupWindow[9], 0, 255);
		this.addChild(titleContainer);
		UnitContainer dividerContainer = new UnitContainer((bounds = this.panelRect).x + 24, bounds.y + 93, 578.0F, 3.0F);
		dividerContainer.addImageAt(GlobalImageMenu.setupWindow[10], 0, 255);
		this.addChild(dividerContainer);
		UnitContainer soundTitleContainer = new UnitContainer((bounds = this.panelRect).x + 63, bounds.y + 150, 103.0F, 32.0F);
		soundTitleContainer.addImageAt(GlobalImageMenu.setupWindow[14], 0, 255);
		this.addChild(soundTitleContainer);
		UnitContainer sfxSelector = new UnitContainer((bounds = this.panelRect).x + 63 + 199, bounds.y + 150 - 13, 83.0F, 64.0F);
		this.addChild(sfxSelector);
		// Tags 4 and 5 form a pair driven by the music flag. When it is on, tag 4 shows image 20
		// at 255 and tag 5 shows image 2 at 127; when it is off, they show image 19 at 127 and
		// image 3 at 255. setSfxEnabled repeats the same choice.
		if (this.settings.isMusicOn()) {
			this.sfxSlot = sfxSelector.addImageAt(GlobalImageMenu.setupWindow[20], 0, 255);
		} else {
			this.sfxSlot = sfxSelector.addImageAt(GlobalImageMenu.setupWindow[19], 0, 127);
		}

		sfxSelector.setMode(1, 1.2F);
		sfxSelector.setClickListener(this);
		sfxSelector.setTag(4);
		UnitContainer musicSelector = new UnitContainer((bounds = this.panelRect).x + 63 + 199 + 113 + 50, bounds.y + 150 - 13, 83.0F, 64.0F);
		this.addChild(musicSelector);
		if (this.settings.isMusicOn()) {
			this.musicSlot = musicSelector.addImageAt(GlobalImageMenu.setupWindow[2], 0, 127);
		} else {
			this.musicSlot = musicSelector.addImageAt(GlobalImageMenu.setupWindow[3], 0, 255);
		}

		musicSelector.setMode(1, 1.2F);
		musicSelector.setClickListener(this);
		musicSelector.setTag(5);
		UnitContainer ambientTitleContainer = new UnitContainer((bounds = this.panelRect).x + 63, bounds.y + 150 + 86, 150.0F, 32.0F);
		ambientTitleContainer.addImageAt(GlobalImageMenu.setupWindow[13], 0, 255);
		this.addChild(ambientTitleContainer);
		UnitContainer ambientSelector = new UnitContainer(
				(bounds = this.panelRect).x + 63 + 199, bounds.y + 150 + 86 - 13, 83.0F, 64.0F);
		this.addChild(ambientSelector);
		// Tags 6 and 7 follow the same pattern for the sound effects flag, and setMusicEnabled
		// restyles them.
		if (this.settings.isSoundFxOn()) {
			this.ambientSlot = ambientSelector.addImageAt(GlobalImageMenu.setupWindow[20], 0, 255);
		} else {
			this.ambientSlot = ambientSelector.addImageAt(GlobalImageMenu.setupWindow[19], 0, 127);
		}

		ambientSelector.setMode(1, 1.2F);
		ambientSelector.setClickListener(this);
		ambientSelector.setTag(6);
		UnitContainer speechSelector = new UnitContainer((bounds = this.panelRect).x + 63 + 199 + 113 + 50, bounds.y + 150 + 86 - 13, 83.0F, 64.0F);
		this.addChild(speechSelector);
		if (this.settings.isSoundFxOn()) {
			this.speechSlot = speechSelector.addImageAt(GlobalImageMenu.setupWindow[2], 0, 127);
		} else {
			this.speechSlot = speechSelector.addImageAt(GlobalImageMenu.setupWindow[3], 0, 255);
		}

		speechSelector.setMode(1, 1.2F);
		speechSelector.setClickListener(this);
		speechSelector.setTag(7);
		UnitContainer languageTitleContainer = new UnitContainer((bounds = this.panelRect).x + 63, bounds.y + 150 + 258, 142.0F, 32.0F);
		languageTitleContainer.addImageAt(GlobalImageMenu.setupWindow[21], 0, 255);

		this.addChild(languageTitleContainer);
		UnitContainer lowLabelContainer = new UnitContainer((bounds = this.panelRect).x + 33 + 208, bounds.y + 150 + 258 + 6, 52.0F, 24.0F);
		lowLabelContainer.addImageAt(GlobalImageMenu.setupWindow[4], 0, 255);
		this.addChild(lowLabelContainer);
		// The right label sits at panel x + 537, and the slider spans x + 322 to x + 520, between
		// the 52-wide left label at x + 241 and the right label.
		UnitContainer highLabelContainer = new UnitContainer((bounds = this.panelRect).x + 33 + 208 + 596 - 300, bounds.y + 150 + 258 + 6, 57.0F, 24.0F);
		highLabelContainer.addImageAt(GlobalImageMenu.setupWindow[0], 0, 255);
		this.addChild(highLabelContainer);
		DragGauge languageSlider = new DragGauge((bounds = this.panelRect).x + 33 + 208 + 81, bounds.y + 150 + 258 + 6 + 8, 198, 7);
		this.addChild(languageSlider);
		languageSlider.setTag(11);
		languageSlider.setImages(GlobalImageMenu.setupWindow[6], GlobalImageMenu.setupWindow[7], -28, 30, 72, 0);
		languageSlider.setHitArea(-50, -50, 50, 50);
		languageSlider.setPadding(3, -9);
		languageSlider.setSectorCount(5);
		// The slider runs opposite to the stored value: sector = 4 - variant, so variant 0 puts
		// the handle in sector 4. onSectorSelected applies the same formula back.
		languageSlider.setSector(4 - this.settings.getLanguageVariant());
		languageSlider.setListener(this);

		UnitContainer controlTitleContainer = new UnitContainer((bounds = this.panelRect).x + 63, bounds.y + 150 + 344, 142.0F, 32.0F);
		controlTitleContainer.addImageAt(GlobalImageMenu.setupWindow[12], 0, 255);
		this.addChild(controlTitleContainer);
		UnitContainer leftControlContainer = new UnitContainer((bounds = this.panelRect).x + 33 + 208, bounds.y + 150 + 344 + 6, 69.0F, 24.0F);
		leftControlContainer.addImageAt(GlobalImageMenu.setupWindow[8], 0, 255);
		this.addChild(leftControlContainer);
		UnitContainer rightControlContainer = new UnitContainer((bounds = this.panelRect).x + 33 + 208 + 596 - 300, bounds.y + 150 + 344 + 6, 56.0F, 24.0F);
		rightControlContainer.addImageAt(GlobalImageMenu.setupWindow[5], 0, 255);
		this.addChild(rightControlContainer);
		DragGauge controlSlider = new DragGauge((bounds = this.panelRect).x + 33 + 208 + 81, bounds.y + 150 + 344 + 6 + 8, 198, 7);
		this.addChild(controlSlider);
		controlSlider.setTag(10);
		controlSlider.setImages(GlobalImageMenu.setupWindow[6], GlobalImageMenu.setupWindow[7], -28, 30, 72, 0);
		controlSlider.setHitArea(-50, -50, 50, 50);
		controlSlider.setPadding(3, -9);
		controlSlider.setSectorCount(5);
		// Unlike the language slider, this one has no inversion: the control type is used directly
		// as the sector.
		controlSlider.setSector(this.settings.getControlType());
		controlSlider.setListener(this);
	}

	/**
	 * Writes the music flag, then reads it back so the images match the stored value rather than
	 * the argument. When the flag is on, tag 4 is drawn selected and tag 5 dimmed; when it is off,
	 * the reverse. SelectionState is raised on enable, and reset and cleared on disable. The page
	 * handler then gets result 4 with no sender. After reset, settings is null and the method
	 * returns at once.
	 */
	public void setSfxEnabled(boolean enabled) {
		if (this.settings == null) {
			return;
		}
		this.settings.setMusicOn(enabled);
		if (this.settings.isMusicOn()) {
			UnitContainer container = (UnitContainer) this.getChildByTag(4);
			container.setChildImageAndMode(this.sfxSlot, GlobalImageMenu.setupWindow[20], 255);
			container = (UnitContainer) this.getChildByTag(5);
			container.setChildImageAndMode(this.musicSlot, GlobalImageMenu.setupWindow[2], 127);
			SelectionState.raiseY();
		} else {
			UnitContainer container = (UnitContainer) this.getChildByTag(4);
			container.setChildImageAndMode(this.sfxSlot, GlobalImageMenu.setupWindow[19], 127);
			container = (UnitContainer) this.getChildByTag(5);
			container.setChildImageAndMode(this.musicSlot, GlobalImageMenu.setupWindow[3], 255);
			SelectionState.resetY();
			SelectionState.clearSelection();
		}

		if (this.renderer != null) {
			this.renderer.onPopupResult(null, 4);
		}

	}

	public void reset() {
		// Options are saved through SoundEffects before settings is nulled. The null settings then
		// makes the toggle methods and onSectorSelected return early.
		SoundEffects.getInstance().saveOptions();
		if (this.panelRect != null) {
			this.panelRect = null;
		}

		this.settings = null;
		this.renderer = null;
		super.reset();
	}

	/**
	 * Same flow as setSfxEnabled, applied to the sound effects flag and the tag 6 and 7 pair.
	 * SelectionState gets raiseX on enable and resetX on disable, with no clearing step.
	 */
	public void setMusicEnabled(boolean enabled) {
		if (this.settings == null) {
			return;
		}
		this.settings.setSoundFxOn(enabled);
		if (this.settings.isSoundFxOn()) {
			UnitContainer container = (UnitContainer) this.getChildByTag(6);
			container.setChildImageAndMode(this.ambientSlot, GlobalImageMenu.setupWindow[20], 255);
			container = (UnitContainer) this.getChildByTag(7);
			container.setChildImageAndMode(this.speechSlot, GlobalImageMenu.setupWindow[2], 127);
			SelectionState.raiseX();
		} else {
			UnitContainer container = (UnitContainer) this.getChildByTag(6);
			container.setChildImageAndMode(this.ambientSlot, GlobalImageMenu.setupWindow[19], 127);
			container = (UnitContainer) this.getChildByTag(7);
			container.setChildImageAndMode(this.speechSlot, GlobalImageMenu.setupWindow[3], 255);
			SelectionState.resetX();
		}

		if (this.renderer != null) {
			this.renderer.onPopupResult(null, 4);
		}
	}

	/**
	 * Same flow for the vibrate flag, restyling children tagged 8 and 9 through the
	 * musicVolumeSlot and voiceVolumeSlot indexes, with no SelectionState call.
	 */
	public void setSpeechEnabled(boolean enabled) {
		if (this.settings == null) {
			return;
		}
		this.settings.setVibrateOn(enabled);
		if (this.settings.isVibrateOn()) {
			UnitContainer container = (UnitContainer) this.getChildByTag(8);
			container.setChildImageAndMode(this.musicVolumeSlot, GlobalImageMenu.setupWindow[20], 255);
			container = (UnitContainer) this.getChildByTag(9);
			container.setChildImageAndMode(this.voiceVolumeSlot, GlobalImageMenu.setupWindow[2], 127);
		} else {
			UnitContainer container = (UnitContainer) this.getChildByTag(8);
			container.setChildImageAndMode(this.musicVolumeSlot, GlobalImageMenu.setupWindow[19], 127);
			container = (UnitContainer) this.getChildByTag(9);
			container.setChildImageAndMode(this.voiceVolumeSlot, GlobalImageMenu.setupWindow[3], 255);
		}

		if (this.renderer != null) {
			this.renderer.onPopupResult(null, 4);
		}
	}

	@Override
	public void onClick(UnitContainer widget) {
		// Each toggle pair maps its first tag to true and its second to false, e.g. tag 5 calls
		// setSfxEnabled(false). Tag 2 is the panel's button and resets the screen, and unknown
		// tags do nothing.
		switch (widget.getTag()) {
			case 2:
				this.reset();
				break;
			case 4:
				this.setSfxEnabled(true);
				break;
			case 5:
				this.setSfxEnabled(false);
				break;
			case 6:
				this.setMusicEnabled(true);
				break;
			case 7:
				this.setMusicEnabled(false);
				break;
			case 8:
				this.setSpeechEnabled(true);
				break;
			case 9:
				this.setSpeechEnabled(false);
				break;
		}

		SoundEffects.getOptions().isSoundFxOn();
	}

	@Override
	public void onSectorSelected(DragGauge gauge, int sector) {
		if (this.settings == null) {
			return;
		}
		int tag = gauge.getTag();
		// Tag 10 stores the sector as the control type. Tag 11 stores 4 - sector as the language
		// variant, e.g. sector 1 gives variant 3. Any other tag stores nothing but still sends
		// result 4.
		if (tag != 10) {
			if (tag == 11) {
				this.settings.setLanguageVariant(4 - sector);
			}
		} else {
			this.settings.setControlType(sector);

		}

		if (this.renderer != null) {
			this.renderer.onPopupResult(null, 4);
		}

	}

	/**
	 * A super state of -1 resets the screen, which saves the options, and returns 0; any other
	 * state passes through.
	 */
	public int getSubtreeState() {
		int state = super.getSubtreeState();
		if (state != -1) {
			return state;
		} else {
			this.reset();
			return 0;
		}
	}
}
