package app.game;

import app.charge.ChargeData;
import app.gameplay.FontHandler;
import app.gameplay.ResourceCache;
import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.image2.ImageCache;
import app.image2.ModelBank;
import app.notify.NotificationHelper;
import app.page.PageHandler;
import app.promo.AppUtils;
import app.promo.MoreGameData;
import app.promo.MoreGameProc;
import app.promo.PromoInstaller;
import app.base.DebugLog;
import app.base.PlayTimer;
import app.base.ProgressBarController;
import app.base.ScreenMetrics;
import app.save.PlayerData;
import app.save.PlayerStats;
import app.savedata.SaveDataManager;
import app.render.Gl2dDraw;
import ads.zombie.ZombieAdHandler;
import app.storage.FileStorage;
import game.stage.GameStage;
import app.render.ShaderHandles;
import game.stage.UpgradeType;
import game.weapon.WeaponStats;
import engine.model.GameRenderer;
import engine.model.TouchEvent;
import app.session.SessionData;
import app.storage.StorageManager;
import app.sound.SoundEffects;
import app.storage.FlagFiles;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 메인 게임 렌더러.
 */
public class MainGame extends GameRenderer {
    private final String name = "MainGame";
    private final int layoutType = 1;

    // ======================== 터치 좌표 ========================

    private int touchX;
    private int touchY;

    // ======================== 매니저 ========================

    /** 파일 스토리지 */
    private FileStorage audioManager;

    /** 광고 핸들러 */
    private ZombieAdHandler gameSession;

    // ======================== 생성자 ========================

