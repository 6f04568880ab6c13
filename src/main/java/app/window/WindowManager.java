package app.window;

import java.util.ArrayList;

import app.base.DrawState;
import app.page.PageHandler;
import app.state.Releasable;
import engine.model.Widget;

/**
 * Opens popup windows by type: WindowFactory builds the window, it goes on top of the page at its
 * depth, and the host gets it through WindowParams.attach to fill it. Keeps the open windows so
 * that new ones can be opened above them.
 */
public class WindowManager {
    private final ArrayList<Widget> windows = new ArrayList<Widget>();
    private final ArrayList<Integer> depths = new ArrayList<Integer>();
    private int pageIndex;

    /**
     * Builds window type windowType with tag windowId at depth anchorDepth. When no window is made
     * (no page or unknown type) the parent is released, since no host will receive it.
     */
    public void show(int anchorDepth, int windowType, int windowId, DrawState layout,
                     Releasable parent, Dismissable host) {
        WindowParams params = new WindowParams(anchorDepth, windowType, windowId, layout, parent, host);
        Widget window = WindowFactory.createWindow2(params);
        PageHandler page = PageHandler.getInstance();
        if (window == null || page == null) {
            params.release();
            return;
        }
        page.addChildOnTop(window);
        windows.add(window);
        depths.add(anchorDepth);
        params.attach(window);
    }

    /** Depth of the window opened last, 0 when none is open. */
    public int getDepth() {
        update();
        return depths.isEmpty() ? 0 : depths.get(depths.size() - 1);
    }

    /** Depth above every open window. */
    public int getTopDepth() {
        update();
        int top = 0;
        for (int depth : depths) {
            top = Math.max(top, depth + 1);
        }
        return top;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void onChildDetached(Widget child) {
        int i = windows.indexOf(child);
        if (i != -1) {
            windows.remove(i);
            depths.remove(i);
        }
    }

    /** Forgets the windows that were closed since the last frame. */
    public void update() {
        for (int i = windows.size() - 1; i >= 0; --i) {
            if (windows.get(i).getParent() == null) {
                windows.remove(i);
                depths.remove(i);
            }
        }
    }

    public void release() {
        windows.clear();
        depths.clear();
    }
}
