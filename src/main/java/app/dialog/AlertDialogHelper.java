/*
 * Builds a two-button AlertDialog from string resource ids and shows it at once; the positive
 * button reports true to the ConfirmListener, the negative one false.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A two-button system dialog whose answer goes to a ConfirmListener.
 */
public class AlertDialogHelper {
    public interface ConfirmListener {
        void onResult(boolean isYes);
    }

    /**
     * titleRes -1 shows no title.
     */
    public static void show(Activity activity, int titleRes, int messageRes, int positiveRes, int negativeRes,
            final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (titleRes != -1) {
            builder.setTitle(titleRes);
        }
        builder.setMessage(messageRes);
        // Not cancelable, so back or an outside touch cannot close it without an answer reaching
        // the listener.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener is called without a null check, so callers must pass one.
                listener.onResult(true);
            }
        });
        builder.setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(false);
            }
        });
        builder.show();
    }
}
