/*
 * Builds a centred ranking dialog: a dimmed backdrop, a framed header with a close button, a row
 * of three tabs and one LeaderboardScreen per tab. The constructor fixes the panel bounds and
 * skin, picks the starting tab, builds the chrome and shows that tab's screen. Tab changes,
 * clicks, screen callbacks and popup messages all come back to this object as a listener. The
 * screens are created lazily and then only hidden or shown, keyed by child tags 3, 4 and 8.
 * reset() drops the shared references, and the handlers check connection for null afterward.
 */
package app.ranking;

import app.base.DrawState;
import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.game.ui.OkWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.playgames.GameHelperHandler;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.state.Releasable;
import app.state.ValueItem;
import app.storage.FlagFiles;
import app.tabs.TabButton;
import app.tabs.TabGroup;
import app.tabs.TabGroupListener;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import engine.model.Bounds;
import engine.model.Widget;

public class RankingWindow extends TweenWidget implements ClickListener, TabGroupListener, LeaderboardListener, Dismissable, ResultListener2 {
    private final String name;
    private final int firstTab;
    private final int secondTab;
    private final int thirdTab;
    private final int fourthTab;
    private final int thirdTabId;
    private final int closeEvent;
    private final int dialogEvent;
    private final int firstMode;
    private final int secondMode;
    private final int thirdMode;
    private final int panelWidth;
    private final int dialogWidth;
    private PageHandler connection;
    private Bounds bounds2;
    private DrawState skin;
    /**
     * Holds 1, 2 or 3, or stays 0 when the constructor gets any other initial tab; in that case
     * showActiveTab adds no screen and no tab starts selected.
     */
    private int activeTab;
    /**
     * Each screen receives this value as its time span only when it is created, so a later
     * setSelectedIndex does not reach screens that already exist; it also yields getRequestId.
     */
    private int selectedIndex = 0;
    private GameHelperHandler clientManager;

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * initialTab must be 1, 2 or 3 to select a tab; bounds2, skin and activeTab are set first
     * because the add methods read them.
     */
    public RankingWindow(int x, int y, int width, int height, int initialTab) {
        name = "RankingWindow";
        firstTab = 1;
        secondTab = 2;
        thirdTab = 3;
        fourthTab = 4;
        thirdTabId = 8;
        closeEvent = 9;
        dialogEvent = 11;
        firstMode = 1;
        secondMode = 2;
        thirdMode = 3;
        panelWidth = 739;
        int panelHeight = 640;
        dialogWidth = 694;
        super.setBounds(x, y, width, height);
        connection = PageHandler.getInstance();
        clientManager = GameHelperHandler.getInstance();
        bounds2 = new Bounds();
        // Centres a 739x640 panel; for a 1280x800 window, x = (1280-739)/2 = 270 with integer
        // division and y = (800-640)/2 = 80.
        bounds2.set((width - 739) / 2, (height - panelHeight) / 2, 739, panelHeight);
        skin = PageHandler.getInstance().getColorData2();
        if (initialTab == 1) {
            activeTab = 1;
        } else if (initialTab == 2) {
            activeTab = 2;
        } else if (initialTab == 3) {
            activeTab = 3;
        }
        // The background is added first and the screen last, so every later part sits above the
        // backdrop in the child list.
        addBackground();
        addHeader();
        addTabs();
        showActiveTab();
    }

    private void addBackground() {
        // Covers a fixed 1280x800 area regardless of the width and height passed to the
        // constructor, and is tagged 1.
        FadeWidget background = new FadeWidget(0, 0, 1280, 800, 200);
        background.setTag(1);
        addChild(background);
    }

