/*
 * Builds and drives a modal settings popup over a dimming fade layer. The constructor lays out
 * tagged children: on/off icon pairs for music, sound effects and push, two five-sector drag
 * gauges, link buttons, a device-id line and a bottom row whose width depends on the wide layout.
 * Clicks reach onClick, which dispatches on the sender's integer tag to setters. The setters write
 * into the OptionData shared through SoundEffects.getOptions() and swap icons by the image handles
 * stored at construction. Dialogs are requested through host.sendStageEventWithData, and the host
 * hands the created window back to onWindowMessage, keyed by the same state number, to be filled
 * in. reset() drops every reference, so it must be the last call made on an instance.
 */
package app.popup;

import android.app.Activity;

import com.evvolia.zombieking.main.MainActivity;

import ads.zombie.ZombieAdHandler;

import app.base.DebugLog;
import app.base.DragGauge;
import app.base.FadeWidget;
import app.base.GeneralUtil;
import app.base.SectorListener;
import app.base.TweenWidget;

import app.game.ui.HudPanel;
import app.game.ui.OkCancelWindow;
import app.game.ui.OkWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;

import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;

import app.page.PageHandler;

import app.playgames.GameHelperHandler;

import app.promo.AppUtils;
import app.promo.PageListener;

import app.render.Sprite;

import app.save.OptionData;
import app.save.PlayerData;

import app.savedata.SaveDataManager;

import app.sound.SoundEffects;

import app.state.Releasable;
import app.state.ValueItem;

import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import app.window.Dismissable;

import app.storage.FlagFiles;

import engine.model.Bounds;
import engine.model.GameRenderer;
import engine.model.SpriteBatch;
import engine.model.Widget;

// 오브젝트 유형 : popup
// 클래스 설명 :
// 1. 게임 환경설정 도기글 담당하는 클래스.
public class OptionWindow extends TweenWidget implements ClickListener, SectorListener, Dismissable, ResultListener2, SelectionListener, PageListener, ResultCallback {
    private int vibrateOnIcon;
    private int vibrateOffIcon;
    private final String tag = "OptionWindow";
    /**
     * Tag numbers for clickable children, compared against sender.getTag() in onClick. The
     * constructor passes most of them as literals rather than through these fields, so renumbering
     * a button means changing both the setTag call and the onClick case.
     */
    private final int buttonClose = 1;
    private final int buttonSoundOn = 2;
    private final int buttonSoundOff = 3;
    private final int buttonBgmOn = 4;
    private final int buttonBgmOff = 5;
    private final int buttonVoiceOn = 6;
    private final int buttonVoiceOff = 7;
    private final int buttonPushOn = 8;
    private final int buttonPushOff = 9;
    private final int buttonHelp = 11;
    private final int voiceGaugeLeft = 12;
    private final int voiceGaugeRight = 13;
    private final int buttonNotice = 14;
    private final int buttonTerms = 15;
    private final int buttonPrivacy = 16;
    private final int buttonLicense = 17;
    private final int buttonContact = 22;
    private final int buttonWebsite = 23;
    private final int buttonAccount = 24;
    private final int buttonSupport = 25;
    private final int buttonFaq = 26;
    private final int buttonCredits = 27;
    private final int buttonLanguage = 28;
    private final int buttonDeleteData = 29;
    private final int buttonReset = 30;
    private final int buttonDeviceId = 31;
    private final int buttonSignOut = 32;
    private final int buttonExtra = 33;
    private final int buttonExtraAlt = 34;
    private PageHandler host;
    private OptionData settings;
    private GameHelperHandler scene;
    private Activity activity;
    /**
     * Alphas for the selected icon of each on/off pair (255) and the unselected one (127). The
     * constructor and the setters write these numbers as literals, not through the fields.
     */
    private final int opaqueAlpha = 255;
    private final int dimAlpha = 127;
    /**
     * Handles returned by addImageAt for the icons in the music pair (tags 2 and 3).
     * setSoundEnabled passes them to setChildImageAndMode to replace the image in place instead of
     * adding new children.
     */
    private int voiceOnIcon;
    private int voiceOffIcon;
    /**
     * The 996x794 panel rectangle, centred in the popup area. Every later child position is an
     * offset from its left and top.
     */
    private Bounds windowBounds;
    /**
     * Handles for the sound-effects pair (tags 4 and 5), used by setBgmEnabled.
     */
    private int soundGaugeLeft;
    private int soundGaugeRight;
    private int bgmGaugeLeft;
    private int bgmGaugeRight;
    /**
     * Handles for the push pair (tags 8 and 9), used by setPushEnabled.
     */
    private int pushGaugeLeft;
    private int pushGaugeRight;

    /**
     * x, y, w and h cover the whole popup area. The fade layer spans all of it, and the panel is
     * centred inside it.
     */
    public OptionWindow(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);

