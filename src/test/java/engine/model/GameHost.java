package engine.model;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvolia.zombieking.evvolia.TermsActivity;
import com.evvolia.zombieking.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import app.page.PageHandler;
import game.stage.GameStage;
import game.stage.ZombieEntity;
import server.AppServer;

/**
 * Plays the device's part for the game under Robolectric: builds MainActivity, runs the GL thread's
 * calls (surface created and changed, then frames), feeds touches through GlTouchView and prints
 * what is on the screen as text.
 */
public class GameHost {
    /** The surface is the design size, so design coordinates are view pixels. */
    public static final int WIDTH = 1280, HEIGHT = 800;

    public MainActivity activity;
    private ActivityController<MainActivity> controller;
    public GlTouchView view;
    public GameRenderer renderer;
    private AppServer server;
    /** The terms page while it is open on top of MainActivity, and the intent that opened it. */
    private ActivityController<TermsActivity> terms;
    private Intent termsIntent;
    /** The host's GL context, doing nothing: every call returns 0, false or null (GLES20 itself is shadowed by Robolectric). */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);

    /** Starts the app's replacement server, points the app at it, then starts the program. */
    public GameHost start() throws Exception {
        server = new AppServer(0, Paths.get("stubs/server/data"), Files.createTempDirectory("appserver"));
        System.setProperty("app.server", server.getAddress());
        // A device has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        // Robolectric's package parser leaves out android:enableOnBackInvokedCallback: the host
        // applies the manifest's value, as a device's parser does.
        ShadowApplication.setEnableOnBackInvokedCallback(Files.readString(Paths.get("src/main/AndroidManifest.xml"))
                .contains("android:enableOnBackInvokedCallback=\"true\""));
        // The shown window has the input focus, as on a device: keys reach it.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        view = findView(activity.getWindow().getDecorView());
        Field f = GlTouchView.class.getDeclaredField("renderer");
        f.setAccessible(true);
        renderer = (GameRenderer) f.get(view);
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
        return this;
    }

    public void stop() {
        controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    private static GlTouchView findView(View v) {
        if (v instanceof GlTouchView) return (GlTouchView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GlTouchView found = findView(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs n frames at 30 a second: the game's timers read the wall clock, so each frame lets 33 ms
     * of it pass, and of the main thread's clock too.
     */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            renderer.onDrawFrame(GL);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            try {
                Thread.sleep(33);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The main menu's page. */
    public static final int MAIN_MENU = 10003;

    /**
     * Runs frames until the title has led to the main menu, 600 at most; returns how many ran. The
     * terms page that the title opens where it asks for one (Korean locale) is agreed to on the way.
     */
    public int runToMainMenu() {
        return runToMainMenu(true);
    }

    /** As runToMainMenu(), but with agree false it stops at the terms page and leaves it open. */
    public int runToMainMenu(boolean agree) {
        int frames = 0;
        while (page() != MAIN_MENU && frames < 600 && terms == null) {
            frames(1);
            frames++;
            ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
            if (started != null && new ComponentName(activity, TermsActivity.class).equals(started.intent.getComponent())) {
                termsIntent = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
                Shadows.shadowOf(activity).getNextStartedActivity();
                terms = Robolectric.buildActivity(TermsActivity.class, termsIntent).setup().windowFocusChanged(true);
                if (agree) agree();
            }
        }
        return frames;
    }

    /** Plays the user on the open terms page: checks both boxes; the page's answer goes back to MainActivity. */
    public void agree() {
        checkAll(terms.get().getWindow().getDecorView());
        closeTerms();
    }

    /** The finished terms page's result goes to MainActivity, as the platform hands it back. */
    private void closeTerms() {
        Shadows.shadowOf(activity).receiveResult(termsIntent, Shadows.shadowOf(terms.get()).getResultCode(), null);
        terms.pause().stop().destroy();
        terms = null;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(' ').append(v.getClass().getSimpleName()).append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static void checkAll(View v) {
        if (v instanceof CheckBox) ((CheckBox) v).setChecked(true);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) checkAll(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * A new player's way past the first-run tutorial, on the main menu: the attendance board
     * closed, then back, which offers to skip the tutorial, and OK.
     */
    public void skipTutorial() {
        tap(1077, 223);
        frames(30);
        back();
        frames(30);
        tap(905, 518);
        frames(30);
    }

    /** Options, then the Play Games screen (button 32), whose sign-out answers 10001. */
    public void signOutOfPlayGames() {
        tap(1199, 430);
        frames(30);
        tap(485, 716);
        frames(5);
        ShadowActivity.IntentForResult playGames = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Shadows.shadowOf(activity).receiveResult(playGames.intent, 10001, null);
        frames(5);
    }

    /** A tap at design coordinates: down, a frame, up, a frame. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /**
     * Plays the in-game page as a player who shoots each zombie: every frame, for up to n frames
     * or until the result panel shows, a tap on the visible middle of the nearest live zombie.
     */
    public void shoot(int n) {
        for (int i = 0; i < n; i++) {
            GameStage stage = find(PageHandler.getInstance(), GameStage.class);
            if (stage == null || stage.getChildByTag(GameStage.TAG_RESULT) != null) return;
            ZombieEntity target = null;
            float[] box = null;
            for (int b = 0; b < stage.countBodies(); b++) {
                PhysicsBody body = stage.findNthSingleBody(b);
                if (!(body instanceof ZombieEntity) || ((ZombieEntity) body).health <= 0
                        || (target != null && body.position.z <= target.position.z)) continue;
                // Only a zombie that shows on the screen can be tapped (some spawn raised, above it).
                float[] seen = stage.projectBox((ZombieEntity) body);
                if (seen[2] < 0 || seen[0] >= WIDTH || seen[3] < 0 || seen[1] >= HEIGHT) continue;
                target = (ZombieEntity) body;
                box = seen;
            }
            if (target != null) {
                float x = (Math.max(box[0], 0) + Math.min(box[2], WIDTH - 1)) / 2;
                float y = (Math.max(box[1], 0) + Math.min(box[3], HEIGHT - 1)) / 2;
                touch(MotionEvent.ACTION_DOWN, x, y);
                touch(MotionEvent.ACTION_UP, x, y);
            }
            frames(1);
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    /**
     * The back key as the device sends it: down and up through the window's input pipeline
     * (ViewRootImpl), which hands it to the callback the activity registered with its
     * OnBackInvokedDispatcher; to the terms page while it is open on top.
     */
    public void back() {
        ViewRootImpl root = (terms != null ? terms.get() : activity).getWindow().getDecorView().getViewRootImpl();
        long now = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (terms != null && terms.get().isFinishing()) closeTerms();
        frames(1);
    }

    /** The page PageHandler shows, or 0 before it exists. */
    public int page() {
        PageHandler handler = pageHandler();
        if (handler == null) return 0;
        try {
            Field f = PageHandler.class.getDeclaredField("iPage");
            f.setAccessible(true);
            return f.getInt(handler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public PageHandler pageHandler() {
        for (int i = 0; i < renderer.childCount; i++) {
            if (renderer.children[i] instanceof PageHandler) return (PageHandler) renderer.children[i];
        }
        return null;
    }

    /** Finds the first widget of the given class in the tree. */
    public <T> T find(Class<T> type) {
        return find(renderer, type);
    }

    private static <T> T find(Widget w, Class<T> type) {
        if (type.isInstance(w)) return type.cast(w);
        for (int i = 0; w.children != null && i < w.childCount; i++) {
            T found = find(w.children[i], type);
            if (found != null) return found;
        }
        return null;
    }

    public static String pageName(int page) {
        switch (page) {
            case 10002: return "title";
            case MAIN_MENU: return "main menu";
            case 10004: return "game";
            default: return "none";
        }
    }

    /** The screen as text: the page, then the widget tree with class, tag, bounds and visible text. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        int page = page();
        sb.append("page: ").append(page).append(" (").append(pageName(page)).append(")\n");
        if (activity.isFinishing()) sb.append("activity: finishing\n");
        Intent started = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (started != null) sb.append("started: ").append(started.toUri(0)).append('\n');
        if (terms != null) {
            sb.append("terms page:");
            texts(terms.get().getWindow().getDecorView(), sb);
            sb.append('\n');
        }
        print(renderer, 0, sb);
        return sb.toString();
    }

    private static void print(Widget w, int depth, StringBuilder sb) {
        if (!w.isVisibleInTree()) return;
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(w.getClass().getSimpleName());
        if (w.getTag() != 0) sb.append(" #").append(w.getTag());
        sb.append(" [").append(w.getAbsoluteX()).append(',').append(w.getAbsoluteY()).append(' ')
                .append(w.getWidth()).append('x').append(w.getHeight()).append(']');
        String text = text(w);
        if (text.length() > 0) sb.append(' ').append(text);
        // A stage's zombies are bodies, no widgets: each as kind:health (the boss is kind 151).
        for (int b = 0; w instanceof GameStage && b < ((GameStage) w).countBodies(); b++) {
            PhysicsBody body = ((GameStage) w).findNthSingleBody(b);
            if (body instanceof ZombieEntity) sb.append(" zombie ").append(body.typeId).append(':').append((int) ((ZombieEntity) body).health);
        }
        sb.append('\n');
        for (int i = 0; i < w.childCount; i++) print(w.children[i], depth + 1, sb);
    }

    /** The widget's own text fields, quoted. */
    private static String text(Widget w) {
        StringBuilder sb = new StringBuilder();
        for (Class<?> c = w.getClass(); c != null && c != Widget.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() != String.class || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(w);
                    // a log tag naming the class is no text on the screen
                    if (v != null && v.toString().trim().length() > 0 && !v.equals(w.getClass().getSimpleName())) {
                        if (sb.length() > 0) sb.append(' ');
                        sb.append('"').append(v.toString().replace('\n', ' ')).append('"');
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field the host may not read is left out
                }
            }
        }
        return sb.toString();
    }
}