    /**
     * Each tab is a TabButton built from two containers: a 200x58 frame and a 194x54 one shifted
     * down by 4, each with a label image.
     */
    private void addTabs() {
        float tabWidth = 200.0f;
        float tabHeight = 58.0f;
        float tabYOffset = 0.0f;
        float textYOffset = 4.0f;
        int shadowYOffset = 29;

        UnitContainer tab1Background = new UnitContainer(0.0f, 0.0f, tabWidth, tabHeight);
        // The three frame slices are 12 + 183 + 5 = 200 wide, which fills tabWidth; the inner
        // frame uses 12 + 177 + 5 = 194, which is tabWidth - 6.
        tab1Background.addImage(GlobalImageMenu.shopWindow[24], 0, 0, 12, 58, 0, 255, skin);
        tab1Background.addImage(GlobalImageMenu.shopWindow[36], 12, 0, 183, 58, 0, 255, skin);
        tab1Background.addImage(GlobalImageMenu.shopWindow[37], 195, 0, 5, 58, 0, 255, skin);
        tab1Background.addImage(GlobalImageMenu.mainMenu[26], 100, shadowYOffset, 127, 72, 48, 255, skin);

        UnitContainer tab1Text = new UnitContainer(0.0f, textYOffset, tabWidth - 6.0f, tabHeight - textYOffset);
        tab1Text.addImage(GlobalImageMenu.shopWindow[25], 0, 0, 12, 54, 0, 255, skin);
        tab1Text.addImage(GlobalImageMenu.shopWindow[38], 12, 0, 177, 54, 0, 255, skin);
        tab1Text.addImage(GlobalImageMenu.shopWindow[39], 189, 0, 5, 54, 0, 255, skin);
        tab1Text.addImage(GlobalImageMenu.mainMenu[27], 97, 27, 85, 28, 48, 255, skin);

        TabButton tab1 = new TabButton();
        tab1.addFirstChild(tab1Background, true);
        tab1.addSecondChild(tab1Text, false);

        UnitContainer tab2Background = new UnitContainer(0.0f, tabYOffset, tabWidth, tabHeight);
        tab2Background.addImage(GlobalImageMenu.shopWindow[24], 0, 0, 12, 58, 0, 255, skin);
        tab2Background.addImage(GlobalImageMenu.shopWindow[36], 12, 0, 183, 58, 0, 255, skin);
        tab2Background.addImage(GlobalImageMenu.shopWindow[37], 195, 0, 5, 58, 0, 255, skin);
        tab2Background.addImage(GlobalImageMenu.mainMenu[28], 100, shadowYOffset, 176, 72, 48, 255, skin);

        UnitContainer tab2Text = new UnitContainer(0.0f, textYOffset, tabWidth - 6.0f, tabHeight - textYOffset);
        tab2Text.addImage(GlobalImageMenu.shopWindow[25], 0, 0, 12, 54, 0, 255, skin);
        tab2Text.addImage(GlobalImageMenu.shopWindow[38], 12, 0, 177, 54, 0, 255, skin);
        tab2Text.addImage(GlobalImageMenu.shopWindow[39], 189, 0, 5, 54, 0, 255, skin);
        tab2Text.addImage(GlobalImageMenu.mainMenu[29], 97, 27, 134, 28, 48, 255, skin);

        TabButton tab2 = new TabButton();
        tab2.addFirstChild(tab2Background, true);
        tab2.addSecondChild(tab2Text, false);

        UnitContainer tab3Background = new UnitContainer(0.0f, tabYOffset, tabWidth, tabHeight);
        tab3Background.addImage(GlobalImageMenu.shopWindow[24], 0, 0, 12, 58, 0, 255, skin);
        tab3Background.addImage(GlobalImageMenu.shopWindow[36], 12, 0, 183, 58, 0, 255, skin);
        tab3Background.addImage(GlobalImageMenu.shopWindow[37], 195, 0, 5, 58, 0, 255, skin);
        tab3Background.addImage(GlobalImageMenu.mainMenu[9], 100, shadowYOffset, 96, 72, 48, 255, skin);

        UnitContainer tab3Text = new UnitContainer(0.0f, textYOffset, tabWidth - 6.0f, tabHeight - textYOffset);
        tab3Text.addImage(GlobalImageMenu.shopWindow[25], 0, 0, 12, 54, 0, 255, skin);
        tab3Text.addImage(GlobalImageMenu.shopWindow[38], 12, 0, 177, 54, 0, 255, skin);
        tab3Text.addImage(GlobalImageMenu.shopWindow[39], 189, 0, 5, 54, 0, 255, skin);
        tab3Text.addImage(GlobalImageMenu.mainMenu[10], 97, 27, 45, 24, 48, 255, skin);

        TabButton tab3 = new TabButton();
        tab3.addFirstChild(tab3Background, true);
        tab3.addSecondChild(tab3Text, false);

        // Tabs are added in order 1, 2, 3, so the zero-based index that TabGroup reports maps back
        // with index + 1; only the tab equal to activeTab is flagged as selected.
        TabGroup tabGroup = new TabGroup(bounds2.x + 17, bounds2.y + 105, 720, (int) tabHeight);
        tabGroup.addTab(tab1, activeTab == 1);
        tabGroup.addTab(tab2, activeTab == 2);
        tabGroup.addTab(tab3, activeTab == 3);

        addChild(tabGroup);
        tabGroup.setListener(this);
    }