        this.host = PageHandler.getInstance();
        this.settings = SoundEffects.getOptions();
        this.scene = GameHelperHandler.getInstance();
        this.activity = this.host.getActivity();

        this.addChild(new FadeWidget(0, 0, w, h, 200));

        int windowW = 996;
        int windowH = 794;
        // Integer division centres the panel. For example, w=1280 and h=720 give
        // windowX=(1280-996)/2=142 and windowY=(720-794)/2=-37, so on a short screen the panel
        // overhangs the top edge.
        int windowX = (w - windowW) / 2;
        int windowY = (h - windowH) / 2;

        this.windowBounds = new Bounds();
        this.windowBounds.set(windowX, windowY, windowW, windowH);

        Bounds b1 = this.windowBounds;
        HudPanel menuWindow = new HudPanel(b1.left, b1.top, b1.width, b1.height);
        this.addChild(menuWindow);
        // Registers this with id 1, the same number onClick treats as close by calling reset().
        menuWindow.addButton(1, this);

        b1 = this.windowBounds;
        UnitContainer menuTitle = new UnitContainer(b1.left + 31, b1.top + 33, 149.0f, 42.0f);
        menuTitle.addImageAt(GlobalImageMenu.setupWindow[9], 0, 255);
        this.addChild(menuTitle);

        b1 = this.windowBounds;
        UnitContainer menuLine = new UnitContainer(b1.left + 24, b1.top + 93, 578.0f, 3.0f);
        menuLine.addImageAt(GlobalImageMenu.setupWindow[10], 0, 255);
        this.addChild(menuLine);

        b1 = this.windowBounds;
        UnitContainer audioOptionTitle = new UnitContainer(b1.left + 33, b1.top + 150, 103.0f, 32.0f);
        audioOptionTitle.addImageAt(GlobalImageMenu.setupWindow[14], 0, 255);
        this.addChild(audioOptionTitle);

        b1 = this.windowBounds;
        // Each toggle row puts its on icon 199 px right of the row title and its off icon 113 px
        // further right. The rows sit 96 px apart at top+150, +246 and +342.
        UnitContainer music_on = new UnitContainer(b1.left + 33 + 199, b1.top + 150 - 13, 83.0f, 64.0f);
        this.addChild(music_on);

        // Initial icons reflect the stored flag. On draws the left icon as setupWindow[20] at 255
        // and the right as [2] at 127. Off draws [19] at 127 and [3] at 255. Exactly one icon per
        // pair is at full alpha, and the setters keep that rule.
        if (this.settings.isMusicOn()) {
            this.voiceOnIcon = music_on.addImageAt(GlobalImageMenu.setupWindow[20], 0, 255);
        }
        else {
            this.voiceOnIcon = music_on.addImageAt(GlobalImageMenu.setupWindow[19], 0, 127);
        }

        music_on.setMode(1, 1.2f);
        music_on.setClickListener(this);
        // onClick maps tag 2 to setSoundEnabled(true), and setSoundEnabled later finds this child
        // by getChildByTag(2). The tag must therefore stay unique among the children.
        music_on.setTag(2);

        b1 = this.windowBounds;
        UnitContainer music_off = new UnitContainer(b1.left + 33 + 199 + 113, b1.top + 150 - 13, 83.0f, 64.0f);
        this.addChild(music_off);

        if (this.settings.isMusicOn()) {
            this.voiceOffIcon = music_off.addImageAt(GlobalImageMenu.setupWindow[2], 0, 127);
        }
        else {
            this.voiceOffIcon = music_off.addImageAt(GlobalImageMenu.setupWindow[3], 0, 255);
        }

        music_off.setMode(1, 1.2f);
        music_off.setClickListener(this);
        music_off.setTag(3);

        b1 = this.windowBounds;
        UnitContainer soundFxTitle = new UnitContainer(b1.left + 33, b1.top + 150 + 96, 150.0f, 32.0f);
        soundFxTitle.addImageAt(GlobalImageMenu.setupWindow[13], 0, 255);
        this.addChild(soundFxTitle);

        b1 = this.windowBounds;
        // Sound-effects pair. Tags 4 and 5 go to setBgmEnabled, which writes the sound-effects
        // flag.
        UnitContainer sound_fx_on = new UnitContainer(b1.left + 33 + 199, b1.top + 150 + 96 - 13, 83.0f, 64.0f);
        this.addChild(sound_fx_on);

        if (this.settings.isSoundFxOn()) {
            this.soundGaugeLeft = sound_fx_on.addImageAt(GlobalImageMenu.setupWindow[20], 0, 255);
        }
        else {
            this.soundGaugeLeft = sound_fx_on.addImageAt(GlobalImageMenu.setupWindow[19], 0, 127);
        }

        sound_fx_on.setMode(1, 1.2f);
        sound_fx_on.setClickListener(this);
        sound_fx_on.setTag(4);

