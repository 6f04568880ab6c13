/*
 * Keeps every menu sprite set in a public static array and controls their life cycle. load builds
 * the arrays, loadGroup and loadTitle then call loadBitmap on the sets one group at a time, and
 * recycle and unload act on every set at once. Each array holds one Sprite per entry of a frame
 * table class, and all Sprites in a set share one asset name. A single loaded flag links the
 * methods: load runs once until unload clears the flag, and recycle, unload, loadGroup and
 * loadTitle skip their sprite work while it is false. Call load before any group, because the
 * arrays stay null until then.
 */
package app.image;

import android.app.Activity;

import app.render.Sprite;

import app.base.BaseModule;

import app.base.DebugLog;

import app.image.frames.AchievementFrames;
import app.image.frames.AttendanceFrames;
import app.image.frames.BaseBoardFrames;
import app.image.frames.BaseWindowFrames;
import app.image.frames.BuffWindowFrames;
import app.image.frames.ButtonFrames;
import app.image.frames.CardContentsFrames;
import app.image.frames.CardEffectFrames;
import app.image.frames.CardFrames;
import app.image.frames.ChargeFrames;
import app.image.frames.ClassFrames;
import app.image.frames.FacebookFrames;
import app.image.frames.GachaEventCardBackFrames;
import app.image.frames.GachaEventDownFrames;
import app.image.frames.GachaEventMainFrames;
import app.image.frames.GachaEventMainLoopFrames;
import app.image.frames.GachaEventSelectFrames;
import app.image.frames.GachaEventSideFrames;
import app.image.frames.GachaWindowFrames;
import app.image.frames.GameMenuFrames;
import app.image.frames.GiftFrames;
import app.image.frames.GoogleFrames;
import app.image.frames.GunFrames;
import app.image.frames.GunWindowFrames;
import app.image.frames.LevelUpFrames;
import app.image.frames.LoadingFrames;
import app.image.frames.LogoFrames;
import app.image.frames.MainMenuFrames;
import app.image.frames.NumberAreaFrames;
import app.image.frames.NumberCardFrames;
import app.image.frames.NumberGiftFrames;
import app.image.frames.NumberItemFrames;
import app.image.frames.NumberLevelFrames;
import app.image.frames.NumberSkyBlueFrames;
import app.image.frames.NumberWhiteFrames;
import app.image.frames.PresentCardFrames;
import app.image.frames.PresentFrames;
import app.image.frames.PromotionFrames;
import app.image.frames.PromotionTwoFrames;
import app.image.frames.ReadyFrames;
import app.image.frames.SetupWindowFrames;
import app.image.frames.ShopWindowFrames;
import app.image.frames.SideBarFrames;
import app.image.frames.SkillFrames;
import app.image.frames.SkillIconFrames;
import app.image.frames.SpecialFrames;
import app.image.frames.SurveyFrames;
import app.image.frames.TitleFrames;
import app.image.frames.UpgradeFrames;
import app.image.frames.WindowFrames;

/**
 * Every member shown is static, so all callers share the same arrays and the same loaded flag; no
 * per-instance state exists in this class.
 */
public class GlobalImageMenu extends BaseModule {
	/**
	 * One array per sprite set, from here down to title, fifty in all. Each is null until the
	 * first load, which replaces it with a new array filled at every index, so a set's length
	 * always equals the length of its frame table. The fields are public and writable, so other
	 * code can read sprites directly or overwrite slots.
	 */
	public static Sprite[] mainMenu;
	public static Sprite[] shopWindow;
	public static Sprite[] gun;
	public static Sprite[] gunWindow;
	public static Sprite[] buffWindow;
	public static Sprite[] ready;
	public static Sprite[] levelUp;
	public static Sprite[] setupWindow;
	public static Sprite[] classIcon;
	public static Sprite[] charge;
	public static Sprite[] card;
	public static Sprite[] cardContents;
	public static Sprite[] cardEffect;
	public static Sprite[] gachaWindow;
	public static Sprite[] gachaEventCardBack;
	public static Sprite[] gachaEventDown;
	public static Sprite[] gachaEventMain;
	public static Sprite[] gachaEventMainLoop;
	public static Sprite[] gachaEventSelect;
	public static Sprite[] gachaEventSide;
	public static Sprite[] achievement;
	public static Sprite[] sideBar;
	public static Sprite[] upgrade;
	public static Sprite[] present;
	public static Sprite[] gameMenu;
	public static Sprite[] baseBoard;
	public static Sprite[] baseWindow;
	public static Sprite[] google;
	public static Sprite[] facebook;
	public static Sprite[] logo;
	public static Sprite[] window;
	public static Sprite[] survey;
	public static Sprite[] loading;
	public static Sprite[] special;
	public static Sprite[] button;
	public static Sprite[] gift;
	public static Sprite[] attendance;
	public static Sprite[] presentCard;
	public static Sprite[] numberWhite;
	public static Sprite[] numberSkyBlue;
	public static Sprite[] numberCard;
	public static Sprite[] numberLevel;
	public static Sprite[] numberItem;
	public static Sprite[] numberArea;
	public static Sprite[] numberGift;
	public static Sprite[] skill;
	public static Sprite[] skillIcon;
	public static Sprite[] promotion;
	public static Sprite[] promotion2;
	/**
	 * title is built, recycled and released with the other sets, but no loadGroup index loads its
	 * bitmaps; only loadTitle does.
	 */
	public static Sprite[] title;
	/**
	 * True from the start of load until unload runs; every other method checks it before touching
	 * the arrays.
	 */
	private static boolean loaded = false;