    private void addHeader() {
        HudPanel header = new HudPanel(bounds2.x, bounds2.y, bounds2.width, bounds2.height);
        header.setOverlay(skin);
        addChild(header);
        header.addButton(2, this);
        // The close button is registered with tag 2 and this as its listener, which onClick uses
        // to close the window.
        header.addBox(17, 163, bounds2.width - 32, 460);

        UnitContainer header2 = new UnitContainer(bounds2.x + 27, bounds2.y + 28, 195.0f, 28.0f);
        header2.addImage(GlobalImageMenu.window[5], 0, 0, 127, 28, 0, 255, skin);
        header2.addImage(GlobalImageMenu.window[1], 137, 0, 58, 27, 0, 255, skin);
        addChild(header2);

        // Places the separator 394 to the right of the content edge; its width is (739 - 428) + 1
        // = 312.
        UnitContainer separator = new UnitContainer((bounds2.x + 17) + 394, bounds2.y + 161, (bounds2.width - 428) + 1, 2.0f);
        separator.addImageFullSize(GlobalImageMenu.mainMenu[49], 0, 255, skin);
        addChild(separator);
    }

    @Override // app.tabs.TabGroupListener
    public void onTabChanged(TabGroup tabGroup, int i) {
        SoundEffects.getInstance().playClick();
        // Converts the zero-based tab index to the one-based activeTab, so index 0 selects tab 1.
        activeTab = i + 1;
        showActiveTab();
    }

    /**
     * Sends the stage request only while the helper exists and reports that it is not available.
     */
    public void retryIfPending() {
        GameHelperHandler manager = clientManager;
        if (manager != null && !manager.isAvailable()) {
            sendRequest();
        }
    }

    @Override // engine.model.Widget
    public void reset() {
        // The references are cleared before the superclass resets, and the click and sign-out
        // handlers check connection for null, so they do nothing after this runs.
        connection = null;
        bounds2 = null;
        skin = null;
        clientManager = null;
        super.reset();
    }