        b1 = this.windowBounds;
        UnitContainer sound_fx_off = new UnitContainer(b1.left + 33 + 199 + 113, b1.top + 150 + 96 - 13, 83.0f, 64.0f);
        this.addChild(sound_fx_off);

        if (this.settings.isSoundFxOn()) {
            this.soundGaugeRight = sound_fx_off.addImageAt(GlobalImageMenu.setupWindow[2], 0, 127);
        }
        else {
            this.soundGaugeRight = sound_fx_off.addImageAt(GlobalImageMenu.setupWindow[3], 0, 255);
        }

        sound_fx_off.setMode(1, 1.2f);
        sound_fx_off.setClickListener(this);
        sound_fx_off.setTag(5);

        b1 = this.windowBounds;
        UnitContainer pushTitle = new UnitContainer(b1.left + 33, b1.top + 150 + 192, 83.0f, 32.0f);
        pushTitle.addImageAt(GlobalImageMenu.setupWindow[16], 0, 255);
        this.addChild(pushTitle);

        b1 = this.windowBounds;
        // Push pair. Tags 8 and 9 go to setPushEnabled.
        UnitContainer push_on = new UnitContainer(b1.left + 33 + 199, b1.top + 150 + 192 - 13, 83.0f, 64.0f);
        this.addChild(push_on);

        if (this.settings.isPushOn()) {
            this.pushGaugeLeft = push_on.addImageAt(GlobalImageMenu.setupWindow[20], 0, 255);
        }
        else {
            this.pushGaugeLeft = push_on.addImageAt(GlobalImageMenu.setupWindow[19], 0, 127);
        }

        push_on.setMode(1, 1.2f);
        push_on.setClickListener(this);
        push_on.setTag(8);

        b1 = this.windowBounds;
        UnitContainer push_off = new UnitContainer(b1.left + 33 + 199 + 113, b1.top + 150 + 192 - 13, 83.0f, 64.0f);
        this.addChild(push_off);

        if (this.settings.isPushOn()) {
            this.pushGaugeRight = push_off.addImageAt(GlobalImageMenu.setupWindow[2], 0, 127);
        }
        else {
            this.pushGaugeRight = push_off.addImageAt(GlobalImageMenu.setupWindow[3], 0, 255);
        }

        push_off.setMode(1, 1.2f);
        push_off.setClickListener(this);
        push_off.setTag(9);

        b1 = this.windowBounds;
        UnitContainer language_ = new UnitContainer(b1.left + 33, b1.top + 150 + 30 + 288, 138.0f, 32.0f);
        language_.addImageAt(GlobalImageMenu.setupWindow[21], 0, 255);
        this.addChild(language_);

        b1 = this.windowBounds;
        UnitContainer langLeft = new UnitContainer(b1.left + 33 + 208, b1.top + 150 + 30 + 288 + 6, 52.0f, 24.0f);
        langLeft.addImageAt(GlobalImageMenu.setupWindow[4], 0, 255);
        this.addChild(langLeft);

        b1 = this.windowBounds;
        UnitContainer langRight = new UnitContainer(b1.left + 33 + 208 + 596, b1.top + 150 + 30 + 288 + 6, 57.0f, 24.0f);
        langRight.addImageAt(GlobalImageMenu.setupWindow[0], 0, 255);
        this.addChild(langRight);

        b1 = this.windowBounds;
        // The 498 px gauge track starts 81 px right of the left label (x+241) and ends just before
        // the right label at x+837. It sits 8 px below the labels' top.
        DragGauge langGauge = new DragGauge(b1.left + 33 + 208 + 81, (b1.top + 150 + 30 + 288 + 6 + 8), 498, 7); // x, y, w, h
        this.addChild(langGauge);
        langGauge.setTag(13);

        Sprite sprite6 = GlobalImageMenu.setupWindow[6];
        Sprite sprite7 = GlobalImageMenu.setupWindow[7];
        langGauge.setImages(sprite6, sprite7, -28, 30, 72, 0);
        langGauge.setHitArea(-50, -50, 50, 50);
        langGauge.setPadding(3, -9);
        langGauge.setSectorCount(5);
        // The language gauge is mirrored. The sector shown is 4 minus the stored variant, and
        // onSectorSelected writes 4 minus the chosen sector back. For example, variant 1 shows as
        // sector 3, and dragging to sector 0 stores variant 4.
        langGauge.setSector(4 - this.settings.getLanguageVariant());
        langGauge.setListener(this);

        b1 = this.windowBounds;
        UnitContainer controlType = new UnitContainer(b1.left + 33, b1.top + 150 + 30 + 384, 142.0f, 32.0f);
        controlType.addImageAt(GlobalImageMenu.setupWindow[12], 0, 255);
        this.addChild(controlType);

        b1 = this.windowBounds;
        UnitContainer controlLeft = new UnitContainer(b1.left + 33 + 208, b1.top + 150 + 30 + 384 + 6, 69.0f, 24.0f);
        controlLeft.addImageAt(GlobalImageMenu.setupWindow[8], 0, 255);
        this.addChild(controlLeft);

