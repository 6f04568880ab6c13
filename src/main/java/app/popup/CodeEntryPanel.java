/*
 * Full-screen popup where the player types or pastes a code of up to 16 pasted characters and
 * submits it. The constructor lays out a faded background, a 691×641 panel with a close button, a
 * tappable input box, a paste button, a submit button and help text. It tags each child so onClick
 * can route by tag. The code is kept in codeText, filled from InputDialog or the clipboard, and
 * refreshCodeText redraws it. Submitting sends the text to AppUtils.checkCoupon, whose answer
 * grants rewards and saves, or picks an error message, and is then sent to the PageHandler as a
 * stage event.
 */
package app.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;
import android.os.Looper;

import app.achievement.AchievementSet;
import app.base.DebugLog;
import app.base.FadeWidget;
import app.base.LoadRequest;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.promo.AppUtils;
import app.promo.ResultListener;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class CodeEntryPanel extends TweenWidget implements ClickListener {
    private final int buttonIdClose;
    private final int buttonIdIdle;
    private final int buttonIdInput;
    private final int buttonIdPaste;
    private final int buttonIdSubmit;
    private final int buttonIdEight;
    private final int buttonIdSixteen;
    private final int buttonIdSeven;

    private Activity activity;

    private PageHandler pageHandler;

    private String codeText;

    private int codeTextId;
    private ResultCallback resultListener;
    private int requestId;

    public CodeEntryPanel(int i, int i2, int i3, int i4) {
        this.buttonIdIdle = 1;
        this.buttonIdClose = 2;
        this.buttonIdSubmit = 4;
        this.buttonIdInput = 5;
        this.buttonIdPaste = 6;
        this.buttonIdSeven = 7;
        this.buttonIdEight = 8;
        this.buttonIdSixteen = 16;
        super.setBounds(i, i2, i3, i4);
        this.pageHandler = PageHandler.getInstance();
        this.activity = this.pageHandler.getActivity();
        Widget fadedBg = new FadeWidget(0, 0, i3, i4, 200);
        fadedBg.setTag(1);
        addChild(fadedBg);
        // Centers the 691-wide panel horizontally at a fixed top of 102; on a 1280-wide screen it
        // starts at x 294.
        int i5 = (i3 - 691) / 2;
        Bounds rect = new Bounds();
        rect.set(i5, 102, 691, 641);
        HudPanel panel = new HudPanel(rect.x, rect.y, rect.width, rect.height);
        addChild(panel);
        panel.addButton(2, this);
        panel.addSlot(22, 94, 646, 413);
        UnitContainer card0 = new UnitContainer(rect.x + 22 + 20, rect.y + 30, (float) 646, (float) 413);
        card0.addStyledText(Strings.getString(20, 19), 0, 0, 646, 313, 0, 10997445, 40);
        addChild(card0);
        card0.setTag(8);
        // The input box sits 70 below the slot top at rect.y + 164 and measures 546×80. Its only
        // content is a white rectangle until refreshCodeText adds text.
        UnitContainer card = new UnitContainer(rect.x + 22 + 50, (rect.y + 94) + 70, 546, (float) 80);
        card.addRect(16777215, 255, 1);
        addChild(card);
        card.setTag(this.buttonIdInput);
        card.setClickListener(this);
        // The paste button sits 20 below the input box, at rect.y + 244 + 20 = rect.y + 264. It is
        // placed 50 in from the slot's right edge, at rect.x + 22 + 646 - 161 - 50 = rect.x + 457.
        int i6 = (((rect.y + 94) + 70) + 80) + 20;
        int i7 = ((rect.x + 22) + 646) - 161;
        int i8 = i7 - 50;
        int i9 = i6;
        UnitContainer card2 = new UnitContainer(i8, i9, 161, 61);
        card2.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24, 67, 0, 255);
        card2.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, 115, 66, 0, 255);
        card2.addImageWithSize(GlobalImageMenu.mainMenu[17], 139, 0, 22, 67, 0, 255);
        card2.addText(Strings.getString(20, 29), 80, 35, 48, 6215901, 28);
        card2.setTag(this.buttonIdPaste);
        card2.setClickListener(this);
        card2.setMode(1, 1.1f);
        addChild(card2);
        // The submit button's top is 91 + 25 above the panel's bottom edge, at rect.y + 525 for
        // the 641-high panel.
        int i10 = (rect.y + rect.height) - 91;
        UnitContainer card3 = new UnitContainer(rect.x + 221, i10 - 25, 249, 91);
        // From here on i9 serves as a zero offset for the three help lines, which sit 40 apart.
        i9 = 0;
        card3.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
        card3.addImageWithSize(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, 255);
        card3.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, 255);
        card3.addText(Strings.getString(20, 30), 124, 45, 48, 16777215, 30);
        addChild(card3);
        card3.setTag(this.buttonIdSubmit);
        card3.setClickListener(this);
        card3.setMode(1, 1.1f);
        UnitContainer contents = new UnitContainer(rect.x + 22 + 20, (rect.y + 94) + 280, (float) 646, (float) 413);
        contents.addStyledText(Strings.getString(20, 20), i9, i9, 646, 313, i9, 10997445, 25);
        contents.addStyledText(Strings.getString(20, 21), i9, i9 + 40, 646, 313, i9, 10997445, 25);
        contents.addStyledText(Strings.getString(20, 22), i9, i9 + 80, 646, 313, i9, 10997445, 25);
        addChild(contents);
        contents.setTag(this.buttonIdSeven);
    }

    // Replaces the text shown in the input box with the current code.
    private void refreshCodeText() {
        UnitContainer unitContainer = (UnitContainer) getChildByTag(this.buttonIdInput);
        if (unitContainer != null) {
            // A codeTextId of 0 means no text has been added yet. Otherwise the old text child is
            // released first, so the box never shows two codes.
            if (this.codeTextId != 0) {
                unitContainer.releaseChild(this.codeTextId);
            }
            this.codeTextId = unitContainer.addText(this.codeText, 10, 20, 0, 0, 40);
        }
    }

    @Override
    public void reset() {
        // Dropping the page handler makes a checkCoupon answer that arrives after reset skip
        // sending its message.
        this.pageHandler = null;
        this.activity = null;
        this.resultListener = null;
        super.reset();
    }

    @Override
    public int getSubtreeState() {
        int result = super.getSubtreeState();
        if (result != -1) {
            return result;
        }
        reset();
        return 0;
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        int id = unitContainer.getTag();
        if (id != this.buttonIdClose) {
            if (id != this.buttonIdSubmit) {
                if (id != this.buttonIdInput) {
                    if (id == this.buttonIdPaste) {
                        // The clipboard read is posted to the main looper with no delay. Nothing
                        // changes unless the primary clip is plain text.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
                                if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain")) {
                                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                                    // A missing item or text becomes the empty string, and
                                    // anything longer than 16 characters is cut to its first 16.
                                    String text = (item == null || item.getText() == null) ? "" : item.getText().toString();
                                    if ((text != null ? text.length() : 0) > 16) {
                                        text = text.substring(0, 16);
                                    }
                                    if (codeText != null) {
                                        codeText = null;
                                    }
                                    codeText = text;
                                    refreshCodeText();
                                }
                            }
                        }, 0);
                    }
                } else {
                    // InputDialog calls back on every dismissal with the box's text, and the
                    // result code is ignored here, so closing the dialog in any way replaces
                    // codeText.
                    InputDialog.show(this.activity, Strings.getString(20, 28), "#ffffff", this.codeText, new InputCallback() {
                        @Override
                        public void onInput(String str, int i) {
                            DebugLog.debug("TEST", "text = " + str);
                            codeText = str;
                            refreshCodeText();
                        }
                    });
                }
            } else if (this.codeText != null && this.codeText.length() > 0) {
                // The listener runs only once the check answers, so the panel may already have
                // been reset by then.
                AppUtils.checkCoupon(this.codeText, new ResultListener() {
                    @Override
                    public void onResult(boolean z, String str) {
                        String str2;
                        int i = 0;
                        DebugLog.debug("TEST", "success = " + z + ", result = " + str);
                        // Success queues three rewards through addReward, all sharing the
                        // arguments 27 and 172800000L, and saves the player data at once.
                        if (z) {
                            str2 = Strings.getString(11, 28);
                            AchievementSet achievements = PlayerData.getInstance().getAchievements();
                            achievements.addReward(8, 5, 27, 172800000L);
                            achievements.addReward(2, 500, 27, 172800000L);
                            achievements.addReward(3, 30000, 27, 172800000L);
                            SaveDataManager.getInstance().save(null);
                        } else {
                            // On failure the code is parsed from str after its first three
                            // characters, and a null str leaves it at 0. Codes 2, 3 and 4 map to
                            // strings 23 to 25 of group 20, and 99 maps to 26. Any other code,
                            // including 0, falls back to string 27.
                            if (str != null) {
                                i = Integer.parseInt(str.substring(3));
                            }
                            DebugLog.debug("TEST", "result2 = " + i);
                            if (i == 2) {
                                str2 = Strings.getString(20, 23);
                            } else if (i == 3) {
                                str2 = Strings.getString(20, 24);
                            } else if (i == 4) {
                                str2 = Strings.getString(20, 25);
                            } else if (i == 99) {
                                str2 = Strings.getString(20, 26);
                            } else {
                                str2 = Strings.getString(20, 27);
                            }
                        }
                        // pageHandler is null once the panel has been reset, and then no message
                        // is sent.
                        if (pageHandler != null) {
                            pageHandler.sendStageEventPacket(getRequestId(), 10044, new LoadRequest(str2, 2000L, true));
                        }
                    }
                });
            }
        } else {
            reset();
        }
    }

    public void setRequestId(int i) {
        this.requestId = i;
    }

    /**
     * Returns one more than the id stored by setRequestId; the checkCoupon result is sent under
     * this value.
     */
    public int getRequestId() {
        return this.requestId + 1;
    }
}