    // Shows the screen of the active tab (creating it on first use) and hides the others.
    public void showActiveTab() {
        // Each branch first shows or creates its own screen, then hides the other two if they
        // exist; any activeTab outside 1 to 3 changes nothing.
        int i = activeTab;
        if (i == 1) {
            // All three screens share the same bounds below the tabs, (x+19, y+162) at 694x457,
            // and differ only in their mode argument and tag.
            if (getChildByTag(3) == null) {
                LeaderboardScreen leaderboardScreen = new LeaderboardScreen(bounds2.x + 19, bounds2.y + 162, dialogWidth, 457, 1, skin);
                addChild(leaderboardScreen);
                leaderboardScreen.setTag(3);
                leaderboardScreen.setTimeSpan(getSelectedIndex());
                leaderboardScreen.setListener(this);
            } else {
                getChildByTag(3).setVisible(true);
            }
            if (getChildByTag(4) != null) {
                getChildByTag(4).setVisible(false);
            }
            if (getChildByTag(thirdTabId) != null) {
                getChildByTag(thirdTabId).setVisible(false);
            }
        } else if (i == 2) {
            if (getChildByTag(4) == null) {
                LeaderboardScreen leaderboardScreen2 = new LeaderboardScreen(bounds2.x + 19, bounds2.y + 162, dialogWidth, 457, 2, skin);
                addChild(leaderboardScreen2);
                leaderboardScreen2.setTag(4);
                leaderboardScreen2.setTimeSpan(getSelectedIndex());
                leaderboardScreen2.setListener(this);
            } else {
                getChildByTag(4).setVisible(true);
            }
            if (getChildByTag(thirdTabId) != null) {
                getChildByTag(thirdTabId).setVisible(false);
            }
            if (getChildByTag(3) != null) {
                getChildByTag(3).setVisible(false);
            }
        } else if (i == 3) {
            if (getChildByTag(8) == null) {
                LeaderboardScreen leaderboardScreen3 = new LeaderboardScreen(bounds2.x + 19, bounds2.y + 162, dialogWidth, 457, 3, skin);
                addChild(leaderboardScreen3);
                leaderboardScreen3.setTag(8);
                leaderboardScreen3.setTimeSpan(getSelectedIndex());
                leaderboardScreen3.setListener(this);
            } else {
                getChildByTag(8).setVisible(true);
            }
            if (getChildByTag(4) != null) {
                getChildByTag(4).setVisible(false);
            }
            if (getChildByTag(3) != null) {
                getChildByTag(3).setVisible(false);
            }
        }
    }

    @Override // app.ui.draw.ClickListener
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        if (unitContainer != null) {
            int tag = unitContainer.getTag();
            // Tag 2 falls through to reset; tag 9 sends event 10072 carrying the zero-based tab
            // index, so tab 2 sends 1; any other tag only plays the click sound.
            if (tag != 2) {
                if (tag == 9 && connection != null) {
                    ValueItem valueItem = new ValueItem(activeTab - 1);
                    connection.sendStageEventPacket(getRequestId(), 10072, valueItem);
                }
                return;
            }
            reset();
        }
    }

    @Override // engine.model.Widget
    public int getSubtreeState() {
        int subtreeState = super.getSubtreeState();
        // A subtree state of -1 makes the window reset itself and report 0 in its place.
        if (subtreeState == -1) {
            reset();
            return 0;
        }
        return subtreeState;
    }

    // Signs the player out, marks it in a file and returns to the menu page.
    @Override // app.ranking.LeaderboardListener
    public void onRankingClicked(LeaderboardScreen leaderboardScreen) {
        PlayerData.getInstance().setOptionC(true);
        // The option is set before the save, so the saved data already holds it.
        SaveDataManager.getInstance().save(null);
        PageHandler pageHandler = connection;
        // After reset, connection is null, so the flag file and page change are skipped, but the
        // window still resets.
        if (pageHandler != null) {
            FlagFiles.mark(pageHandler.getActivity(), "signout.dat");
            connection.showMenuPage(8);
        }
        reset();
    }

    @Override // app.window.Dismissable
    public void onWindowMessage(Widget widget, int i, Releasable releasable) {
        // Only message 11 is handled; the widget is then assumed to be an OkWindow, which gets its
        // text and reports back through onResult2.
        if (widget != null && i == 11) {
            OkWindow okWindow = (OkWindow) widget;
            okWindow.addText(Strings.getString(9, 11), 25, 0, 588, 430, 48, 6215899, 30, null);
            okWindow.setListener(this);
        }
    }

    @Override // app.game.ui.ResultListener2
    public void onResult2(PopupPanel popupPanel, boolean z) {
        // Closes the popup only when its tag is 11, whatever the boolean result is.
        if (popupPanel.getTag() == 11) {
            popupPanel.reset();
        }
    }

    /**
     * Uses connection directly, so it needs a window that has not been reset; the reply comes back
     * to this listener.
     */
    private void sendRequest() {
        connection.sendStageEventWithData(getRequestId(), 10049, 11, null, this);
    }

    /**
     * Turns the zero-based selection into a one-based id, so index 0 gives 1.
     */
    public int getRequestId() {
        return selectedIndex + 1;
    }
}