	/**
	 * Returns the fixed value 40. It is not computed from the arrays or from loadGroup, which
	 * handles indexes 1 to 39 and leaves the title set to loadTitle, so it does not change by
	 * itself when sets or cases are added.
	 */
	public static int count() {
		return 40;
	}

	public static void setup() {
	}

	/**
	 * Calls Sprite.recycleAll on all fifty sets in declaration order. It leaves loaded true and
	 * the array references unchanged, so a later load still does nothing and loadGroup keeps
	 * working on the same Sprite objects.
	 */
	public static void recycle() {
		// All arrays are null before the first load, and this check means recycleAll is never
		// given those null arrays.
		if (loaded == true) {
			// Sets are recycled one after another, so if recycleAll throws on one set, the sets
			// listed after it are not recycled.
			Sprite.recycleAll(mainMenu);
			Sprite.recycleAll(shopWindow);
			Sprite.recycleAll(gun);
			Sprite.recycleAll(gunWindow);
			Sprite.recycleAll(buffWindow);
			Sprite.recycleAll(ready);
			Sprite.recycleAll(levelUp);
			Sprite.recycleAll(setupWindow);
			Sprite.recycleAll(classIcon);
			Sprite.recycleAll(charge);
			Sprite.recycleAll(card);
			Sprite.recycleAll(cardContents);
			Sprite.recycleAll(cardEffect);
			Sprite.recycleAll(gachaWindow);
			Sprite.recycleAll(gachaEventCardBack);
			Sprite.recycleAll(gachaEventDown);
			Sprite.recycleAll(gachaEventMain);
			Sprite.recycleAll(gachaEventMainLoop);
			Sprite.recycleAll(gachaEventSelect);
			Sprite.recycleAll(gachaEventSide);
			Sprite.recycleAll(achievement);
			Sprite.recycleAll(sideBar);
			Sprite.recycleAll(upgrade);
			Sprite.recycleAll(present);
			Sprite.recycleAll(gameMenu);
			Sprite.recycleAll(baseBoard);
			Sprite.recycleAll(baseWindow);
			Sprite.recycleAll(google);
			Sprite.recycleAll(facebook);
			Sprite.recycleAll(logo);
			Sprite.recycleAll(window);
			Sprite.recycleAll(survey);
			Sprite.recycleAll(loading);
			Sprite.recycleAll(special);
			Sprite.recycleAll(button);
			Sprite.recycleAll(gift);
			Sprite.recycleAll(attendance);
			Sprite.recycleAll(presentCard);
			Sprite.recycleAll(numberWhite);
			Sprite.recycleAll(numberSkyBlue);
			Sprite.recycleAll(numberCard);
			Sprite.recycleAll(numberLevel);
			Sprite.recycleAll(numberItem);
			Sprite.recycleAll(numberArea);
			Sprite.recycleAll(numberGift);
			Sprite.recycleAll(skill);
			Sprite.recycleAll(skillIcon);
			Sprite.recycleAll(promotion);
			Sprite.recycleAll(promotion2);
			Sprite.recycleAll(title);
		}
	}

