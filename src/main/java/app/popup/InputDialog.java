/*
 * Shows one Android text input dialog and reports its text through an InputCallback when it
 * closes. All state is static, so one dialog is tracked at a time. show stores the context,
 * callback and a reset result, then posts the dialog's construction to the main looper. The left
 * button sets result to 1 before dismissing. Any dismissal hands the text and result to the
 * callback and then clears every static field.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolia.zombieking.R;

public class InputDialog {
    private static Context context;
    private static Dialog dialog;
    private static View dialogView;
    private static InputCallback callback;
    private static int result;

    /**
     * May be called from any thread, since all view work is posted to the main looper. titleColor
     * must be a string that Color.parseColor accepts, such as "#ffffff".
     */
    public static void show(Context ctx, String title, String titleColor, String defaultTextString, InputCallback cb) {
        context = ctx;
        callback = cb;
        // Stays 0 unless the left button is pressed, so a dialog dismissed any other way reports
        // 0.
        result = 0;

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.layout_dialog_input, null);
                dialog.setContentView(dialogView);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(false);

                // The soft keyboard is requested 100 ms later, after the dialog has been shown
                // further down.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        EditText etEditText = (EditText) dialog.findViewById(R.id.EditText);
                        ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(etEditText, InputMethodManager.SHOW_FORCED);
                    }
                }.sendEmptyMessageDelayed(0, 100);

                if (defaultTextString != null) {
                    EditText etDefault = (EditText) dialog.findViewById(R.id.EditText);
                    etDefault.setText(defaultTextString);
                    // Puts the cursor after the default text.
                    etDefault.setSelection(defaultTextString.length());
                }

                dialog.show();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The callback reads the EditText before the static fields are cleared, so
                        // this order must stay.
                        if (context != null && InputDialog.dialog != null) {
                            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                        }
                        if (callback != null) {
                            EditText et = (EditText) dialog.findViewById(R.id.EditText);
                            callback.onInput(et.getText().toString(), result);
                        }
                        dialog = null;
                        dialogView = null;
                        context = null;
                        callback = null;
                    }
                });

                TextView titleTv = (TextView) dialog.findViewById(R.id.Text);
                titleTv.setText(title);
                titleTv.setTextColor(Color.parseColor(titleColor));

                RelativeLayout leftBtn = (RelativeLayout) dialog.findViewById(R.id.Button_Left);
                leftBtn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the press itself counts, and returning false leaves the touch
                        // unconsumed.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            result = 1;
                            if (context != null && InputDialog.dialog != null) {
                                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                            }
                            if (InputDialog.dialog != null) {
                                InputDialog.dialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
            }
        }.sendEmptyMessageDelayed(0, 0);
    }
}
