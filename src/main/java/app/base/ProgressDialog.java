/*
 * A static wrapper around one spinner Dialog shared by all callers. createDialog builds the dialog
 * hidden on the main thread after 100 ms. show and forceHide post the actual show and dismiss to
 * the UI thread, while showCount makes only the first show after a reset take effect. dismissAll
 * tears everything down, and applySystemUi reuses the immersive flags prepared at creation.
 */
package app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class ProgressDialog {
    private static Dialog dialog;
    private static Activity activity;
    private static View decorView;
    private static int showCount;
    private static int uiFlags;

    public static void createDialog(Activity context, final int location){
        activity = context;

        Handler handler = new Handler(Looper.getMainLooper());
        // The dialog is built later on the main looper. If dismissAll clears activity within those
        // 100 ms, the null check below skips creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                dialog = new Dialog(activity);
                if (dialog != null) {
                    dialog.requestWindowFeature(1); // Window.FEATURE_NO_TITLE
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.getWindow().clearFlags(2); // WindowManager.LayoutParams.FLAG_DIM_BEHIND

                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

                    // Location 2 keeps bottom gravity 160 px up, location 1 centers the dialog,
                    // and any other value stays at the bottom edge.
                    if(location == 2) {
                        params.y = 160;
                    }
                    else {
                        if(location == 1) {
                            params.gravity = Gravity.CENTER;
                        }
                    }

                    dialog.getWindow().setAttributes(params);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            // The dialog is not cancelable and would swallow volume keys, so this
                            // listener routes them to the music stream with the system volume UI.
                            // All other keys pass through.
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                    DebugLog.debug("TEST", "onKeyDown()1");
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                } else {
                                    DebugLog.debug("TEST", "onKeyDown()2");
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleInverse);
                    dialog.addContentView(progressBar, new FrameLayout.LayoutParams(-2, -2));
                    // The dialog starts hidden; show() reveals it.
                    dialog.hide();
                    decorView = dialog.getWindow().getDecorView();

                    // These immersive flags are only applied later by applySystemUi. They stay 0
                    // until this runnable has run.
                    uiFlags = 0;

                    uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
                    uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                    uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }
        }, 100);
    }

    public static void dismissAll(){
        if ( dialog != null ){
            dialog.dismiss();
            dialog = null;
        }

        activity = null;
        decorView = null;
        showCount = 0;
    }

    public static void show(){
        // Only the call that brings the count to 1 shows the dialog; later calls just count up
        // until forceHide or dismissAll sets it back to 0.
        if (++showCount != 1){
            return;
        }

        if (activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("ProgressBar", "show1");
                    if (dialog != null) {
                        Log.e("ProgressBar", "show2");

                        // The window is made non-focusable while it is shown and focusable again
                        // afterward. The decor view's current system UI visibility is set again in
                        // between.
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialog.show();
                        dialog.getWindow().getDecorView().setSystemUiVisibility(dialog.getWindow().getDecorView().getSystemUiVisibility());
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            });
        }
    }

    public static void forceHide(){
        if (showCount > 0){
            if (activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("ProgressBar", "forcedHide1");
                        if (dialog != null) {
                            Log.e("ProgressBar", "forcedHide2");
                            dialog.dismiss();
                        }
                    }
                });
            }
            // The count is cleared at once, even though the dismiss runs later on the UI thread.
            showCount = 0;
        }
    }

    public static void applySystemUi(boolean fullscreen){
        // Passing false leaves the current system UI unchanged.
        if (fullscreen) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(uiFlags);
            }
        }
    }
}