	/**
	 * Builds every sprite set in two passes: it first allocates all fifty arrays, then fills them
	 * one set at a time. It only constructs Sprite objects; loadBitmap is called later through
	 * loadGroup and loadTitle.
	 */
	public static void load(Activity activity) {
		// A repeat call while loaded does nothing and keeps the existing Sprite objects. To
		// rebuild the sets, call unload first.
		if (loaded == false) {
			// The flag is set before any array exists. If a Sprite constructor throws partway
			// through, the flag stays true while later arrays are still null or partly filled, and
			// a second load call will not retry.
			loaded = true;
			// Each length comes from a frame table. Most classes expose frames, while the gun,
			// gunWindow, levelUp, gachaWindow, gachaEventSide, upgrade, gameMenu, google, window,
			// survey, loading, special, gift, skillIcon and title tables expose offsets. An empty
			// table gives a zero-length array, and its fill loop then does nothing.
			mainMenu = new Sprite[MainMenuFrames.frames.length];
			shopWindow = new Sprite[ShopWindowFrames.frames.length];
			// gun is sized from GunFrames.offsets, and its fill loop below reads that same offsets
			// field. The field used for sizing and the field read in the loop must stay the same,
			// or the loop reads past the end of the shorter table.
			gun = new Sprite[GunFrames.offsets.length];
			gunWindow = new Sprite[GunWindowFrames.offsets.length];
			buffWindow = new Sprite[BuffWindowFrames.frames.length];
			ready = new Sprite[ReadyFrames.frames.length];
			levelUp = new Sprite[LevelUpFrames.offsets.length];
			setupWindow = new Sprite[SetupWindowFrames.frames.length];
			classIcon = new Sprite[ClassFrames.frames.length];
			charge = new Sprite[ChargeFrames.frames.length];
			card = new Sprite[CardFrames.frames.length];
			cardContents = new Sprite[CardContentsFrames.frames.length];
			cardEffect = new Sprite[CardEffectFrames.frames.length];
			gachaWindow = new Sprite[GachaWindowFrames.offsets.length];
			gachaEventCardBack = new Sprite[GachaEventCardBackFrames.frames.length];
			gachaEventDown = new Sprite[GachaEventDownFrames.frames.length];
			gachaEventMain = new Sprite[GachaEventMainFrames.frames.length];
			gachaEventMainLoop = new Sprite[GachaEventMainLoopFrames.frames.length];
			gachaEventSelect = new Sprite[GachaEventSelectFrames.frames.length];
			gachaEventSide = new Sprite[GachaEventSideFrames.offsets.length];
			achievement = new Sprite[AchievementFrames.frames.length];
			sideBar = new Sprite[SideBarFrames.frames.length];
			upgrade = new Sprite[UpgradeFrames.offsets.length];
			present = new Sprite[PresentFrames.frames.length];
			gameMenu = new Sprite[GameMenuFrames.offsets.length];
			baseBoard = new Sprite[BaseBoardFrames.frames.length];
			baseWindow = new Sprite[BaseWindowFrames.frames.length];
			google = new Sprite[GoogleFrames.offsets.length];
			facebook = new Sprite[FacebookFrames.frames.length];
			logo = new Sprite[LogoFrames.frames.length];
			window = new Sprite[WindowFrames.offsets.length];
			survey = new Sprite[SurveyFrames.offsets.length];
			loading = new Sprite[LoadingFrames.offsets.length];
			special = new Sprite[SpecialFrames.offsets.length];
			button = new Sprite[ButtonFrames.frames.length];
			gift = new Sprite[GiftFrames.offsets.length];
			attendance = new Sprite[AttendanceFrames.frames.length];
			presentCard = new Sprite[PresentCardFrames.frames.length];
			numberWhite = new Sprite[NumberWhiteFrames.frames.length];
			numberSkyBlue = new Sprite[NumberSkyBlueFrames.frames.length];
			numberCard = new Sprite[NumberCardFrames.frames.length];
			numberLevel = new Sprite[NumberLevelFrames.frames.length];
			numberItem = new Sprite[NumberItemFrames.frames.length];
			numberArea = new Sprite[NumberAreaFrames.frames.length];
			numberGift = new Sprite[NumberGiftFrames.frames.length];
			skill = new Sprite[SkillFrames.frames.length];
			skillIcon = new Sprite[SkillIconFrames.offsets.length];
			promotion = new Sprite[PromotionFrames.frames.length];
			promotion2 = new Sprite[PromotionTwoFrames.frames.length];
			title = new Sprite[TitleFrames.offsets.length];
			// counter is reset to zero before each loop and increases once per pass, so it always
			// equals i. For example, the third mainMenu sprite, at i = 2, gets
			// MainMenuFrames.frames[2].
			int counter = 0;
			// Every sprite in a set gets the same asset name and a different frame-table entry, so
			// the table entry is what tells the sprites of one set apart.
			for (int i = 0; i < mainMenu.length; i++) {
				mainMenu[i] = new Sprite("img_menu_mainmenu.bar",
						MainMenuFrames.frames[counter++]);
			}
			// This reset is required. Without it the shopWindow loop would start at index
			// mainMenu.length in ShopWindowFrames.frames and go past the end of that table
			// whenever mainMenu is not empty.
			counter = 0;
			for (int i = 0; i < shopWindow.length; i++) {
				shopWindow[i] = new Sprite("img_menu_shopwindow.bar",
						ShopWindowFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gun.length; i++) {
				gun[i] = new Sprite("img_menu_gun.bar",
						GunFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gunWindow.length; i++) {
				gunWindow[i] = new Sprite("img_menu_gunwindow.bar",
						GunWindowFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < buffWindow.length; i++) {
				buffWindow[i] = new Sprite("img_menu_buffwindow.bar",
						BuffWindowFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < ready.length; i++) {
				ready[i] = new Sprite("img_menu_ready.bar",
						ReadyFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < levelUp.length; i++) {
				levelUp[i] = new Sprite("img_menu_levelup.bar",
						LevelUpFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < setupWindow.length; i++) {
				setupWindow[i] = new Sprite("img_menu_setupwindow.bar",
						SetupWindowFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < classIcon.length; i++) {
				classIcon[i] = new Sprite("img_menu_class.bar",
						ClassFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < charge.length; i++) {
				charge[i] = new Sprite("img_menu_charge.bar",
						ChargeFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < card.length; i++) {
				card[i] = new Sprite("img_menu_card.bar",
						CardFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < cardContents.length; i++) {
				cardContents[i] = new Sprite("img_menu_cardcontents.bar",
						CardContentsFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < cardEffect.length; i++) {
				cardEffect[i] = new Sprite("img_menu_cardeffect.bar",
						CardEffectFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gachaWindow.length; i++) {
				gachaWindow[i] = new Sprite("img_menu_gachawindow.bar",
						GachaWindowFrames.offsets[counter++]);
			}
			counter = 0;
			// Each gacha event set has its own asset name and frame table. The name string, the
			// table and the array being filled must stay paired, because nothing else checks that
			// they match.
			for (int i = 0; i < gachaEventCardBack.length; i++) {
				gachaEventCardBack[i] = new Sprite(
						"img_menu_gachaevent_cardback.bar",
						GachaEventCardBackFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gachaEventDown.length; i++) {
				gachaEventDown[i] = new Sprite("img_menu_gachaevent_down.bar",
						GachaEventDownFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gachaEventMain.length; i++) {
				gachaEventMain[i] = new Sprite("img_menu_gachaevent_main.bar",
						GachaEventMainFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gachaEventMainLoop.length; i++) {
				gachaEventMainLoop[i] = new Sprite(
						"img_menu_gachaevent_mainloop.bar",
						GachaEventMainLoopFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gachaEventSelect.length; i++) {
				gachaEventSelect[i] = new Sprite(
						"img_menu_gachaevent_select.bar",
						GachaEventSelectFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gachaEventSide.length; i++) {
				gachaEventSide[i] = new Sprite("img_menu_gachaevent_side.bar",
						GachaEventSideFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < achievement.length; i++) {
				achievement[i] = new Sprite("img_menu_achievement.bar",
						AchievementFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < sideBar.length; i++) {
				sideBar[i] = new Sprite("img_menu_sidebar.bar",
						SideBarFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < upgrade.length; i++) {
				upgrade[i] = new Sprite("img_menu_upgrade.bar",
						UpgradeFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < present.length; i++) {
				present[i] = new Sprite("img_menu_present.bar",
						PresentFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gameMenu.length; i++) {
				gameMenu[i] = new Sprite("img_menu_gamemenu.bar",
						GameMenuFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < baseBoard.length; i++) {
				baseBoard[i] = new Sprite("img_menu_baseboard.bar",
						BaseBoardFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < baseWindow.length; i++) {
				baseWindow[i] = new Sprite("img_menu_basewindow.bar",
						BaseWindowFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < google.length; i++) {
				google[i] = new Sprite("img_menu_google.bar",
						GoogleFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < facebook.length; i++) {
				facebook[i] = new Sprite("img_menu_facebook.bar",
						FacebookFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < logo.length; i++) {
				logo[i] = new Sprite("img_menu_logo.bar",
						LogoFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < window.length; i++) {
				window[i] = new Sprite("img_menu_window.bar",
						WindowFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < survey.length; i++) {
				survey[i] = new Sprite("img_menu_survey.bar",
						SurveyFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < loading.length; i++) {
				loading[i] = new Sprite("img_menu_loading.bar",
						LoadingFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < special.length; i++) {
				special[i] = new Sprite("img_menu_special.bar",
						SpecialFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < button.length; i++) {
				button[i] = new Sprite("img_menu_button.bar",
						ButtonFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < gift.length; i++) {
				gift[i] = new Sprite("img_menu_gift.bar",
						GiftFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < attendance.length; i++) {
				attendance[i] = new Sprite("img_menu_attendance.bar",
						AttendanceFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < presentCard.length; i++) {
				presentCard[i] = new Sprite("img_menu_presentcard.bar",
						PresentCardFrames.frames[counter++]);
			}
			// The number sets are built in the same order that loadGroup loads them: numberWhite
			// alone through index 37, then the other five together through index 38.
			counter = 0;
			for (int i = 0; i < numberWhite.length; i++) {
				numberWhite[i] = new Sprite("img_menu_number_white.bar",
						NumberWhiteFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < numberSkyBlue.length; i++) {
				numberSkyBlue[i] = new Sprite("img_menu_number_skyblue.bar",
						NumberSkyBlueFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < numberCard.length; i++) {
				numberCard[i] = new Sprite("img_menu_number_card.bar",
						NumberCardFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < numberLevel.length; i++) {
				numberLevel[i] = new Sprite("img_menu_number_level.bar",
						NumberLevelFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < numberItem.length; i++) {
				numberItem[i] = new Sprite("img_menu_number_item.bar",
						NumberItemFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < numberArea.length; i++) {
				numberArea[i] = new Sprite("img_menu_number_area.bar",
						NumberAreaFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < numberGift.length; i++) {
				numberGift[i] = new Sprite("img_menu_number_gift.bar",
						NumberGiftFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < skill.length; i++) {
				skill[i] = new Sprite("img_menu_skill.bar",
						SkillFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < skillIcon.length; i++) {
				skillIcon[i] = new Sprite("img_menu_skill_icon.bar",
						SkillIconFrames.offsets[counter++]);
			}
			counter = 0;
			for (int i = 0; i < promotion.length; i++) {
				promotion[i] = new Sprite("img_menu_promotion.bar",
						PromotionFrames.frames[counter++]);
			}
			counter = 0;
			for (int i = 0; i < promotion2.length; i++) {
				promotion2[i] = new Sprite("img_menu_promotion2.bar",
						PromotionTwoFrames.frames[counter++]);
			}
			counter = 0;
			// title is filled like the other sets, but only loadTitle loads its bitmaps.
			for (int i = 0; i < title.length; i++) {
				title[i] = new Sprite("img_menu_title.bar",
						TitleFrames.offsets[counter++]);
			}
		}
	}

	/**
	 * Releases every set with Sprite.releaseAll and then clears loaded, so the next load builds
	 * fresh arrays and new Sprite objects. Until that happens, the static fields still point at
	 * the released sprites, and loadGroup and loadTitle return at once.
	 */
	public static void unload() {
		if (loaded == true) {
			// Release follows the same set order as load and recycle. If releaseAll throws on one
			// set, the later sets are not released and the method exits before loaded is cleared,
			// so the flag stays true.
			Sprite.releaseAll(mainMenu);
			Sprite.releaseAll(shopWindow);
			Sprite.releaseAll(gun);
			Sprite.releaseAll(gunWindow);
			Sprite.releaseAll(buffWindow);
			Sprite.releaseAll(ready);
			Sprite.releaseAll(levelUp);
			Sprite.releaseAll(setupWindow);
			Sprite.releaseAll(classIcon);
			Sprite.releaseAll(charge);
			Sprite.releaseAll(card);
			Sprite.releaseAll(cardContents);
			Sprite.releaseAll(cardEffect);
			Sprite.releaseAll(gachaWindow);
			Sprite.releaseAll(gachaEventCardBack);
			Sprite.releaseAll(gachaEventDown);
			Sprite.releaseAll(gachaEventMain);
			Sprite.releaseAll(gachaEventMainLoop);
			Sprite.releaseAll(gachaEventSelect);
			Sprite.releaseAll(gachaEventSide);
			Sprite.releaseAll(achievement);
			Sprite.releaseAll(sideBar);
			Sprite.releaseAll(upgrade);
			Sprite.releaseAll(present);
			Sprite.releaseAll(gameMenu);
			Sprite.releaseAll(baseBoard);
			Sprite.releaseAll(baseWindow);
			Sprite.releaseAll(google);
			Sprite.releaseAll(facebook);
			Sprite.releaseAll(logo);
			Sprite.releaseAll(window);
			Sprite.releaseAll(survey);
			Sprite.releaseAll(loading);
			Sprite.releaseAll(special);
			Sprite.releaseAll(button);
			Sprite.releaseAll(gift);
			Sprite.releaseAll(attendance);
			Sprite.releaseAll(presentCard);
			Sprite.releaseAll(numberWhite);
			Sprite.releaseAll(numberSkyBlue);
			Sprite.releaseAll(numberCard);
			Sprite.releaseAll(numberLevel);
			Sprite.releaseAll(numberItem);
			Sprite.releaseAll(numberArea);
			Sprite.releaseAll(numberGift);
			Sprite.releaseAll(skill);
			Sprite.releaseAll(skillIcon);
			Sprite.releaseAll(promotion);
			Sprite.releaseAll(promotion2);
			Sprite.releaseAll(title);
		}
		// This line sits outside the check, so calling unload before any load, or twice in a row,
		// only leaves the flag false.
		loaded = false;
	}

	/**
	 * Calls loadBitmap on the set or sets chosen by index, 1 through 39. Any other value,
	 * including 0 and 40, matches no case and does nothing. Indexes 1 to 35 follow field order,
	 * but 35 also loads gift and attendance, 36 loads presentCard, 37 numberWhite, 38 the five
	 * number sets from numberSkyBlue to numberGift, and 39 skill, skillIcon, promotion and
	 * promotion2. For example, presentCard is the thirty-eighth field but index 36 loads it,
	 * because three sets share index 35.
	 */
	public static void loadGroup(int index) {
		// The arrays are null before load, so this early return keeps the loops from dereferencing
		// them. After unload it stops loadBitmap from running on released sprites.
		if (loaded == false) {
			return;
		}
		// No record is kept of which indexes have already been loaded, so passing the same index
		// twice calls loadBitmap again on every sprite in those sets.
		switch (index) {
			case 1 : {
				// Most cases write the GlobalImageMenu tag and the set's name before the loop, so
				// the log shows which group was being loaded if a loadBitmap call fails.
				DebugLog.debug("GlobalImageMenu", "ImgMainMenu Load");
				for (int i = 0; i < mainMenu.length; i++) {
					// load fills every slot, so an entry is null only if other code has written
					// null into these public arrays. This check skips such slots instead of
					// failing.
					if (mainMenu[i] != null) {
						mainMenu[i].loadBitmap();
					}
				}
			}
				break;
			case 2 : {
				DebugLog.debug("GlobalImageMenu", "ImgShopWindow Load");
				for (int i = 0; i < shopWindow.length; i++) {
					if (shopWindow[i] != null) {
						shopWindow[i].loadBitmap();
					}
				}
			}
				break;
			case 3 : {
				DebugLog.debug("GlobalImageMenu", "ImgGun Load");
				for (int i = 0; i < gun.length; i++) {
					if (gun[i] != null) {
						gun[i].loadBitmap();
					}
				}
			}
				break;
			case 4 : {
				DebugLog.debug("GlobalImageMenu", "ImgGunWindow Load");
				for (int i = 0; i < gunWindow.length; i++) {
					if (gunWindow[i] != null) {
						gunWindow[i].loadBitmap();
					}
				}
			}
				break;
			case 5 : {
				DebugLog.debug("GlobalImageMenu", "ImgBuffWindow Load");
				for (int i = 0; i < buffWindow.length; i++) {
					if (buffWindow[i] != null) {
						buffWindow[i].loadBitmap();
					}
				}
			}
				break;
			case 6 : {
				DebugLog.debug("GlobalImageMenu", "ImgReady Load");
				for (int i = 0; i < ready.length; i++) {
					if (ready[i] != null) {
						ready[i].loadBitmap();
					}
				}
			}
				break;
			case 7 : {
				DebugLog.debug("GlobalImageMenu", "ImgLevelup Load");
				for (int i = 0; i < levelUp.length; i++) {
					if (levelUp[i] != null) {
						levelUp[i].loadBitmap();
					}
				}
			}
				break;
			case 8 : {
				DebugLog.debug("GlobalImageMenu", "ImgSetup Load");
				for (int i = 0; i < setupWindow.length; i++) {
					if (setupWindow[i] != null) {
						setupWindow[i].loadBitmap();
					}
				}
			}
				break;
			case 9 : {
				DebugLog.debug("GlobalImageMenu", "ImgClass Load");
				for (int i = 0; i < classIcon.length; i++) {
					if (classIcon[i] != null) {
						classIcon[i].loadBitmap();
					}
				}
			}
				break;
			case 10 : {
				DebugLog.debug("GlobalImageMenu", "ImgCharge Load");
				for (int i = 0; i < charge.length; i++) {
					if (charge[i] != null) {
						charge[i].loadBitmap();
					}
				}
			}
				break;
			case 11 : {
				DebugLog.debug("GlobalImageMenu", "ImgCard Load");
				for (int i = 0; i < card.length; i++) {
					if (card[i] != null) {
						card[i].loadBitmap();
					}
				}
			}
				break;
			case 12 : {
				DebugLog.debug("GlobalImageMenu", "ImgCardContents Load");
				for (int i = 0; i < cardContents.length; i++) {
					if (cardContents[i] != null) {
						cardContents[i].loadBitmap();
					}
				}
			}
				break;
			case 13 : {
				DebugLog.debug("GlobalImageMenu", "ImgCardEffect Load");
				for (int i = 0; i < cardEffect.length; i++) {
					if (cardEffect[i] != null) {
						cardEffect[i].loadBitmap();
					}
				}
			}
				break;
			case 14 : {
				DebugLog.debug("GlobalImageMenu", "ImgGachaWindow Load");
				for (int i = 0; i < gachaWindow.length; i++) {
					if (gachaWindow[i] != null) {
						gachaWindow[i].loadBitmap();
					}
				}
			}
				break;
			case 15 : {
				DebugLog.debug("GlobalImageMenu",
						"ImgGachaEventCardBack Load");
				for (int i = 0; i < gachaEventCardBack.length; i++) {
					if (gachaEventCardBack[i] != null) {
						gachaEventCardBack[i].loadBitmap();
					}
				}
			}
				break;
			case 16 : {
				DebugLog.debug("GlobalImageMenu", "ImgGachaEventDown Load");
				for (int i = 0; i < gachaEventDown.length; i++) {
					if (gachaEventDown[i] != null) {
						gachaEventDown[i].loadBitmap();
					}
				}
			}
				break;
			case 17 : {
				DebugLog.debug("GlobalImageMenu", "ImgGachaEventMain Load");
				for (int i = 0; i < gachaEventMain.length; i++) {
					if (gachaEventMain[i] != null) {
						gachaEventMain[i].loadBitmap();
					}
				}
			}
				break;
			case 18 : {
				DebugLog.debug("GlobalImageMenu",
						"ImgGachaEventMainLoop Load");
				for (int i = 0; i < gachaEventMainLoop.length; i++) {
					if (gachaEventMainLoop[i] != null) {
						gachaEventMainLoop[i].loadBitmap();
					}
				}
			}
				break;
			case 19 : {
				DebugLog.debug("GlobalImageMenu",
						"ImgGachaEventSelect Load");
				for (int i = 0; i < gachaEventSelect.length; i++) {
					if (gachaEventSelect[i] != null) {
						gachaEventSelect[i].loadBitmap();
					}
				}
			}
				break;
			case 20 : {
				DebugLog.debug("GlobalImageMenu", "ImgGachaEventSide Load");
				for (int i = 0; i < gachaEventSide.length; i++) {
					if (gachaEventSide[i] != null) {
						gachaEventSide[i].loadBitmap();
					}
				}
			}
				break;
			case 21 : {
				DebugLog.debug("GlobalImageMenu", "ImgAchievement Load");
				for (int i = 0; i < achievement.length; i++) {
					if (achievement[i] != null) {
						achievement[i].loadBitmap();
					}
				}
			}
				break;
			case 22 : {
				DebugLog.debug("GlobalImageMenu", "ImgSideBar Load");
				for (int i = 0; i < sideBar.length; i++) {
					if (sideBar[i] != null) {
						sideBar[i].loadBitmap();
					}
				}
			}
				break;
			case 23 : {
				DebugLog.debug("GlobalImageMenu", "ImgUpgrade Load");
				for (int i = 0; i < upgrade.length; i++) {
					if (upgrade[i] != null) {
						upgrade[i].loadBitmap();
					}
				}
			}
				break;
			case 24 : {
				DebugLog.debug("GlobalImageMenu", "ImgPresent Load");
				for (int i = 0; i < present.length; i++) {
					if (present[i] != null) {
						present[i].loadBitmap();
					}
				}
			}
				break;
			case 25 : {
				DebugLog.debug("GlobalImageMenu", "ImgGameMenu Load");
				for (int i = 0; i < gameMenu.length; i++) {
					if (gameMenu[i] != null) {
						gameMenu[i].loadBitmap();
					}
				}
			}
				break;
			case 26 : {
				DebugLog.debug("GlobalImageMenu", "ImgBaseBoard Load");
				for (int i = 0; i < baseBoard.length; i++) {
					if (baseBoard[i] != null) {
						baseBoard[i].loadBitmap();
					}
				}
			}
				break;
			case 27 : {
				DebugLog.debug("GlobalImageMenu", "ImgBaseWindow Load");
				for (int i = 0; i < baseWindow.length; i++) {
					if (baseWindow[i] != null) {
						baseWindow[i].loadBitmap();
					}
				}
			}
				break;
			case 28 : {
				DebugLog.debug("GlobalImageMenu", "ImgGoogle Load");
				for (int i = 0; i < google.length; i++) {
					if (google[i] != null) {
						google[i].loadBitmap();
					}
				}
			}
				break;
			case 29 : {
				DebugLog.debug("GlobalImageMenu", "ImgFacebook Load");
				for (int i = 0; i < facebook.length; i++) {
					if (facebook[i] != null) {
						facebook[i].loadBitmap();
					}
				}
			}
				break;
			case 30 : {
				DebugLog.debug("GlobalImageMenu", "ImgLogo Load");
				for (int i = 0; i < logo.length; i++) {
					if (logo[i] != null) {
						logo[i].loadBitmap();
					}
				}
			}
				break;
			case 31 : {
				DebugLog.debug("GlobalImageMenu", "ImgWindow Load");
				for (int i = 0; i < window.length; i++) {
					if (window[i] != null) {
						window[i].loadBitmap();
					}
				}
			}
				break;
			case 32 : {
				DebugLog.debug("GlobalImageMenu", "ImgSurvey Load");
				for (int i = 0; i < survey.length; i++) {
					if (survey[i] != null) {
						survey[i].loadBitmap();
					}
				}
			}
				break;
			case 33 : {
				DebugLog.debug("GlobalImageMenu", "ImgLoading Load");
				for (int i = 0; i < loading.length; i++) {
					if (loading[i] != null) {
						loading[i].loadBitmap();
					}
				}
			}
				break;
			case 34 : {
				DebugLog.debug("GlobalImageMenu", "ImgSpecial Load");
				for (int i = 0; i < special.length; i++) {
					if (special[i] != null) {
						special[i].loadBitmap();
					}
				}
			}
				break;
			// This index loads three sets in a row, button, gift and attendance, and each has its
			// own log line.
			case 35 : {
				DebugLog.debug("GlobalImageMenu", "ImgButton Load");
				for (int i = 0; i < button.length; i++) {
					if (button[i] != null) {
						button[i].loadBitmap();
					}
				}
				DebugLog.debug("GlobalImageMenu", "ImgGift Load");
				for (int i = 0; i < gift.length; i++) {
					if (gift[i] != null) {
						gift[i].loadBitmap();
					}
				}
				DebugLog.debug("GlobalImageMenu", "ImgAttendance Load");
				for (int i = 0; i < attendance.length; i++) {
					if (attendance[i] != null) {
						attendance[i].loadBitmap();
					}
				}
			}
				break;
			// This case and the next one write no debug log before loading, unlike the cases
			// before them.
			case 36 : {
				for (int i = 0; i < presentCard.length; i++) {
					if (presentCard[i] != null) {
						presentCard[i].loadBitmap();
					}
				}
			}
				break;
			// numberWhite is loaded on its own here, separate from the other number sets that
			// index 38 handles.
			case 37 : {
				for (int i = 0; i < numberWhite.length; i++) {
					if (numberWhite[i] != null) {
						numberWhite[i].loadBitmap();
					}
				}
			}
				break;
			// Loads five number sets in turn, numberSkyBlue through numberGift, and each is
			// preceded by its own log line.
			case 38 : {
				DebugLog.debug("GlobalImageMenu", "ImgNumberSkyBlue Load");
				for (int i = 0; i < numberSkyBlue.length; i++) {
					if (numberSkyBlue[i] != null) {
						numberSkyBlue[i].loadBitmap();
					}
				}
				DebugLog.debug("GlobalImageMenu", "ImgNumberCard Load");
				for (int i = 0; i < numberCard.length; i++) {
					if (numberCard[i] != null) {
						numberCard[i].loadBitmap();
					}
				}
				DebugLog.debug("GlobalImageMenu", "ImgNumberLevel Load");
				for (int i = 0; i < numberLevel.length; i++) {
					if (numberLevel[i] != null) {
						numberLevel[i].loadBitmap();
					}
				}
				DebugLog.debug("GlobalImageMenu", "ImgNumberItem Load");
				for (int i = 0; i < numberItem.length; i++) {
					if (numberItem[i] != null) {
						numberItem[i].loadBitmap();
					}
				}
				DebugLog.debug("GlobalImageMenu", "ImgNumberArea Load");
				for (int i = 0; i < numberArea.length; i++) {
					if (numberArea[i] != null) {
						numberArea[i].loadBitmap();
					}
				}
				DebugLog.debug("GlobalImageMenu", "ImgNumberGift Load");
				for (int i = 0; i < numberGift.length; i++) {
					if (numberGift[i] != null) {
						numberGift[i].loadBitmap();
					}
				}
			}
				break;
			// The last index handled loads four sets with no log lines. title is not among them.
			case 39 : {
				for (int i = 0; i < skill.length; i++) {
					if (skill[i] != null) {
						skill[i].loadBitmap();
					}
				}
				for (int i = 0; i < skillIcon.length; i++) {
					if (skillIcon[i] != null) {
						skillIcon[i].loadBitmap();
					}
				}
				for (int i = 0; i < promotion.length; i++) {
					if (promotion[i] != null) {
						promotion[i].loadBitmap();
					}
				}
				for (int i = 0; i < promotion2.length; i++) {
					if (promotion2[i] != null) {
						promotion2[i].loadBitmap();
					}
				}
			}
				break;
		}
	}

	/**
	 * Loads the title set, the one set that no loadGroup index reaches. Like loadGroup, it does
	 * nothing unless load has run and unload has not run since.
	 */
	public static void loadTitle() {
		if (loaded == false) {
			return;
		}
		DebugLog.debug("GlobalImageMenu", "ImgTitle Load");
		// Null slots are skipped the same way as in loadGroup. A repeated call runs loadBitmap
		// again on every title sprite, because this method keeps no record of what is already
		// loaded.
		for (int i = 0; i < title.length; i++) {
			if (title[i] != null) {
				title[i].loadBitmap();
			}
		}
	}
}
