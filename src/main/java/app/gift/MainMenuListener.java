/*
 * Callbacks that child menu windows use to ask their host to rebuild or switch menus.
 */
package app.gift;

/**
 * Listener for main menu interactions.
 */
public interface MainMenuListener {
    void refreshMenus();
    void setWeaponIndex(int weaponIndex);
    void onMenuSelected(int menuType);
    void refreshEvents();
    void refreshWeapons();
    void onMenuAction(int actionType);
}
