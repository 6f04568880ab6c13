/*
 * Hosts the main menu: a top banner built in the constructor plus menu windows, each added as a
 * child under its own tag and found again with getChildByTag. Show methods close the child under
 * the relevant tag before adding a new one. They pass this as listener, so child windows call back
 * through MainMenuListener to switch menus. validateWeaponIndex keeps weaponIndex on a weapon that
 * sits in a slot. Children are updated only while PageHandler reports a result page.
 */
package app.gift;

import app.base.DebugLog;
import app.menu.ConfirmMenu;
import app.menu.EventMenu;
import app.page.PageHandler;
import app.save.PlayerData;
import app.shop.TopMenus;
import app.weapon.MainMenuWeaponWindow;
import engine.model.Bounds;
import engine.model.GameRenderer;
import engine.model.Widget;
import app.render.ShaderHandles;

public class MainMenuScreen extends Widget implements MainMenuListener {

    private final String tag = "MainMenus";
    /**
     * Child tags. Some close methods don't match their names: closeItemMenu resets tag 4, the tag
     * showWeaponMenu uses.
     */
    private final int menuIdMain = 1;
    private final int menuIdSub = 2;
    private final int menuIdItem = 3;
    private final int menuIdShop = 4;
    private final int menuIdEvent = 5;
    private final int menuIdOption = 6;
    private final int menuIdInfo = 7;

    private PageHandler popupManager;
    private MainMenuPopupScheduler popupScheduler;
    private int weaponIndex;
    /**
     * Passed to the top banner when it is built.
     */
    private boolean firstRun;

    // =================================================================
    // Constructor init
    // =================================================================

    public MainMenuScreen(int x, int y, int width, int height, boolean firstRun) {
        super(x, y, width, height);
        this.firstRun = firstRun;
        this.popupManager = PageHandler.getInstance();
        this.popupScheduler = new MainMenuPopupScheduler();
        showNoticeBar();
    }

    // =================================================================
    // Cleanup / Validation
    // =================================================================

    private void validateWeaponIndex() {
        // A result of -1 means the stored weapon is in no slot, so the id equipped in slot 0 is
        // used instead.
        int pos = PlayerData.getInstance().getStats().getSlotOfWeapon(weaponIndex);
        if (pos == -1) {
            weaponIndex = PlayerData.getInstance().getStats().getEquippedId(0);
        }
    }

    // =================================================================
    // MainMenuListener Implementation
    // =================================================================

    @Override
    public void refreshMenus() {
        closeMainPopup();
        showEventMenu();
    }

    @Override
    public void setWeaponIndex(int idx) {
        weaponIndex = idx;
        validateWeaponIndex();
    }

    @Override
    public void onMenuSelected(int type) {
        // Closes tags 2, 3, 4, 5 and 7, and showMainMenu closes tag 1, so only the banner under
        // tag 6 stays.
        closeAllMenus();
        closeItemMenu();
        closeExtraMenu();
        closeInfoMenu();
        showMainMenu(type);
    }

    @Override
    public void refreshEvents() {
        closeMainPopup();
        showConfirmMenu();
    }

    @Override
    public void refreshWeapons() {
        closeMainPopup();
        showWeaponMenu();
    }

    @Override
    public void onMenuAction(int type) {
        closeMainPopup();
        showSelectMenu(type);
    }

    @Override
    public synchronized int update() {
        // While the page manager is not on a result page, children are skipped and 0 is returned.
        // After reset the manager is null and updates go through.
        if (popupManager != null && !popupManager.isResultPage()) {
            return 0;
        }
        int result = super.update();
        return result;
    }

    @Override
    public void reset() {
        popupManager = null;
        // The scheduler is released before the reference is dropped, so it clears its own
        // references.
        if (popupScheduler != null) {
            popupScheduler.release();
            popupScheduler = null;
        }
        super.reset();
    }

    // =================================================================
    // Show/Close Methods
    // =================================================================

    public void showMainMenu(int type) {
        closeMainPopup();
        // -1 keeps the current weaponIndex, and any other value replaces it before validation.
        if (type != -1) {
            weaponIndex = type;
        }
        validateWeaponIndex();
        Bounds bounds = getAbsoluteRect();
        // Sized from the absolute rect but placed at 0,0 in this widget's coordinates, while the
        // other menus use the rect's x and y.
        GiftWindow mainMenu = new GiftWindow(0, 0, bounds.width, bounds.height);
        mainMenu.showCurtain(weaponIndex);
        addChild(mainMenu);
        mainMenu.setTag(menuIdMain);
        mainMenu.setListener(this);
    }

    public void closeMainPopup() {
        if (getChildByTag(menuIdMain) != null) {
            getChildByTag(menuIdMain).reset();
        }
    }