        b1 = this.windowBounds;
        UnitContainer controlRight = new UnitContainer(b1.left + 33 + 208 + 596, b1.top + 150 + 30 + 384 + 6, 56.0f, 24.0f);
        controlRight.addImageAt(GlobalImageMenu.setupWindow[5], 0, 255);
        this.addChild(controlRight);

        b1 = this.windowBounds;
        DragGauge controlGauge = new DragGauge(b1.left + 33 + 208 + 81, (b1.top + 150 + 30 + 384 + 6 + 8), 498, 7); // x, y, w, h
        this.addChild(controlGauge);
        controlGauge.setTag(12);

        Sprite sprite61 = GlobalImageMenu.setupWindow[6];
        Sprite sprite71 = GlobalImageMenu.setupWindow[7];
        controlGauge.setImages(sprite61, sprite71, -28, 30, 72, 0);
        controlGauge.setHitArea(-50, -50, 50, 50);
        controlGauge.setPadding(3, -9);
        controlGauge.setSectorCount(5);
        int ct = this.settings.getControlType();
        // Unlike the language gauge, the control gauge maps the stored control type straight to
        // the sector, and onSectorSelected writes the sector back unchanged.
        controlGauge.setSector(ct);
        controlGauge.setListener(this);

        b1 = this.windowBounds;
        UnitContainer help = new UnitContainer(b1.left + 526 + 16, b1.top + 150 + 0 - 13 - 10, 161, 51.0f); // w=161, h=51
        help.addImageAt(GlobalImageMenu.facebook[4], 0, 255);
        // Tag 11 makes onClick start the activity returned by AppUtils.getFacebookIntent().
        help.setTag(11);
        help.setMode(1, 1.1f);
        help.setClickListener(this);
        this.addChild(help);

