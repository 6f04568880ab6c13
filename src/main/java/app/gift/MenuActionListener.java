package app.gift;

/**
 * Listener for menu actions.
 */
public interface MenuActionListener {
    /**
     * Callbacks that move a menu to a page or tab, or redraw it.
     */
    void setCurrentPage(int page);
    void setCurrentTab(int tab);
    void refresh();
}
