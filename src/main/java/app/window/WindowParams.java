package app.window;

import app.base.DrawState;
import app.state.Releasable;
import engine.model.Widget;

/**
 * 윈도우 팝업 생성 파라미터 클래스.
 *
 * <p>WindowFactory는 이 객체의 windowType에 따라 팝업을 생성하고,
 * windowId를 태그로, anchor를 depth2로 설정함.
 */
public class WindowParams extends Releasable {
    private int anchor;
    private int windowType;
    private int windowId;
    private DrawState layout;
    private Releasable parent;
    private Dismissable host;

    // ====================================================================
    // ====                    생성자                                  ====
    // ====================================================================

    /**
     * 파라미터를 지정하여 생성.
     *
     * @param anchor      anchor 값
     * @param windowType  창 종류
     * @param windowId    등록된 창 ID (태그용)
     * @param layout      위치/크기 정보
     * @param parent      상위 객체
     * @param host        상위 핸들러
     */
    public WindowParams(int anchor, int windowType, int windowId,
                        DrawState layout, Releasable parent, Dismissable host) {
        // The constructor delegates to setup, so both paths assign the same fields, with host set
        // through setHost.
        setup(anchor, windowType, windowId, layout, parent, host);
    }

    /**
     * 해제 — parent 해제.
     */
    @Override
    public void release() {
        // Releases only parent. Nulling it makes a second release do nothing; layout and host are
        // kept.
        if (parent != null) {
            parent.release();
            parent = null;
        }
    }

    /**
     * 생성된 창, 창 ID, parent를 상위 핸들러로 전달.
     *
     * @param window 생성된 팝업 창
     */
    public void attach(Widget window) {
        // Without a host, the created window is not reported anywhere. After release, parent is
        // passed as null.
        if (host != null) {
            host.onWindowMessage(window, windowId, parent);
        }
    }

    /**
     * 값 설정.
     *
     * @param anchor      anchor 값
     * @param windowType  창 종류
     * @param windowId    창 ID
     * @param layout      위치/크기 정보
     * @param parent      상위 객체
     * @param host        상위 핸들러
     */
    public void setup(int anchor, int windowType, int windowId,
                      DrawState layout, Releasable parent, Dismissable host) {
        this.anchor = anchor;
        this.windowType = windowType;
        this.windowId = windowId;
        this.layout = layout;
        // Calling setup again replaces parent without releasing the previous one.
        this.parent = parent;
        setHost(host);
    }

    /**
     * 값 획득.
     *
     * @return 위치/크기 정보
     */
    public DrawState getLayout() {
        return layout;
    }

    /**
     * 값 획득.
     *
     * @return 상위 객체
     */
    public Releasable getParent() {
        return parent;
    }

    /**
     * 값 획득.
     *
     * @return anchor 값
     */
    public int getAnchor() {
        return anchor;
    }

    /**
     * 값 획득.
     *
     * @return 창 ID
     */
    public int getWindowId() {
        return windowId;
    }

    /**
     * 값 획득.
     *
     * @return 창 종류
     */
    public int getWindowType() {
        return windowType;
    }

    /**
     * 값 설정 — 상위 핸들러.
     *
     * @param host 상위 핸들러
     */
    public void setHost(Dismissable host) {
        this.host = host;
    }
}
