/*
 * A singleton reference counter for the progress spinner. start increments the count and calls
 * step, which shows ProgressDialog once the count reaches 1 or more and hides it at 0. The shown
 * and hidden flags keep repeated step calls from re-showing or re-hiding the dialog. show must run
 * first so the dialog exists.
 */
package app.base;

import android.app.Activity;
import android.util.Log;

public class ProgressBarController {
   private int progressCount;
   private boolean hidden;
   private boolean shown;
   private static ProgressBarController instance;


   private ProgressBarController() {
   }

   public static ProgressBarController getInstance(){
       if(instance == null){
           instance = new ProgressBarController();
       }

       return instance;
   }

   public static void show(Activity context){
       // Location 2 places the spinner near the bottom of the screen.
       ProgressDialog.createDialog(context, 2);
   }

    public static void reset(){
        // Drops the singleton, so the next getInstance starts with a zero count and cleared flags.
        instance = null;
        ProgressDialog.dismissAll();
    }

   public void start(){
       DebugLog.debug("Progressbar", "startProgressBar()");

       progressCount++;
       step();
   }

   public void step(){
       if (progressCount >= 1){
           if ( !shown ){
               Log.e("ProgressBar", "stepProgressBar() bShowProgressBar == false");
               ProgressDialog.show();
               shown = true;
               hidden = false;
           }
       }
       else if( progressCount == 0){
           if ( !hidden ) {
               Log.e("ProgressBar", "stepProgressBar() bHideProgressBar == false");
               ProgressDialog.forceHide();
               hidden = true;
               shown = false;
           }
       }
   }

   public void stop(){
       Log.e("Progressbar", "stopProgressBar()");
       // Only the count changes here; the dialog hides on the next step call after the count
       // reaches 0.
       progressCount--;

       if ( progressCount < 0 ){
           progressCount = 0;
       }
   }

   public void forceStop(){
       Log.e("ProgressBar", "forcedStopProgessBar()");
       progressCount = 0;
       // Clearing hidden lets the next step call hide the dialog even if it was already hidden
       // once.
       hidden = false;
   }

    public boolean isActive(){
        return progressCount > 0;
    }

    public void applySystemUi(boolean fullscreen) {
        ProgressDialog.applySystemUi(fullscreen);
    }
}