    public void showWeaponMenu() {
        closeItemMenu();
        DebugLog.debug("MainMenus", "0905 makeWeaponMenu()1 = " + weaponIndex);
        validateWeaponIndex();
        DebugLog.debug("MainMenus", "0905 makeWeaponMenu()2 = " + weaponIndex);
        Bounds bounds = getAbsoluteRect();
        MainMenuWeaponWindow weaponWindow = new MainMenuWeaponWindow(bounds.x, bounds.y, bounds.width, bounds.height);
        weaponWindow.setSlotOffset(0);
        weaponWindow.setTag(menuIdShop);
        addChild(weaponWindow);
        weaponWindow.setSelectListener(this);
        // The weapon is selected before scrollToSelected runs, so the scroll has a selection to
        // move to.
        weaponWindow.selectWeapon(weaponIndex);
        weaponWindow.scrollToSelected();
    }

    public void closeItemMenu() {
        if (getChildByTag(menuIdShop) != null) {
            getChildByTag(menuIdShop).reset();
        }
    }

    public void showSelectMenu(int type) {
        closeAllMenus();
        // Types 2 and 3 pick a shader theme. Other types keep the -1 that closeAllMenus set.
        if (type == 2) {
            showMenuIndex(ShaderHandles.themeTwo);
        } else if (type == 3) {
            showMenuIndex(ShaderHandles.themeThree);
        }
        Bounds bounds = getAbsoluteRect();
        DebugLog.debug("TEST", "xywh.X = " + bounds.x + ", xywh.Y = " + bounds.y);
        // Fully qualified because it is a different class with the same simple name as this one.
        game.mainmenu.MainMenuScreen selectMenu = new game.mainmenu.MainMenuScreen(
                bounds.x, bounds.y, bounds.width, bounds.height);
        selectMenu.buildModeSelection(type);
        selectMenu.setSceneIndex(0);
        selectMenu.setTag(menuIdSub);
        addChild(selectMenu);
        selectMenu.setListener(this);
    }

    public void closeAllMenus() {
        if (getChildByTag(menuIdSub) != null) {
            getChildByTag(menuIdSub).reset();
        }
        if (getChildByTag(menuIdItem) != null) {
            getChildByTag(menuIdItem).reset();
        }
        // Also resets the color shader to -1 and refreshes the banner.
        showMenuIndex(-1);
    }

    public void showConfirmMenu() {
        closeInfoMenu();
        Bounds bounds = getAbsoluteRect();
        ConfirmMenu confirmMenu = new ConfirmMenu(bounds.x, bounds.y, bounds.width, bounds.height);
        addChild(confirmMenu);
        confirmMenu.setStyle(0);
        confirmMenu.setTag(menuIdInfo);
        confirmMenu.setListener(this);
    }

    public void closeInfoMenu() {
        if (getChildByTag(menuIdInfo) != null) {
            getChildByTag(menuIdInfo).reset();
        }
    }

    public void showEventMenu() {
        closeExtraMenu();
        Bounds bounds = getAbsoluteRect();
        EventMenu eventMenu = new EventMenu(bounds.x, bounds.y, bounds.width, bounds.height);
        addChild(eventMenu);
        eventMenu.setStyle(0);
        eventMenu.setTag(menuIdEvent);
        eventMenu.setListener(this);
    }

    public void closeExtraMenu() {
        if (getChildByTag(menuIdEvent) != null) {
            getChildByTag(menuIdEvent).reset();
        }
    }

    public void setEventMenuVisible(boolean visible) {
        if (getChildByTag(menuIdOption) != null) {
            getChildByTag(menuIdOption).setVisible(visible);
        }
    }

    // =================================================================
    // Helper / Misc Commands
    // =================================================================

    public void refreshShopMenu() {
        if (getChildByTag(menuIdShop) != null) {
            MainMenuWeaponWindow shopWindow = (MainMenuWeaponWindow) getChildByTag(menuIdShop);
            shopWindow.reloadWeaponList();
        }
    }

    public void selectWeapon(int index) {
        // Unlike setWeaponIndex this skips validation and only updates an open main menu's
        // curtain.
        weaponIndex = index;
        if (getChildByTag(menuIdMain) != null) {
            GiftWindow mainMenu = (GiftWindow) getChildByTag(menuIdMain);
            mainMenu.setCurtainValue(index);
        }
    }

    /**
     * Sets the page shader first, then refreshes the banner if one exists under tag 6.
     */
    public void showMenuIndex(int idx) {
        if (popupManager != null) {
            popupManager.setColorShader(idx);
        }
        if (getChildByTag(menuIdOption) != null) {
            TopMenus banner = (TopMenus) getChildByTag(menuIdOption);
            banner.refresh();
        }
    }

    public void showNoticeBar() {
        int contentHeight = GameRenderer.sharedScene.count;
        // A full-width 1280x114 strip at the top, kept under tag 6 where setEventMenuVisible and
        // showMenuIndex look it up.
        TopMenus banner = new TopMenus(0, 0, 1280, 114, firstRun);
        banner.setTag(menuIdOption);
        addChild(banner);
    }

}