    /**
     * @param x      화면 X 시작 위치
     * @param y      화면 Y 시작 위치
     * @param width  화면 폭
     * @param height 화면 높이
     */
    public MainGame(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    // ==================== 자원 해제 ====================

    /**
     * 전체 자원 해제.
     */
    @Override
    public void reset() {
        DebugLog.debug("@@@", "MainGame Release()1");

        // audioManager is created only in initOptions, so it is still null if reset runs first.
        if (audioManager != null) {
            audioManager.close();
        }

        // The FileStorage is released above before StorageManager drops its registered storage.
        StorageManager.releaseAll();
        GlobalImageMenu.unload();
        ImageCache.unload();
        ModelBank.unloadAll();

        SelectionState.resetState();

        ChargeData.release2();

        PlayerData.getInstance().dispose();
        ResourceCache.getInstance().destroy();

        PlayTimer.reset();
        PageHandler.releaseStatics();
        FontHandler.reset();

        SaveDataManager.getInstance().reset();

        SoundEffects.getInstance().release();

        WeaponStats.unloadAll();

        PlayerStats.releaseData();
        SessionData.clear();

        DebugLog.debug("@@@", "MainGame Release()2");

        MoreGameData.reset();

        // The base reset runs last, after every game-level static cache and singleton has been
        // released.
        super.reset();
    }

    // ==================== 업데이트 ====================

    /**
     * 프레임 업데이트.
     * 타이머 축적, 프로그레스 바 진행 후 상위 업데이트 결과를 반환.
     */
    @Override
    public synchronized int update() {
        // update is synchronized like draw, so a frame update and a draw never overlap on this
        // instance. The timer and progress bar advance before the base update, whose result is
        // returned unchanged.
        PlayTimer.accumulate();

        ProgressBarController.getInstance().step();

        return super.update();
    }

    // ==================== 이벤트 디스패치 ====================

    /**
     * 터치 이벤트 디스패치.
     * 터치 좌표를 멤버에 저장한 뒤 상위에 위임.
     *
     * @param event 전달받은 TouchEvent 객체
     */
    @Override
    public int dispatchEvent(TouchEvent event) {
        // 터치 좌표 저장
        touchX = event.x;
        touchY = event.y;

        // The last touch position is stored before delegating, so it is kept even if the base
        // handler ignores the event.
        int result = super.dispatchEvent(event);

        return result;
    }

    // ==================== 화면 새로고침 ====================

    /**
     * 화면 새로고침 — 이미지 리소스 리사이클 및 자식 요소 새로고침.
     */
    @Override
    public void refreshChildren() {
        // Shared images and promo icons are released before the base class refreshes its children.
        GlobalImageMenu.recycle();
        ImageCache.releaseAll();

        MoreGameData.recycleIcons();

        super.refreshChildren();
    }

    // ==================== 렌더링 ====================

    /**
     * 프레임 그리기.
     */
    @Override
    public synchronized void draw(Gl2dDraw gl) {
        super.draw(gl);
    }

    // ==================== GLSurfaceView 생명주기 ====================

    /**
     * 화면 크기 변경 시 호출.
     * 화면 배율 계산 후 카메라 초기화.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // Uses the same 1280x800 values as initMetrics and the root PageHandler. resetCamera reads
        // ScreenMetrics.screenWidth and screenHeight, so it runs after the scale is computed.
        ScreenMetrics.computeScale(1280.0f, 800.0f, width, height);
        // 게임 카메라를 스크린 픽셀 좌표계로 초기화
        resetCamera();
    }

    /**
     * Surface 생성 시 호출.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Theme IDs are initialized only after the base surface setup is done.
        ShaderHandles.init();
    }

    // ==================== 리소스 초기화 ====================

    /**
     * 초기 리소스 로드.
     *
     * <pre>
     *   1. 스크린 메트릭 및 폰트 초기화
     *   2. 이미지/모델 리소스 로드
     *   3. 설정 데이터 로드
     *   4. 더보기/프로모션 설정
     *   5. 메인 페이지 생성 및 등록
     * </pre>
     */
    @Override
    public void initResources() {
        // Order matters: metrics and fonts come first, then images, models and data, and the root
        // page is created last, once everything it may use is loaded.
        super.initResources();

        // 스크린 메트릭 계산
        ScreenMetrics.initMetrics(activity, 1280.0f, 800.0f);

        // 폰트 초기화
        FontHandler.init(activity, scene);

        // Applied after FontHandler.init, which needs the activity and scene.
        FontHandler.setFont2(1);

        GlobalImageMenu.load(activity);
        ImageCache.loadAll();
        ModelBank.loadAll();

        GameStage.loadSprites();

        SelectionState.clearAllSlots();
        SelectionState.centerState();

        WeaponStats.loadAll();

        // 스테이트 로드 (Data Load)
        PlayerStats.loadPlayerData();

        SessionData.load();
        UpgradeType.initTable();

        SaveDataManager.init(activity);

        // 더보기 데이터 조회
        MoreGameProc.fetchMoreList(activity);

        // 프로모션 설정
        PromoInstaller.choosePromo(activity);

        // 광고 핸들러
        gameSession = ZombieAdHandler.getInstance();

        // The root page covers the full 1280x800 layout from the origin. It gets tag 1 and is
        // added as a child before its own init runs.
        PageHandler pageHandler = new PageHandler(0, 0, 1280, 800, activity, this);
        pageHandler.setTag(1);
        addChild(pageHandler);
        pageHandler.init();
    }

    /**
     * GL 뷰가 있으면 멀티터치 비활성화.
     */
    public void pauseAudio() {
        // Does nothing while glView is null.
        if (glView != null) {
            glView.disableMultiTouch();
        }
    }

    /**
     * GL 뷰가 있으면 멀티터치 재활성화.
     */
    public void resumeAudio() {
        if (glView != null) {
            glView.enableMultiTouch();
        }
    }

    /**
     * 알림, 디버그 레벨, 파일 스토리지, 충전 데이터 초기화.
     * 필요한 경우 SignOut 파일 저장.
     */
    public void initOptions(String signKey) {
        NotificationHelper.clearAll(activity);

        DebugLog.setLevel(2);

        // The same storage is registered globally and is released again by reset.
        audioManager = new FileStorage(activity);
        StorageManager.setStorage(audioManager);

        ChargeData.init4();

        DebugLog.debug("LOG", "OptionHandler.getInstance().init()");

        // The signout file is written only when SoundEffects reports that this signKey needs it.
        if (SoundEffects.getInstance().needsSignOut(signKey)) {
            DebugLog.debug("LOG", "SignOut 파일 저장");
            FlagFiles.mark(activity, "signout.dat");
        }
    }

    /**
     * 게임 카메라를 스크린 픽셀 좌표계로 초기화.
     */
    public void resetCamera() {
        // applyViewport runs before the viewport rect is set to the full screen size from
        // ScreenMetrics.
        scene.applyViewport();
        scene.setViewportRect(0.0f, 0.0f, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

    // ==================== 스텝 처리 ====================

    @Override
    public void queueStep() {
        super.queueStep();
    }

    /**
     * 앱 종료 (Activity finish).
     */
    public void exit() {
        activity.finish();
    }

    /**
     * 스토어 인텐트로 액티비티 시작.
     */
    public void restart() {
        // Starts the store intent without finishing the current activity.
        activity.startActivity(AppUtils.getStoreIntent(activity));
    }

}
