/*
 * Hosts the game's GL view as a single-instance activity: a static counter makes any second
 * instance finish during creation, and showLevel installs a GlTouchView that renders only when
 * asked. Back presses call dispatchFrame on the view before the default back handling. A
 * screen-bright wake lock and a Wi-Fi lock are held between onResume and onPause, and both
 * lifecycle calls are forwarded to the view once one exists.
 */
package engine.model;

import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;

public class GameActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Incremented in onCreate, even for an instance that then finishes, and decremented in
     * onDestroy, so the count covers instances that are created but not yet destroyed.
     */
    private static int activeInstances = 0;
    private GlTouchView glView;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    private GlTouchView createView(GameRenderer renderer, boolean fastRender) {
        GlTouchView view = new GlTouchView(this, this, fastRender, false, false, renderer);
        // Frames are drawn only on request, not continuously.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        return view;
    }

    /**
     * Calls dispatchFrame on the view, if one is shown, before the default back handling; the API
     * 33+ callback uses this.
     */
    private void handleBack() {
        if (glView != null) {
            glView.dispatchFrame();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstances++;
        if (activeInstances > 1) {
            finish();
            return;
        }

        wakeLock = null;
        wifiLock = null;

        // API 33 and later register with the platform back-invoked dispatcher; earlier versions
        // use the AndroidX back dispatcher.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> handleBack());
        } else {
            getOnBackPressedDispatcher().addCallback(new androidx.activity.OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (glView != null) {
                        glView.dispatchFrame();
                    }
                    // Disabled meanwhile, or the dispatcher hands the default handling back here.
                    setEnabled(false);
                    GameActivity.super.onBackPressed();
                    setEnabled(true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The view is released before the superclass teardown and then set to null, so the back
        // and lifecycle paths skip it.
        if (glView != null) {
            glView.release();
            glView = null;
        }
        super.onDestroy();
        activeInstances--;
    }

    @Override
    protected void onPause() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        super.onPause();
        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    protected void onResume() {
        // A lock still held is released before a new one replaces it, so a second resume without a
        // pause does not leave the old lock held.
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
        wakeLock.acquire();

        if (wifiLock != null) {
            wifiLock.release();
        }
        wifiLock = ((WifiManager) getSystemService(WIFI_SERVICE)).createWifiLock("wifilock");
        wifiLock.setReferenceCounted(true);
        wifiLock.acquire();

        super.onResume();
        if (glView != null) {
            glView.onResume();
        }
    }

    /**
     * This must run before pause, resume and back handling can reach a view; until then glView is
     * null and those paths skip it.
     */
    public void showLevel(GameRenderer renderer, boolean fastRender) {
        glView = createView(renderer, fastRender);
        setContentView(glView);
    }
}