        // GDPR 처리
        if (ZombieAdHandler.getInstance().isGdprResolved()) {
            // This button exists only when isGdprResolved() returns true, and tag 29 then calls
            // initGdprAndLoad(). It is a three-slice image: a 24 px left cap, a 115 px stretched
            // middle and a 22 px right cap add up to the 161 px width.
            UnitContainer gdpr = new UnitContainer(b1.left + 526 + 16 + 171, b1.top + 150 + 0 - 13 - 10 - 10, 161, 51.0f); // w=161, h=51
            gdpr.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24, 67, 0, 255);
            gdpr.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, 115, 66, 0, 255);
            gdpr.addImageWithSize(GlobalImageMenu.mainMenu[17], 139, 0, 22, 67, 0, 255);
            gdpr.addText("EU-GDPR", 80, 35, 48, 6215901, 28);
            gdpr.setTag(29);
            gdpr.setMode(1, 1.1f);
            gdpr.setClickListener(this);
            this.addChild(gdpr);
        }

        b1 = this.windowBounds;

        // Converts the stored language code into the index passed to Strings.getString(20, ...)
        // for the contact button label. Code 1 gives 0, codes 3 to 7 give code-1, and codes 8 to
        // 16 give code+24 (32 to 40). Any other code, including 2, keeps the default 1. For
        // example, code 10 gives 34.
        int currLang = this.settings.getLanguage();

        int currLang2 = 1;
        switch (currLang) {
            case 1: {
                currLang2 = 0;
                break;
            }

            case 3: {
                currLang2 = 2;
                break;
            }

            case 4: {
                currLang2 = 3;
                break;
            }

            case 5: {
                currLang2 = 4;
                break;
            }

            case 6: {
                currLang2 = 5;
                break;
            }

            case 7: {
                currLang2 = 6;
                break;
            }

            case 8: {
                currLang2 = 32;
                break;
            }

            case 9: {
                currLang2 = 33;
                break;
            }

            case 10: {
                currLang2 = 34;
                break;
            }

            case 11: {
                currLang2 = 35;
                break;
            }

            case 12: {
                currLang2 = 36;
                break;
            }

            case 13: {
                currLang2 = 37;
                break;
            }

            case 14: {
                currLang2 = 38;
                break;
            }

            case 15: {
                currLang2 = 39;
                break;
            }

            case 16: {
                currLang2 = 40;
                break;
            }
        }
        String curr_lang3 = Strings.getString(20, currLang2);
        // Same three-slice pattern: 24+287+22 equals the 333 px width. Tag 22 makes onClick send
        // stage event 10071 with state 28, which onWindowMessage answers by listening to the
        // ModeSelectScreen it receives.
        UnitContainer contact = new UnitContainer(b1.left + 526 + 20, b1.top + 150 + 96 - 43, 333, 74.0f); // w=333, h=74
        contact.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24,  67, 0, 255);
        contact.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, 287, 66, 0, 255);
        contact.addImageWithSize(GlobalImageMenu.mainMenu[17], 311, 0, 22, 67, 0, 255);

        contact.addText(curr_lang3, 166, 37, 48, 6215901, 28);
        contact.setTag(22);
        contact.setMode(1, 1.1f);
        contact.setClickListener(this);
        this.addChild(contact);

        // 24+104+22 equals the 150 px width. The label is fitted through host.drawMessage at size
        // 28, and tag 23 starts the activity from AppUtils.getHelpIntent().
        UnitContainer website = new UnitContainer(b1.left + 526 + 20, b1.top + 150 + 192 - 43, 150, 74); // w=150, h=74
        website.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24, 67, 0, 255);
        website.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, 104, 66, 0, 255);
        website.addImageWithSize(GlobalImageMenu.mainMenu[17], 128, 0, 22, 67, 0, 255);
        String website_str = Strings.getString(20, 7);
        website.addStyledText(website_str, 0, 0, 150, 74, 48, 6215901, this.host.drawMessage(website_str, 150, 74, 28)); // w=150, h=74, color=6215901, fontSize=28(0x1c)
        website.setTag(23);
        website.setMode(1, 1.1f);
        website.setClickListener(this);
        this.addChild(website);

        // Placed 33 px right of the website button. Tag 31 calls showDeviceId().
        UnitContainer device_id = new UnitContainer(b1.left + 526 + 20 + 150 + 33, b1.top + 150 + 192 - 43, 150, 74); // w=150, h=74
        device_id.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24, 67, 0, 255);
        device_id.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, 104, 66, 0, 255);
        device_id.addImageWithSize(GlobalImageMenu.mainMenu[17], 128, 0, 22, 67, 0, 255);
        String device_str = Strings.getString(20, 9);
        device_id.addStyledText(device_str, 0, 0, 150, 74, 48, 6215901, this.host.drawMessage(device_str, 150, 74, 28));
        device_id.setTag(31);
        device_id.setMode(1, 1.1f);
        device_id.setClickListener(this);
        this.addChild(device_id);

        String device_id_str = AppUtils.getDeviceId2(this.host.getActivity());
        String str_uuid = device_id_str.toUpperCase();
        // Keeps the last 12 characters of the upper-cased id. A 36-character id gives
        // substring(24). An id shorter than 12 characters makes substring throw
        // StringIndexOutOfBoundsException while the window is being built.
        String str_uuid_short = str_uuid.substring(str_uuid.length() - 12);
        String str = String.format(Strings.getString(20, 8), str_uuid_short);
        UnitContainer uuid_container = new UnitContainer(b1.left + 526 + 20, b1.top + 150 + 288 - 43, 193, 74); // w=193, h=74
        uuid_container.addText(str, 0, 0, 5, 6215901, 28);
        // Tag 24 has no click listener, so this line is display only.
        uuid_container.setTag(24);
        this.addChild(uuid_container);

        b1 = this.windowBounds;
        // The bottom row starts 140 px above the panel's bottom edge, so 119 px buttons end 21 px
        // inside it: top+654 to top+773 for the 794 px panel.
        int bottomY = b1.top + b1.height - 140;
        // 버튼 폭 182 기준으로 하단 버튼 간격 계산
        int spacing = (SoundEffects.getInstance().isWideLayout()) ? ((b1.width - 364 - 182) / 6) : ((b1.width - 364) / 5);

        // The row starts two spacings in, and each button advances by spacing+182. Wide layout
        // puts buttons at left+150, +407 and +664. Narrow layout puts them at left+252 and +560.
        int signoutX = b1.left + spacing + spacing;
        UnitContainer signout = new UnitContainer(signoutX, bottomY, 182, 119.0f);
        signout.addImageAt(GlobalImageMenu.mainMenu[89], 0, 255);
        signout.setMode(1, 1.5f);
        // Tag 32 signs the player out through signOut() when the GameHelperHandler reports not
        // signed in. Otherwise it opens leaderboards. Tag 33 does the same but opens achievements.
        signout.setTag(buttonSignOut);
        this.addChild(signout);
        signout.setClickListener(this);

        int step = spacing + 182;
        int extraX = signoutX + step;
        UnitContainer extra = new UnitContainer(extraX, bottomY, 182, 119.0f);
        extra.addImageAt(GlobalImageMenu.mainMenu[54], 0, 255);
        extra.setMode(1, 1.5f);
        extra.setTag(buttonExtra);
        this.addChild(extra);
        extra.setClickListener(this);

        if (SoundEffects.getInstance().isWideLayout()) {
            // The third button exists only in the wide layout. Tag 34 sends stage event 10082 with
            // state 34, and the panel's answer comes back through onResult to onCustomerResult2.
            UnitContainer extraAlt = new UnitContainer(extraX + step, bottomY, 182, 107.0f); // w=182, h=107
            extraAlt.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24, 107, 0, 255);
            extraAlt.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, 136, 106, 0, 255);
            extraAlt.addImageWithSize(GlobalImageMenu.mainMenu[17], 160, 0, 22, 107, 0, 255);
            String next_str = Strings.getString(20, 31);
            // Text is fitted to the 182x107 box at size 28 through GeneralUtil.fitTextWidth on
            // GameRenderer.sharedScene, not through host.drawMessage as the other buttons do.
            extraAlt.addStyledText(next_str, 0, 0, 182, 107, 48, 6215901, GeneralUtil.fitTextWidth(GameRenderer.sharedScene, next_str,182, 107, 28)); // w=182, h=107, color=6215901, fontSize=28(0x1c)
            extraAlt.setTag(buttonExtraAlt);
            extraAlt.setMode(1, 1.1f);
            extraAlt.setClickListener(this);
            this.addChild(extraAlt);
        }
    }

    /**
     * Derives the same 12-character suffix shown on the window and passes it to
     * AppUtils.requestGameReward with this as the callback. Ids shorter than 12 characters throw
     * here as in the constructor.
     */
    public void showDeviceId() {
        String device_id_str = AppUtils.getDeviceId2(this.activity);
        String str_uuid = device_id_str.toUpperCase();
        DebugLog.debug("@@@", "str_uuid = " + str_uuid);
        String str_uuid_short = str_uuid.substring(str_uuid.length() - 12);
        AppUtils.requestGameReward(str_uuid_short, "1298", this);
    }

    @Override
    public void reset() {
        DebugLog.debug(tag, "0623 Release()");

        SoundEffects.getInstance().stopAll();
        this.activity = null;
        this.host = null;
        this.settings = null;

        if (this.windowBounds != null) {
            this.windowBounds = null;
        }

        this.settings = null;
        this.scene = null;
        super.reset();
    }

    /**
     * Sets PlayerData's option flag and saves before anything else, so the flag is persisted even
     * if the page switch fails. It then deletes the "signout.dat" flag file and shows menu page 8.
     * reset() comes last because it nulls the host used by the previous steps.
     */
    public void signOut() {
        PlayerData.getInstance().setOptionC(true);
        SaveDataManager.getInstance().save(null);

        if (this.host != null) {
            FlagFiles.delete(this.host.getActivity(), "signout.dat");

            this.host.showMenuPage(8);
        }
        this.reset();
    }

    /**
     * Only a successful result with reward_type 2 grants anything. It stores the amount through
     * setEndTime, saves, and opens dialog state 27 carrying the amount in a ValueItem, which
     * onWindowMessage reads and then releases. A successful result of any other type does nothing,
     * and a failure opens state 26. Every path skips work when host is null.
     */
    public void onCustomerResult2(boolean success, int reward_type, int reward_amount) {
        if (success) {
            if (this.host != null) {
                DebugLog.debug("@@@", "onCustomerResult() : reward_type = " + reward_type + ", " + reward_amount);

                if (reward_type == 2) {
                    PlayerData.getInstance().setEndTime(reward_amount);
                    SaveDataManager.getInstance().save(null);

                    ValueItem item = new ValueItem(reward_amount);
                    this.host.sendStageEventWithData(this.nextRequestCode(), 10049, 27, item, this);
                    // Runs after the dialog request, so the event already holds its own ValueItem
                    // when the slots are released.
                    this.host.releaseSlots(4);
                }
            }
        }
        else if (this.host != null) {
            this.host.sendStageEventWithData(this.nextRequestCode(), 10049, 26, null, this);
        }
    }

    /**
     * Writes the music flag and reads it back to choose icons, so the icons follow whatever
     * OptionData actually stored. Turning it on plays SelectionState.mainSlot and calls raiseY().
     * Turning it off calls resetY() and clearSelection().
     */
    public void setSoundEnabled(boolean enable) {
        this.settings.setMusicOn(enable);

        if (this.settings.isMusicOn()) {
            UnitContainer soundLeft = (UnitContainer)this.getChildByTag(2);
            soundLeft.setChildImageAndMode(this.voiceOnIcon, GlobalImageMenu.setupWindow[20], 255);

            UnitContainer soundRight = (UnitContainer)this.getChildByTag(3);
            soundRight.setChildImageAndMode(this.voiceOffIcon, GlobalImageMenu.setupWindow[2], 127);

            SoundEffects.getInstance().play(SelectionState.mainSlot);

            SelectionState.raiseY();
        }
        else {
            UnitContainer soundLeft = (UnitContainer)this.getChildByTag(2);
            soundLeft.setChildImageAndMode(this.voiceOnIcon, GlobalImageMenu.setupWindow[19], 127);

            UnitContainer soundRight = (UnitContainer)this.getChildByTag(3);
            soundRight.setChildImageAndMode(this.voiceOffIcon, GlobalImageMenu.setupWindow[3], 255);

            SelectionState.resetY();
            SelectionState.clearSelection();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        DebugLog.debug("TEST", "onResult() : result = " + index);

        if (index > 0) {
            this.onCustomerResult2(true, 2, index);
        }
        else if (index < 0) {
            this.onCustomerResult2(true, 2, index);
        }
        else {
            this.onCustomerResult2(false, 0, 0);
        }
    }

    @Override
    public void onResult(ResultPanel resultPanel, boolean success, int errorCode, int result) {
        this.onCustomerResult2(success, errorCode, result);
    }

    /**
     * Same icon swap as the other setters, for tags 8 and 9. When the stored language code is 1,
     * it also casts the host activity to MainActivity and calls showAgreementToast with the new
     * state, so that activity must be a MainActivity.
     */
    public void setPushEnabled(boolean enable) {
        this.settings.setPushOn(enable);

        if (this.settings.isPushOn()) {
            UnitContainer pushLeft = (UnitContainer)this.getChildByTag(8);
            pushLeft.setChildImageAndMode(this.pushGaugeLeft, GlobalImageMenu.setupWindow[20], 255);

            UnitContainer pushRight = (UnitContainer)this.getChildByTag(9);
            pushRight.setChildImageAndMode(this.pushGaugeRight, GlobalImageMenu.setupWindow[2], 127);

            if (this.settings != null && this.settings.getLanguage() == 1 && this.host != null) {
                ((MainActivity)this.host.getActivity()).showAgreementToast(true);
            }
        }
        else {
            UnitContainer pushLeft = (UnitContainer)this.getChildByTag(8);
            pushLeft.setChildImageAndMode(this.pushGaugeLeft, GlobalImageMenu.setupWindow[19], 127);

            UnitContainer pushRight = (UnitContainer)this.getChildByTag(9);
            pushRight.setChildImageAndMode(this.pushGaugeRight, GlobalImageMenu.setupWindow[3], 255);

            if (this.settings != null && this.settings.getLanguage() == 1 && this.host != null) {
                ((MainActivity)this.host.getActivity()).showAgreementToast(false);
            }
        }
    }

    /**
     * Writes the sound-effects flag and updates the tag 4 and 5 icons, calling
     * SelectionState.raiseX() when on and resetX() when off.
     */
    public void setBgmEnabled(boolean enable) {
        this.settings.setSoundFxOn(enable);

        if (this.settings.isSoundFxOn()) {
            UnitContainer soundLeft = (UnitContainer)this.getChildByTag(4);
            soundLeft.setChildImageAndMode(this.soundGaugeLeft, GlobalImageMenu.setupWindow[20], 255);

            UnitContainer soundRight = (UnitContainer)this.getChildByTag(5);
            soundRight.setChildImageAndMode(this.soundGaugeRight, GlobalImageMenu.setupWindow[2], 127);

            SelectionState.raiseX();
        }
        else {
            UnitContainer soundLeft = (UnitContainer)this.getChildByTag(4);
            soundLeft.setChildImageAndMode(this.soundGaugeLeft, GlobalImageMenu.setupWindow[19], 127);

            UnitContainer soundRight = (UnitContainer)this.getChildByTag(5);
            soundRight.setChildImageAndMode(this.soundGaugeRight, GlobalImageMenu.setupWindow[3], 255);

            SelectionState.resetX();
        }
    }

    /**
     * Writes the vibrate flag, then swaps icons on the children tagged 6 and 7 in the same pattern
     * as the other setters.
     */
    public void setVoiceEnabled(boolean enable) {
        this.settings.setVibrateOn(enable);

        if (this.settings.isVibrateOn()) {
            UnitContainer voiceLeft = (UnitContainer)this.getChildByTag(6);
            voiceLeft.setChildImageAndMode(this.vibrateOnIcon, GlobalImageMenu.setupWindow[20], 255);

            UnitContainer voiceRight = (UnitContainer)this.getChildByTag(7);
            voiceRight.setChildImageAndMode(this.vibrateOffIcon, GlobalImageMenu.setupWindow[2], 127);
        }
        else {
            UnitContainer voiceLeft = (UnitContainer)this.getChildByTag(6);
            voiceLeft.setChildImageAndMode(this.vibrateOnIcon, GlobalImageMenu.setupWindow[19], 127);

            UnitContainer voiceRight = (UnitContainer)this.getChildByTag(7);
            voiceRight.setChildImageAndMode(this.vibrateOffIcon, GlobalImageMenu.setupWindow[3], 255);
        }
    }

    @Override
    public void onSelected(ModeSelectScreen widget, int index) {
        if (widget != null) {
            if (this.host != null) {
                this.host.showMenuPage(4);
            }
            widget.reset();
            this.reset();
        }
    }

    @Override
    public void onClick(UnitContainer sender) {
        switch (sender.getTag()) {
            case 1: {
                this.reset();
                break;
            }

            case 2: {
                this.setSoundEnabled(true);
                break;
            }

            case 3: {
                this.setSoundEnabled(false);
                break;
            }

            case 4: {
                this.setBgmEnabled(true);
                break;
            }

            case 5: {
                this.setBgmEnabled(false);
                break;
            }

            case 6: {
                this.setVoiceEnabled(true);
                break;
            }

            case 7: {
                this.setVoiceEnabled(false);
                break;
            }

            case 8: {
                this.setPushEnabled(true);
                break;
            }

            case 9: {
                this.setPushEnabled(false);
                break;
            }

            case 11: {
                this.host.getActivity().startActivity(AppUtils.getFacebookIntent());
                break;
            }

            case 22: {
                if (this.host != null) {
                    this.host.sendStageEventWithData(this.nextRequestCode(), 10071, 28, null, this);
                }
                break;
            }

            case 23: {
                this.host.getActivity().startActivity(AppUtils.getHelpIntent());
                break;
            }

            case 29: {
                ZombieAdHandler.getInstance().initGdprAndLoad();
                break;
            }

            case 31: {
                this.showDeviceId();
                break;
            }

            case 32: {
                if (this.scene != null) {
                    if (!this.scene.isSignedIn()) {
                        this.signOut();
                    }
                    else {
                        this.scene.showLeaderboards();
                    }
                }
                break;
            }

            case 33: {
                if (this.scene != null) {
                    if (!this.scene.isSignedIn()) {
                        this.signOut();
                    }
                    else {
                        this.scene.showAchievements();
                    }
                }
                break;
            }

            case 34: {
                if (this.host != null) {
                    this.host.sendStageEventWithData(this.nextRequestCode(), 10082, 34, null, this);
                }
                break;
            }

            default: {
                break;
            }
        }

        SoundEffects.getInstance().playClick();
    }

    @Override
    public void onSectorSelected(DragGauge gauge, int sectorIndex) {
        DebugLog.debug(this.tag, "onDragGaugeOn() : sector_index = " + sectorIndex);

        switch (gauge.getTag()) {
            case 12: {
                this.settings.setControlType(sectorIndex);
                break;
            }

            case 13: {
                this.settings.setLanguageVariant(4 - sectorIndex);
                break;
            }
        }
    }

    @Override
    public int getSubtreeState() {
        int superResult = super.getSubtreeState();

        if (superResult != -1) {
            return superResult;
        }

        DebugLog.debug(this.tag, "BackPress()");

        this.reset();
        return 0;
    }

    /**
     * Returns requestCode+1 without storing it, so repeated calls give the same number until
     * setRequestCode changes it. For example, 5 gives 6 every time.
     */
    public int nextRequestCode() {
        return this.requestCode + 1;
    }
    private int requestCode;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onWindowMessage(Widget sender, int state, Releasable obj) {
        if (sender != null) {
            switch (state) {
                case 14: {
                    OkCancelWindow window = (OkCancelWindow)sender;

                    window.showMessage(Strings.getString(6, 52), 48, 6215899, 25, null);
                    window.setListener(this);
                    break;
                }

                case 26: {
                    OkWindow window = (OkWindow)sender;

                    window.addText(Strings.getString(20, 11), 25, 140, 588, 430, 17, 6215899, 35, null); // x, y, w, h, parag, color, size, batch
                    window.setListener(this);
                    break;
                }

                case 27: {
                    // Stays 0 when no ValueItem came with the message, so the text then shows a
                    // zero amount.
                    int reward_amount = 0;

                    if (obj != null) {
                        ValueItem early_mark = (ValueItem)obj;
                        reward_amount = early_mark.getValue();
                    }

                    // A one-entry batch holding the charge sprite for ScaleTable.toCategory(2),
                    // with range and power from ScaleTable for (2, 60). addText receives it as its
                    // last argument; the other cases pass null there.
                    SpriteBatch batch = new SpriteBatch(1);
                    SpriteBatch temp = batch;
                    batch.add(GlobalImageMenu.charge[ScaleTable.toCategory(2)], ScaleTable.scaleTierRange(2, 60), ScaleTable.scaleTierPower(2, 60));
                    String str = String.format(Strings.getString(20, 12), GeneralUtil.formatWithCommas(reward_amount));

                    OkWindow window = (OkWindow)sender;
                    window.addText(str, 25, 140, 588, 430, 17, 6215899, 35, temp); // x, y, w, h, parag, color, size, batch
                    window.setListener(this);

                    // The ValueItem created in onCustomerResult2 is released here, only after its
                    // value has been read and the text built.
                    if (obj != null) {
                        obj.release();
                    }
                    break;
                }

                case 28: {
                    ModeSelectScreen window = (ModeSelectScreen)sender;
                    window.setListener(this);
                    break;
                }

                // Event 34 is the device reward panel, whose answer comes back through onResult.
                case 34: {
                    ResultPanel window = (ResultPanel)sender;
                    window.setResultCallback(this);
                    break;
                }
            }
        }
    }

    @Override
    public void onResult2(PopupPanel sender, boolean result) {
        sender.getTag();
        sender.reset();
    }
}
